package HH.Gateway;

import adr.stringfunctions.stringfunctions;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;

public class collecte_data_sensor extends Service {
    static collecte_data_sensor mostCurrent;
	public static BA processBA;
    public static boolean _tracelog = false;
public static int _timeoutdetectdevicedefault = 0;
public static int _delaycontroldevicestatus = 0;
public static int _delaystartanalyze = 0;
public static String _macaddress = "";
public static String _localisation = "";
public static String _https_adresshhdone = "";
public static String _https_adress = "";
public static String _https_adress_php = "";
public static String _https_read_file_php = "";
public static String _https_adress_delete = "";
public static String _https_adress_upload3php = "";
public static String _https_adressparameters = "";
public static String _https_adresscustomers = "";
public static String _uploadphp = "";
public static String _deletephp = "";
public static String _https_loginoneuser = "";
public static String _https_pwdoneuser = "";
public static String _wifissid = "";
public static String _wifipassword = "";
public static boolean _servermqttstatus = false;
public static boolean _scanbluetoothstatus = false;
public static int _timeautochange = 0;
public static String _diruser = "";
public static String _diraccount = "";
public param _param = null;
public static class ResumableSub_InitConf extends BA.ResumableSub {
        public ResumableSub_InitConf(collecte_data_sensor parent) {
        this.parent = parent;
        }
        collecte_data_sensor parent;
        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
        while (true) {
        switch (state) {
        case -1:
        Common.ReturnFromResumableSub(this, null);
        return;
        case 0:
        state = 1;
this.parent._https_loginoneuser = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("LoginUser")));
this.parent._https_pwdoneuser = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PasswordUser")));
this.parent._wifissid = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("SSIDuser")));
this.parent._wifipassword = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PasswordWifi")));
this.parent._servermqttstatus = BA.ObjectToBoolean(this.parent.mostCurrent._param._parammap.Get((Object)("ServerMQTT")));
this.parent._scanbluetoothstatus = BA.ObjectToBoolean(this.parent.mostCurrent._param._parammap.Get((Object)("ScanBluetooth")));
this.parent._timeautochange = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get((Object)("TimeAutoChange"))));
this.parent._timeoutdetectdevicedefault = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get((Object)("TimeOutDetectDeviceDefault"))));
this.parent._delaycontroldevicestatus = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get((Object)("DelayControlDeviceStatus"))));
this.parent._delaystartanalyze = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get((Object)("DelayStartAnalyze"))));
this.parent._diruser = this.parent._localisation;
this.parent._diraccount = this.parent._https_adresscustomers + this.parent._https_loginoneuser + "/";
 if (true) break;

case 1:
state = 6;
if (parent._timeautochange==0) { 
state = 3;
}else {
state = 5;
}if (true) break;

case 3:
state = 6;
Common.LogImpl("51507347",">>>>>>>>> Chagement d'heure auto",0);
 if (true) break;

case 5:
state = 6;
Common.LogImpl("51507349",">>>>>>>>> UTC + "+BA.NumberToString(parent._timeautochange),0);
 if (true) break;

case 6:
state = -1;
this.parent.mostCurrent._param._parammap.Clear();
Common.ReturnFromResumableSub(this, true);
return;
        }
        }
        }
}
public static class ResumableSub_InitVar extends BA.ResumableSub {
        public ResumableSub_InitVar(collecte_data_sensor parent) {
        this.parent = parent;
        }
        collecte_data_sensor parent;
        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
        while (true) {
        switch (state) {
        case -1:
        Common.ReturnFromResumableSub(this, null);
        return;
        case 0:
        state = -1;
this.parent._https_adressparameters = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("HHDOneParamAddress")));
this.parent._https_adresshhdone = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("HHDOneAddress")));
this.parent._https_adress = this.parent._https_adressparameters;
this.parent._https_adresscustomers = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("DirCustomersAddress")));
this.parent._uploadphp = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPUploadFile")));
this.parent._deletephp = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPDeleteFile")));
this.parent._https_adress_php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPUploadFile")));
this.parent._https_read_file_php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPInfoFile")));
this.parent._https_adress_delete = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPDeleteFile")));
this.parent._https_adress_upload3php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get((Object)("PHPUploadFileUser")));
this.parent.mostCurrent._param._parammap.Clear();
Common.ReturnFromResumableSub(this, true);
return;
        }
        }
        }
}
public static class ResumableSub_InitLocalisation extends BA.ResumableSub {
        public ResumableSub_InitLocalisation(collecte_data_sensor parent,Map _mapconf) {
        this.parent = parent;
        this._mapconf = _mapconf;
        }
        collecte_data_sensor parent;
        Map _mapconf;
int _nbreoflocalisation = 0;
stringfunctions _str_util = null;
int _i1 = 0;
String _datahome = "";
String[] _lieu = null;
String _mac = "";
int loopLimit;
int loopStep;
        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
        while (true) {
        switch (state) {
        case -1:
        Common.ReturnFromResumableSub(this, null);
        return;
        case 0:
        state = 1;
_nbreoflocalisation = (int)(0);
_str_util = new stringfunctions();
_str_util._initialize(collecte_data_sensor.processBA);
_nbreoflocalisation = (int)(BA.ObjectToNumber(_mapconf.Get((Object)("NberOfHome"))));
 if (true) break;

case 1:
// loop over Home1 .. HomeN
state = 12;
loopStep = (int)(1);
loopLimit = _nbreoflocalisation;
_i1 = 1 ;
state = 13;
if (true) break;

case 3:
// entry format: "<mac without colons>/<localisation>"
state = 4;
_datahome = BA.ObjectToString(_mapconf.Get((Object)("Home"+BA.NumberToString(_i1))));
_lieu = Common.Regex.Split("/",_datahome);
_mac = Common.Regex.Replace(":",parent._macaddress,"");
 if (true) break;

case 4:
state = 11;
if ((_lieu[(int)(0)]).equals(_mac)) { 
state = 6;
}if (true) break;

case 6:
state = 7;
this.parent._localisation = _lieu[(int)(1)];
 if (true) break;

case 7:
state = 10;
if (_mapconf.ContainsKey(("Home"+BA.NumberToString(_i1))+"Log")) { 
state = 9;
}if (true) break;

case 9:
state = 10;
this.parent._tracelog = BA.ObjectToBoolean(_mapconf.Get((Object)(("Home"+BA.NumberToString(_i1))+"Log")));
 if (true) break;

case 10:
state = 11;
Common.ReturnFromResumableSub(this, true);
return;
case 11:
state = 14;
 if (true) break;

case 12:
state = -1;
Common.ReturnFromResumableSub(this, false);
return;

case 13:
state = 12;
if ((loopStep>0 && _i1<=loopLimit) || (loopStep<0 && _i1>=loopLimit)) state = 3;
if (true) break;

case 14:
state = 13;
_i1 = ((int)(0 + _i1 + loopStep));
if (true) break;
        }
        }
        }
}

// Installs gateway.apk through a root shell and returns the shell exit code.
public static class ResumableSub_InstallAPKGateway extends BA.ResumableSub {
        public ResumableSub_InstallAPKGateway(HH.Gateway.collecte_data_sensor parent) {
        this.parent = parent;
        }
        HH.Gateway.collecte_data_sensor parent;
String _command = "";
String _runner = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _stdout = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _stderr = null;
int _result = 0;
anywheresoftware.b4a.phone.Phone _ph = null;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
        while (true) {
        switch (state) {
        case -1:
        Common.ReturnFromResumableSub(this, null);
        return;
        case 0:
        state = -1;
_command = "";
_runner = "";
_stdout = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stderr = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_result = 0;
_ph = new anywheresoftware.b4a.phone.Phone();
_stdout.Initialize();
_stderr.Initialize();
_runner = Common.File.Combine(Common.File.getDirInternalCache(),"runner");
_command = Common.File.Combine(Common.File.getDirInternalCache(),"command");
Common.File.WriteString(Common.File.getDirInternalCache(),"runner","su < "+_command);
Common.File.WriteString(Common.File.getDirInternalCache(),"command","pm install -r /mnt/sdcard/Android/data/HH.Gateway/files/gateway.apk"+"\n"+"exit");
_result = _ph.Shell("sh",new String[]{_runner},_stdout.getObject(),_stderr.getObject());
Common.ReturnFromResumableSub(this, _result);
return;
        }
        }
        }
}
}
