package HH.Gateway;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.Timer;

public class collecte_data_sensor extends Service {
	static collecte_data_sensor mostCurrent;
    public static BA processBA;
    public param _param = null;
    public agent _agent = null;
	public static String _json_file_setup = "";
    public static String _service_battery = "";
	public static Timer _timer1 = null;
	public static httpjob _https_transfert = null;
	public static String _https_adressparameters = "";
	public static boolean _servermqttstatus = false;
	public static String _file_name = "";
	public static int _jobstatus = 0;
	public static int _status_download_working = 0;
	public static int _status_done = 0;
	public static boolean _networkok = false;
	public static String _diruser = "";
	public static String _diraccount = "";
	public static boolean _scanactif = false;

/*
 * Downloads the data file, then reads the setup file and either connects to MQTT
 * or starts the sensor scan. Without network or file, falls back to the local setup
 * file if present, otherwise ends the service.
 */
public static class ResumableSub_Download_file extends BA.ResumableSub {
public ResumableSub_Download_file(collecte_data_sensor parent) {
this.parent = parent;
}
collecte_data_sensor parent;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The status is set to working before the network test, so it stays working on the offline path.
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
//try
this.state = 45;
// Every step from here through state 42 is covered by the try. Any exception there goes to state
// 44, which logs it and ends the sub without rethrowing.
this.catchState = 44;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 44;
if (true) break;

case 4:
//if
this.state = 21;
if (parent._networkok) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._jobstatus = parent._status_download_working;
// The sub returns here and resumes at state 46 when the "complete" event fires. result[0] holds
// the Boolean it produced.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent._https_download_file(parent._https_adressparameters+parent._diraccount+parent._diruser+"/"+parent._file_name));
this.state = 46;
return;
case 46:
this.state = 7;
_result = (Boolean) result[0];
;
if (true) break;

case 7:
//if
this.state = 20;
// This checks the shared transfer's _success flag, not _result.
if (parent._https_transfert._success) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._jobstatus = parent._status_done;
if (true) break;

case 10:
//if
this.state = 19;
// Only these three file types go on to read the setup. Any other type skips it, and on the
// fallback path it ends the service.
if (parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._data_sensor_file || parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._setup_file || parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._info_battery) { 
this.state = 12;
}else {
this.state = 19;
}if (true) break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent.mostCurrent._param._read_jsonfile(processBA,parent._json_file_setup));
this.state = 47;
return;
case 47:
this.state = 13;
_result = (Boolean) result[0];
;
if (true) break;

case 13:
//if
this.state = 18;
if (parent._servermqttstatus==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
_getmqttdevice();
 if (true) break;

case 17:
this.state = 18;
// The timer and _scanactif are set before _scan_sensor starts.
parent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent._scanactif = anywheresoftware.b4a.keywords.Common.True;
_scan_sensor(parent._service_battery);
 if (true) break;

case 18:
this.state = 19;
;
 if (true) break;

case 19:
this.state = 20;
;
 if (true) break;

case 20:
this.state = 21;
;
if (true) break;

case 21:
//if
this.state = 42;
// The network flag is tested first, so _https_transfert is never read when the network is down. A
// failed transfer also lands here even when the network is up.
if (parent._networkok==anywheresoftware.b4a.keywords.Common.False || parent._https_transfert._success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
anywheresoftware.b4a.keywords.Common.LogImpl("52621476","Fichier absent ou défaut de connexion Internet!",0);
if (true) break;

case 24:
//if
this.state = 41;
if (parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._data_sensor_file || parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._setup_file || parent.mostCurrent._agent._type_file==parent.mostCurrent._agent._info_battery) { 
this.state = 26;
}else {
this.state = 40;
}if (true) break;

case 26:
this.state = 27;
;
if (true) break;

case 27:
//if
this.state = 38;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._json_file_setup)) { 
this.state = 29;
}else {
this.state = 37;
}if (true) break;

case 29:
this.state = 30;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent.mostCurrent._param._read_jsonfile(processBA,parent._json_file_setup));
this.state = 48;
return;
case 48:
this.state = 30;
_result = (Boolean) result[0];
;
if (true) break;

case 30:
//if
this.state = 35;
if (parent._servermqttstatus==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 32;
}else {
this.state = 34;
}if (true) break;

case 32:
this.state = 35;
_getmqttdevice();
 if (true) break;

case 34:
this.state = 35;
parent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent._scanactif = anywheresoftware.b4a.keywords.Common.True;
_scan_sensor(parent._service_battery);
 if (true) break;

case 35:
this.state = 38;
;
 if (true) break;

case 37:
this.state = 38;
_end_service();
 if (true) break;

case 38:
this.state = 41;
;
 if (true) break;

case 40:
this.state = 41;
_end_service();
 if (true) break;

case 41:
this.state = 42;
;
 if (true) break;

case 42:
this.state = 45;
;
 if (true) break;

case 44:
this.state = 45;
// catchState is reset here, so an exception thrown while logging propagates.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("52621504",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 if (true) break;

case 45:
this.state = -1;
this.catchState = 0;
;
if (true) break;

            }
        } catch (Exception e) {
            // catchState 0 means the failing step lies outside the try, so the exception is
            // rethrown. Otherwise control jumps to the catch state and the exception is kept for
            // LastException.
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
