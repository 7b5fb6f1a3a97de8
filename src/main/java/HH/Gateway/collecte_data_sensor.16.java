package HH.Gateway;

import android.app.Service;
import anywheresoftware.b4a.BA;

// Resumable subs of the sensor collection service: HTTPS file deletion, hexadecimal string
// padding, BLE sensor reading and power device reset. Members used here and declared in
// other parts of this class:
//   public static String _disconnect() throws Exception
//   public static void _prepareupdate_files() throws Exception
//   public static Common.ResumableSubWrapper _set_power_device(String s, String s1, boolean z) throws Exception
public class collecte_data_sensor extends Service{
    static collecte_data_sensor mostCurrent;
    public static BA processBA;
public static httpjob _https_transfert = null;
public static String _https_loginone = "";
public static String _https_pwdone = "";
public static String _https_loginoneuser = "";
public static String _https_pwdoneuser = "";
public static String _file_name = "";
public static int _jobstatus = 0;
public static int _status_download_working = 0;
public HH.Gateway.param _param = null;
public static anywheresoftware.b4a.objects.collections.List _scan_sensor_data = null;
public static anywheresoftware.b4a.objects.collections.List _list_data_temp = null;
public static String _id_sensor = "";
public static String _local_sensor = "";
public static String _mac_adress_sensor = "";
public static String _offset_temp = "";
public static boolean _endofmesure = false;
public static anywheresoftware.b4a.objects.Timer _timer1 = null;
public static boolean _networkok = false;
public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
public static boolean _controlpower = false;
public static String _repupload = "";
public static String _dirreadfile = "";
public static String _diruser = "";
public static String _service_temperature = "";
public static String _temperature = "";
public static String _service_temperatureclassicsensor = "";
public static String _temperatureclassicsensor = "";
public static String _service_temperatureminisensor = "";
public static String _temperatureminisensor = "";
public static String _refsensor = "";
public static String _refsensormini = "";
public static String _bleprogsensortype = "";
public static String _temp_sensor = "";
public static String _hydro_sensor = "";
public static String _niv_batterie = "";
public static boolean _notif_batterie = false;

/**
 * Deletes file_name on the server by requesting link with File and Dirfile query parameters. It
 * completes with the job's success flag, or with null when there is no network.
 */
public static class ResumableSub_Https_delete_File extends BA.ResumableSub {
public ResumableSub_Https_delete_File(HH.Gateway.collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
HH.Gateway.collecte_data_sensor parent;
String _link;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;

case 0:
this.state = 1;
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
this.state = 6;
// "HHDOne" uses the main account; any other upload folder uses the user account and folder
if (!parent._repupload.equals("HHDOne")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._https_transfert._username = parent._https_loginoneuser;
parent._https_transfert._password = parent._https_pwdoneuser;
// Only this branch sets dirreadfile; with the main account the folder keeps whatever value it
// already holds.
parent._dirreadfile = parent._diruser;
 if (true) break;

case 5:
this.state = 6;
parent._https_transfert._username = parent._https_loginone;
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 6:
this.state = 21;
// Without network the sub jumps to the end and completes with null rather than a boolean, so
// callers must allow for that.
if (parent._networkok) {
this.state = 8;
}
if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
// Exceptions raised from here up to the job result go to state 19 instead of the caller.
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
// The deletion is a plain download request, and file name and folder go into the query string as
// they are. With file_name "a.csv" and dirreadfile "d" the query is "?File=a.csv&Dirfile=d".
parent._https_transfert._download(_link+"?File="+parent._file_name+"&Dirfile="+parent._dirreadfile);
parent._jobstatus = parent._status_download_working;
// Only the jobdone event raised by https_transfert resumes this sub.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
if (true) break;

case 12:
this.state = 17;
if ((parent._https_transfert._success)) { 
this.state = 14;
}else {
this.state = 16;
}
if (true) break;

case 14:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("52752538","Delete https Success : "+parent._file_name,0);
 if (true) break;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("52752540","Delete https error",0);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
// On an exception the last error is logged and the sub completes with the job's current success
// flag.
anywheresoftware.b4a.keywords.Common.LogImpl("52752550",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
            }
        }
        catch (Exception e) {
            // catchState 0 means no handler is active, so the exception goes to the caller.
            if (catchState == 0)
                throw e;
            else {
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }

}
}
// Left-pads a hexadecimal string of 1 to 7 characters with zeros to 8 characters.
public static class ResumableSub_HexaFormatte extends BA.ResumableSub {
public ResumableSub_HexaFormatte(HH.Gateway.collecte_data_sensor parent,String _extract) {
this.parent = parent;
this._extract = _extract;
}
HH.Gateway.collecte_data_sensor parent;
String _extract;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 16;
// Lengths 1 to 7 map to cases 0 to 6. Any other length matches nothing and is returned unchanged,
// including an empty string or one of 8 or more characters. For example, "1A3" has length 3 and
// becomes "000001A3".
switch (BA.switchObjectToInt(_extract.length(),(int) (1),(int) (2),(int) (3),(int) (4),(int) (5),(int) (6),(int) (7))) {
case 0: {
this.state = 3;
break; }
case 1: {
this.state = 5;
break; }
case 2: {
this.state = 7;
break; }
case 3: {
this.state = 9;
break; }
case 4: {
this.state = 11;
break; }
case 5: {
this.state = 13;
break; }
case 6: {
this.state = 15;
break; }
}
if (true) break;

case 3:
this.state = 16;
_extract = "0000000"+_extract;
 if (true) break;

case 5:
this.state = 16;
_extract = "000000"+_extract;
 if (true) break;

case 7:
this.state = 16;
_extract = "00000"+_extract;
 if (true) break;

case 9:
this.state = 16;
_extract = "0000"+_extract;
 if (true) break;

case 11:
this.state = 16;
_extract = "000"+_extract;
 if (true) break;

case 13:
this.state = 16;
_extract = "00"+_extract;
 if (true) break;

case 15:
this.state = 16;
_extract = "0"+_extract;
 if (true) break;

case 16:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_extract);return;
            }
        }

}
}
// Reads every scanned sensor over BLE (up to three connection attempts), fills in defaults
// for missing values and appends one ";"-separated record per sensor to list_data_temp.
public static class ResumableSub_Extract_data_BLE extends BA.ResumableSub {
public ResumableSub_Extract_data_BLE(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
String _data = "";
String[] _sensors_list1 = null;
String _info_temperature = "";
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// timer1 stays enabled during this 2-second pause and is stopped only afterwards.
anywheresoftware.b4a.keywords.Common.Sleep(HH.Gateway.collecte_data_sensor.processBA,this,(int) (2000));
this.state = 30;
return;
case 30:
this.state = 1;
parent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 1:
this.state = 29;
group3 = parent._scan_sensor_data;
index3 = 0;
// The size is taken once, so entries added to scan_sensor_data during the loop are not read.
groupLen3 = group3.getSize();
this.state = 31;
if (true) break;

case 31:
this.state = 29;
if (index3 < groupLen3) {
this.state = 3;
_data = BA.ObjectToString(group3.Get(index3));}
if (true) break;

case 32:
this.state = 31;
index3++;
if (true) break;

case 3:
this.state = 4;
// Readings are cleared for each sensor so that an empty value always means nothing was read for
// this sensor. The retries and defaults below rely on this.
parent._manager.Disconnect();
parent._temp_sensor = "";
parent._hydro_sensor = "";
parent._niv_batterie = "";
parent._notif_batterie = anywheresoftware.b4a.keywords.Common.False;
// id;location;MAC address;temperature offset;sensor type
_sensors_list1 = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_data);
// A record with fewer than five fields throws here. This sub has no catch state, so the exception
// stops the whole loop and endofmesure is never set.
parent._id_sensor = _sensors_list1[(int) (0)];
parent._local_sensor = _sensors_list1[(int) (1)];
parent._mac_adress_sensor = _sensors_list1[(int) (2)];
parent._offset_temp = _sensors_list1[(int) (3)];
parent._bleprogsensortype = _sensors_list1[(int) (4)];
 if (true) break;

case 4:
this.state = 9;
// Only the mini reference type uses the mini service and characteristic; every other type, known
// or not, uses the classic ones.
if (parent._bleprogsensortype.equals(parent._refsensormini)) {
this.state = 6;
}else {
this.state = 8;
}
if (true) break;

case 6:
this.state = 9;
parent._service_temperature = parent._service_temperatureminisensor;
parent._temperature = parent._temperatureminisensor;
 if (true) break;

case 8:
this.state = 9;
parent._service_temperature = parent._service_temperatureclassicsensor;
parent._temperature = parent._temperatureclassicsensor;
 if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("51835036","Sensor "+parent._mac_adress_sensor,0);
// Each attempt waits for manager_disconnected; if that event is never raised, this sub does not
// resume.
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 33;
return;
case 33:
this.state = 10;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 34;
return;
case 34:
this.state = 10;
 if (true) break;

case 10:
this.state = 13;
// A second and third attempt are made only while temp_sensor is still empty after the previous
// disconnection.
if (parent._temp_sensor.equals("")) {
this.state = 12;
}
if (true) break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("51835043","2ème tentative de connexions",0);
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 35;
return;
case 35:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 36;
return;
case 36:
this.state = 13;
 if (true) break;

case 13:
this.state = 16;
if (parent._temp_sensor.equals("")) {
this.state = 15;
}
if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("51835050","3ème tentative de connexions",0);
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 37;
return;
case 37:
this.state = 16;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 38;
return;
case 38:
this.state = 16;
 if (true) break;

case 16:
this.state = 19;
if (parent._bleprogsensortype.equals(parent._refsensor)) {
this.state = 18;
}
if (true) break;

case 18:
this.state = 19;
// extra connection to read the battery level
parent._notif_batterie = anywheresoftware.b4a.keywords.Common.True;
parent._niv_batterie = "";
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 39;
return;
case 39:
this.state = 19;
 if (true) break;

case 19:
this.state = 22;
if (parent._temp_sensor.equals("")) {
this.state = 21;
}
if (true) break;

case 21:
this.state = 22;
// Missing values get fixed defaults (temperature "100", hydro "H=0", battery "100"), so every
// record has eight fields.
parent._temp_sensor = "100";
 if (true) break;

case 22:
this.state = 25;
if (parent._hydro_sensor.equals("")) {
this.state = 24;
}
if (true) break;

case 24:
this.state = 25;
parent._hydro_sensor = "H=0";
 if (true) break;

case 25:
this.state = 28;
if (parent._niv_batterie.equals("")) {
this.state = 27;
}
if (true) break;

case 27:
this.state = 28;
parent._niv_batterie = "100";
 if (true) break;

case 28:
this.state = 32;
// The field order differs from the input record:
// id;location;MAC;temperature;hydro;offset;battery;DateTime.Now in milliseconds.
_info_temperature = parent._id_sensor+";"+parent._local_sensor+";"+parent._mac_adress_sensor+";"+parent._temp_sensor+";"+parent._hydro_sensor+";"+parent._offset_temp+";"+parent._niv_batterie+";"+BA.NumberToString(anywheresoftware.b4a.keywords.DateTime.getNow());
parent._list_data_temp.Add((Object)(_info_temperature));
if (true) break;

case 29:
this.state = -1;
// endofmesure is set only after the last sensor, and before disconnect is called.
parent._endofmesure = anywheresoftware.b4a.keywords.Common.True;
parent._disconnect();
 if (true) break;
            }
        }

}
}
// Switches off every power device listed in param.list_read, then prepares the file update.
public static class ResumableSub_EnumProgThermo extends BA.ResumableSub {
public ResumableSub_EnumProgThermo(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
String _power_list = "";
String[] _power_list1 = null;
boolean _result = false;
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// param is read through mostCurrent, so the service instance must exist when this runs. An empty
// list goes straight to the end.
group1 = parent.mostCurrent._param._list_read;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 5;
if (true) break;

case 5:
this.state = 4;
if (index1 < groupLen1) {
this.state = 3;
_power_list = BA.ObjectToString(group1.Get(index1));}
if (true) break;

case 6:
this.state = 5;
index1++;
if (true) break;

case 3:
this.state = 6;
// Each entry needs at least three ";"-separated fields; field 2 is passed to set_power_device with
// "0.0" and false.
_power_list1 = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_power_list);
// Devices are handled one at a time, and the next one starts only after the previous complete
// event.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent._set_power_device(_power_list1[(int) (2)],"0.0",anywheresoftware.b4a.keywords.Common.False));
this.state = 7;
return;
case 7:
this.state = 6;
_result = (Boolean) result[0];
 if (true) break;

case 4:
this.state = -1;
// controlpower is cleared and the update prepared only after every device has answered.
parent._controlpower = anywheresoftware.b4a.keywords.Common.False;
parent._prepareupdate_files();
 if (true) break;
            }
        }

}
}
}
