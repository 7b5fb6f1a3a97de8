package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Android service whose static fields are shared by every resumable sub below, so each call reads
 * and overwrites the same BLE flags, credentials and file name.
 */
public class collecte_data_sensor extends Service{

public static BA processBA;
public static BleManager2 _manager = null;
public static httpjob _https_transfert = null;
public static String _https_adressparameters = "";
public static String _https_adresscustomers = "";
public static String _uploadphp = "";
public static String _https_loginone = "";
public static String _https_pwdone = "";
public static String _https_loginoneuser = "";
public static String _https_pwdoneuser = "";
public static String _file_name = "";
public static int _jobstatus = 0;
public static int _status_download_working = 0;
public static boolean _networkok = false;
public static int _type_power = 0;
public static int _thermo = 0;
public static boolean _control_power = false;
public static boolean _device_control_end = false;
public static String _read_ble_temp = "";
public static List _list_log = null;
public static boolean _read_notif_power = false;
public static boolean _read_write_failed = false;
public static String _repupload = "";
public static String _dirreadfile = "";
public static String _diraccount = "";

/**
 * Connects to one BLE device, with one retry, and completes with True when a temperature was read
 * without a read/write failure, False otherwise. It runs as a state machine: state picks the next
 * case, and each Sleep or Wait For stores the case to resume at and returns.
 */
public static class ResumableSub_Info_BLE_device extends BA.ResumableSub {
public ResumableSub_Info_BLE_device(collecte_data_sensor parent,String _address) {
this.parent = parent;
this._address = _address;
}
collecte_data_sensor parent;
String _address;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Cleared first so a reading left from an earlier device can't make the checks after the
// connection pass.
parent._read_ble_temp = "";
 // read_write_failed = False
parent._read_write_failed = false;
 // If type_power = thermo Then
if (true) break;

case 1:
this.state = 6;
if (parent._type_power==parent._thermo) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // list_log.Add("Connect to vanne")
parent._list_log.Add((Object)("Connect to vanne"));
 // read_notif_power= True
parent._read_notif_power = true;
 // read_notif_power= True
parent._read_notif_power = true;
 if (true) break;

case 5:
this.state = 6;
 // list_log.Add("Connect to Power Bluetooth")
parent._list_log.Add((Object)("Connect to Power Bluetooth"));
 if (true) break;

// The state of 29 set here is replaced at once. What matters is catchState 22, so any exception in
// cases 8 to 20 jumps to the error path instead of leaving the sub.
case 6:
this.state = 29;
this.catchState = 22;
this.state = 8;
 if (true) break;

case 8:
this.state = 9;
this.catchState = 22;
 // device_control_end=True
parent._device_control_end = true;
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 30;
return;
case 30:
this.state = 9;
 // manager.Connect2(address,False)
parent._manager.Connect2(_address,false);
 // Log("1er essai connexion : " & address)
Common.LogImpl("53342354","1er essai connexion : "+_address,0);
 // list_log.Add("1er essai connexion : " & address)
parent._list_log.Add((Object)("1er essai connexion : "+_address));
 // Wait For manager_disconnected
Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 31;
return;
case 31:
this.state = 9;
 // Sleep(1000)
Common.Sleep(processBA,this,1000);
this.state = 32;
return;
case 32:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
// Retry only when the first attempt failed or produced no reading. A good first reading returns
// True without a second connection.
if (parent._read_write_failed || parent._read_ble_temp.equals("")) { 
this.state = 11;
}else {
this.state = 19;
}if (true) break;

case 11:
this.state = 12;
 // device_control_end=True
parent._device_control_end = true;
 // read_write_failed = False
parent._read_write_failed = false;
 // Log("2ème essai connexion avant scan : " & address)
Common.LogImpl("53342362","2\u00e8me essai connexion avant scan : "+_address,0);
 // list_log.Add("2ème essai connexion avant scan : " & address)
parent._list_log.Add((Object)("2\u00e8me essai connexion avant scan : "+_address));
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 33;
return;
case 33:
this.state = 12;
 // manager.Connect2(address,False)
parent._manager.Connect2(_address,false);
 // Wait For manager_disconnected
Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 34;
return;
case 34:
this.state = 12;
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 35;
return;
case 35:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._read_write_failed || parent._read_ble_temp.equals("")) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // read_write_failed = False
parent._read_write_failed = false;
 // Return False
if (true) {
Common.ReturnFromResumableSub(this,false);
return;};
 if (true) break;

case 16:
this.state = 17;
 // Return True
if (true) {
Common.ReturnFromResumableSub(this,true);
return;};
 if (true) break;

case 17:
this.state = 20;
 if (true) break;

case 19:
this.state = 20;
 // Return True
if (true) {
Common.ReturnFromResumableSub(this,true);
return;};
 if (true) break;

case 20:
this.state = 29;
 if (true) break;

case 22:
this.state = 23;
// catchState goes back to 0 so an exception raised while handling the error is rethrown instead of
// looping back here.
this.catchState = 0;
 // device_control_end=False
parent._device_control_end = false;
 // control_power=True
parent._control_power = true;
 if (true) break;

case 23:
this.state = 28;
if (parent._type_power==parent._thermo) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 28;
parent._list_log.Add((Object)("Erreur Connect to vanne.Scan en cours..."));
 if (true) break;

case 27:
this.state = 28;
parent._list_log.Add((Object)("Erreur Connect to Power Bluetooth.Scan en cours..."));
 if (true) break;

case 28:
this.state = 29;
 // Log(LastException)
Common.LogImpl("53342388",BA.ObjectToString(Common.LastException(processBA)),0);
 // Return False
if (true) {
Common.ReturnFromResumableSub(this,false);
return;};
 if (true) break;

case 29:
this.state = -1;
this.catchState = 0;
 if (true) break;
    }
        } catch (Exception e) {
            // A catchState of 0 means no try block is active, so the exception propagates.
            // Otherwise the error case runs next, with LastException set.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}

/**
 * Downloads link into file_name under DirDefaultExternal and completes with the job's Success.
 * When networkok is False nothing is requested and the sub completes with no value.
 */
public static class ResumableSub_Https_Download_File extends BA.ResumableSub {
public ResumableSub_Https_Download_File(collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
collecte_data_sensor parent;
String _link;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
 // jobstatus = status_download_working
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
this.state = 6;
// The "HHDOne" folder and the customers address use the loginone pair. Any other folder uses the
// per-user pair.
if (parent._dirreadfile.equals("HHDOne") || parent._dirreadfile.equals(parent._https_adresscustomers)) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // https_transfert.Username = https_loginone
parent._https_transfert._username = parent._https_loginone;
 // https_transfert.Password = https_pwdone
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 5:
this.state = 6;
 // https_transfert.Username = https_loginoneuser
parent._https_transfert._username = parent._https_loginoneuser;
 // https_transfert.Password = https_pwdoneuser
parent._https_transfert._password = parent._https_pwdoneuser;
 if (true) break;

case 6:
this.state = 21;
 // If networkok=True Then
if (parent._networkok) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
 // Log("Download : " & link)
Common.LogImpl("52686993","Download : "+_link,0);
 // https_transfert.Download(link)
parent._https_transfert._download(_link);
 // Wait For (https_transfert) JobDone
Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._https_transfert._success) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // Dim Out As OutputStream
_out = new File.OutputStreamWrapper();
// Append is False, so an existing file with the same name is replaced.
_out = File.OpenOutput(File.getDirDefaultExternal(),parent._file_name,false);
 // File.Copy2(Job.GetInputStream,Out)
File.Copy2(parent._https_transfert._getinputstream().getObject(),_out.getObject());
_out.Close();
 // Log("Download https Success")
Common.LogImpl("52687001","Download https Success",0);
 if (true) break;

case 16:
this.state = 17;
Common.LogImpl("52687003","Download https error",0);
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
 // Log(LastException)
Common.LogImpl("52687012",BA.ObjectToString(Common.LastException(processBA)),0);
 // Return https_transfert.Success
if (true) {
// Returns whatever Success value the job holds at the moment of the exception.
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
    }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}

/**
 * Posts file_name from DirDefaultExternal as the multipart field "userfile" and completes with the
 * job's Success. When networkok is False nothing is posted and the sub completes with no value.
 */
public static class ResumableSub_Https_Upload_File extends BA.ResumableSub {
public ResumableSub_Https_Upload_File(collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
collecte_data_sensor parent;
String _link;
httpjob._multipartfiledata _mfd = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
 // Dim Mfd As MultipartFileData
_mfd = new httpjob._multipartfiledata();
 // Mfd.Initialize
_mfd.Initialize();
 // Mfd.Dir = File.DirDefaultExternal
_mfd.Dir = File.getDirDefaultExternal();
 // Mfd.FileName = file_name
_mfd.FileName = parent._file_name;
 // Mfd.KeyName = "userfile"
_mfd.KeyName = "userfile";
 // Mfd.ContentType = "application/octet-stream"
_mfd.ContentType = "application/octet-stream";
if (true) break;

case 1:
this.state = 6;
// Any folder other than "HHDOne" ignores the passed link and rebuilds it from the parameters
// address, the account folder and the upload script, with the per-user pair. "HHDOne" keeps the
// caller's link and uses the loginone pair.
if (!parent._repupload.equals("HHDOne")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // link = https_adressparameters & diraccount & UploadPhp
_link = parent._https_adressparameters+parent._diraccount+parent._uploadphp;
 // https_transfert.Username = https_loginoneuser
parent._https_transfert._username = parent._https_loginoneuser;
 // https_transfert.Password = https_pwdoneuser
parent._https_transfert._password = parent._https_pwdoneuser;
 if (true) break;

case 5:
this.state = 6;
 // https_transfert.Username = https_loginone
parent._https_transfert._username = parent._https_loginone;
 // https_transfert.Password = https_pwdone
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 6:
this.state = 21;
 // If networkok=True Then
if (parent._networkok) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
 // https_transfert.PostMultipart(link & "?Dirfile=" & repupload, Null, Array(Mfd))
parent._https_transfert._postmultipart(_link+"?Dirfile="+parent._repupload,(Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) Common.Null),Common.ArrayToList(new Object[]{(Object)(_mfd)}));
 // jobstatus = status_download_working
parent._jobstatus = parent._status_download_working;
 // Wait For (https_transfert) JobDone
Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._https_transfert._success) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // Log("Upload https Success : " & file_name)
Common.LogImpl("52883614","Upload https Success : "+parent._file_name,0);
 if (true) break;

case 16:
this.state = 17;
Common.LogImpl("52883616","Upload https error",0);
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
 // Log(LastException)
Common.LogImpl("52883625",BA.ObjectToString(Common.LastException(processBA)),0);
 // Return https_transfert.Success
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
    }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}
}
