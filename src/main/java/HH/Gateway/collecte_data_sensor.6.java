package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Android service whose state lives in static fields, so both resumable subs below read and
 * overwrite the same sensor fields.
 */
public class collecte_data_sensor extends Service {
	static collecte_data_sensor mostCurrent;
	public static BA processBA;
	public static BleManager2 _manager = null;
	public static String _temp_sensor = "";
	public static String _hydro_sensor = "";
	public static List _list_data_temp = null;
	public static String _id_sensor = "";
	public static String _local_sensor = "";
	public static String _mac_adress_sensor = "";
	public static String _niv_batterie = "";
	public static Timer _timer1 = null;
	public static httpjob _https_transfert = null;
	public static String _https_adress_php = "";
	public static String _https_loginone = "";
	public static String _https_pwdone = "";
	public static String _file_name = "";
	public static String _read_ble_temp = "";
	public static List _histo_sensor = null;
	public static List _list_log = null;
	public static JSONParser.JSONGenerator _jg = null;
	public static String _fileaccount = "";
	public static String _repupload = "";
	public static String _diruser = "";
	public param _param = null;

	// Walks the collected sensor lines, switches power devices, then adds the configured sensors that were not seen.
	public static class ResumableSub_ReadWrite_info_Power extends BA.ResumableSub {
		collecte_data_sensor parent;
		public ResumableSub_ReadWrite_info_Power(HH.Gateway.collecte_data_sensor parent) {
			this.parent = parent;
		}
		BA.IterableList group2;
		int index2;
		int groupLen2;
		boolean _devicepresent = false;
		String _sensors_list = "";
		String[] _sensors_list1 = null;
		boolean _result = false;
		String _hydro = "";
		Map _mapdatasensor = null;
		boolean _findsensor = false;
		BA.IterableList group25;
		int index25;
		int groupLen25;
		Map _l_map = null;
		String[] _refsplit = null;
		BA.IterableList group29;
		int index29;
		int groupLen29;
		String _info_temperature = "";

		/**
		 * State machine: each return after WaitFor or Sleep suspends the sub, and the next resume
		 * re-enters at the saved state.
		 */
		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
		switch (state) {
			case -1:
return;

case 0:
this.state = 1;
_devicepresent = false;
if (true) break;

case 1:
this.state = 15;
group2 = parent._list_data_temp;
index2 = 0;
groupLen2 = group2.getSize();
this.state = 35;
if (true)
	break;

case 35:
this.state = 15;
if (index2 < groupLen2) {
this.state = 3;
_sensors_list = BA.ObjectToString(group2.Get(index2));}
if (true) break;

case 36:
this.state = 35;
index2++;
if (true) break;

case 3:
this.state = 4;
// Each line is split on ";" as id;location;mac;temp;hydro..., so fewer than five fields throws at
// index 4.
_sensors_list1 = Regex.Split(";",_sensors_list);
parent._id_sensor = _sensors_list1[(int) (0)];
parent._local_sensor = _sensors_list1[(int) (1)];
parent._mac_adress_sensor = _sensors_list1[(int) (2)];
parent._temp_sensor = _sensors_list1[(int) (3)];
 if (true) break;

case 4:
this.state = 9;
// Shelly1 devices are not switched here
if (parent._mac_adress_sensor.contains("shelly1") == false) {
this.state = 6;
}else {
this.state = 8;
}
if (true) break;

case 6:
this.state = 9;
Common.WaitFor("complete", processBA, this, _set_power_device(parent._mac_adress_sensor,parent._temp_sensor,_devicepresent));
this.state = 37;
return;
case 37:
this.state = 9;
this._result = (Boolean) result[0];
 if (true) break;

case 8:
this.state = 9;
// Shelly1 lines count as a success without waiting for a power result.
_result = true;
 if (true) break;

case 9:
this.state = 14;
if (this._result) { 
this.state = 11;
 }else {
this.state = 13;
}if (true) break;

case 11:
this.state = 14;
_hydro = _sensors_list1[(int) (4)];
// substring(2) drops a two-character prefix, so "T=100" gives "100" and "H=0" gives "0". Shorter
// values throw.
parent._histo_sensor.Add(parent._mac_adress_sensor+";"+parent._temp_sensor.substring((int) (2))+";"+_hydro.substring((int) (2))+";"+parent._read_ble_temp);
parent._list_log.Add(parent._mac_adress_sensor+";"+parent._temp_sensor.substring((int) (2))+";"+_hydro.substring((int) (2))+";"+parent._read_ble_temp);
 if (true) break;

case 13:
this.state = 14;
Common.LogImpl("52424865","Erreur parsing Power",0);
parent._list_log.Add("Erreur parsing Power");
 if (true) break;

case 14:
this.state = 36;
// Waits 2000 ms after every collected line, so n lines take at least 2n seconds.
Common.Sleep(processBA,this,(int) (2000));
this.state = 38;
return;
case 38:
this.state = 36;
 if (true) break;

case 15:
this.state = 16;
_mapdatasensor = new Map();
_findsensor = false;
 if (true) break;

case 16:
this.state = 34;
_l_map = new Map();
group25 = mostCurrent._param._readjsonlist;
index25 = 0;
groupLen25 = group25.getSize();
this.state = 39;
if (true)
	break;

case 39:
this.state = 34;
if (index25 < groupLen25) {
this.state = 18;
_l_map = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group25.Get(index25));}
if (true) break;

case 40:
this.state = 39;
index25++;
if (true) break;

case 18:
this.state = 19;
// Only the first key of each entry is used. Index 1 of its space-separated words becomes the
// label, so "Sensor 3" yields "3" and a single-word key throws.
_refsplit = Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt((int) (0))));
_findsensor = false;
_mapdatasensor = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _l_map.Get(_l_map.GetKeyAt((int) (0))));
 if (true) break;

case 19:
this.state = 26;
group29 = parent._list_data_temp;
index29 = 0;
// The size is re-read for every configured sensor, so lines added for earlier missing sensors are
// searched too and a repeated MAC is added only once.
groupLen29 = group29.getSize();
this.state = 41;
if (true) break;

case 41:
this.state = 26;
if (index29 < groupLen29) {
this.state = 21;
_sensors_list = BA.ObjectToString(group29.Get(index29));}
if (true) break;

case 42:
this.state = 41;
index29++;
if (true) break;

case 21:
this.state = 22;
_sensors_list1 = Regex.Split(";",_sensors_list);
parent._mac_adress_sensor = _sensors_list1[(int) (2)];
 if (true) break;

case 22:
this.state = 25;
// MACs must match exactly, with no case or separator normalisation.
if (parent._mac_adress_sensor.equals(BA.ObjectToString(_mapdatasensor.Get((Object)("SensorMacAddress"))))) {
this.state = 24;
}
if (true) break;

case 24:
this.state = 25;
_findsensor = true;
// leave the inner loop once the sensor is found
this.state = 26;
 if (true) break;

case 25:
this.state = 42;
 if (true) break;

case 26:
this.state = 33;
if (_findsensor == false) { 
this.state = 28;
}
if (true) break;

case 28:
this.state = 29;
Common.LogImpl("52424895",BA.ObjectToString(_mapdatasensor.Get((Object)("SensorMacAddress"))),0);
// A configured sensor that was not seen gets fixed values T=100, H=0 and battery 100.
parent._temp_sensor = "T=100";
parent._hydro_sensor = "H=0";
parent._niv_batterie = "100";
// Same eight-field layout as a collected line, ending with the current time in ticks.
_info_temperature = "Sensor "+_refsplit[(int) (1)]+";"+BA.ObjectToString(_mapdatasensor.Get((Object)("Localisation")))+";"+BA.ObjectToString(_mapdatasensor.Get((Object)("SensorMacAddress")))+";"+parent._temp_sensor+";"+parent._hydro_sensor+";"+BA.ObjectToString(_mapdatasensor.Get((Object)("MaxTemp")))+";"+parent._niv_batterie+";"+BA.NumberToString(DateTime.getNow());
parent._list_data_temp.Add(_info_temperature);
 if (true) break;

case 29:
this.state = 32;
if (parent._mac_adress_sensor.contains("shelly1") == false) {
this.state = 31;
}
if (true) break;

case 31:
this.state = 32;
// _devicepresent is never set to anything but false in this sub.
Common.WaitFor("complete", processBA, this, _set_power_device(BA.ObjectToString(_mapdatasensor.Get((Object)("SensorMacAddress"))),parent._temp_sensor,_devicepresent));
this.state = 43;
return;
case 43:
this.state = 32;
this._result = (Boolean) result[0];
 if (true) break;

case 32:
this.state = 33;
 if (true) break;

case 33:
this.state = 40;
 if (true) break;

case 34:
this.state = -1;
// Scanning stops only after every configured sensor has been handled, before the files are
// prepared.
parent._timer1.setEnabled(false);
parent._manager.StopScan();
_prepareupdate_files();
 if (true) break;
}
}
   
    }
}
// Writes the status list to a JSON file, uploads it and removes the local file once written.
public static class ResumableSub_ReturnStatutACtion extends BA.ResumableSub {
	public ResumableSub_ReturnStatutACtion(HH.Gateway.collecte_data_sensor parent,List _list1) {
		this.parent = parent;
		this._list1 = _list1;
	}
	collecte_data_sensor parent;
	List _list1;
	Map _returnstatus = null;
	int _el = 0;
	boolean _result3 = false;
	boolean _result = false;
	int step12;
	int limit12;

	@Override
		public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
		switch (state) {
			case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
parent._file_name = "R"+parent._fileaccount;
 if (true) break;

case 1:
this.state = 6;
// An empty user directory falls back to "HHDOne".
if (parent._diruser.equals("") == false) { 
this.state = 3;
}
else 
{this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._repupload = parent._diruser;
 if (true) break;

case 5:
this.state = 6;
parent._repupload = "HHDOne";
 if (true) break;

case 6:
this.state = 7;
parent._https_transfert._username = parent._https_loginone;
parent._https_transfert._password = parent._https_pwdone;
parent._jg = new JSONParser.JSONGenerator();
_returnstatus = new Map();
_returnstatus.Initialize();
 if (true) break;

case 7:
this.state = 10;
step12 = 1;
// With an empty list the limit is -1 and the loop body never runs.
limit12 = (int) (_list1.getSize()-1);
_el = (int) (0) ;
this.state = 15;
if (true) break;

case 9:
this.state = 16;
_returnstatus.Put((Object)("NbreStatus"),(Object)(_list1.getSize()));
_returnstatus.Put((Object)(1),_list1.Get(_el));
 if (true) break;

case 10:
this.state = 11;
parent._jg.Initialize(_returnstatus);
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_json_file(processBA,parent._file_name,parent._jg.ToPrettyString((int) (4))));
this.state = 17;
return;
case 17:
this.state = 11;
this._result3 = (Boolean) result[0];
// The upload starts whatever the write result was, and only after the write has completed.
Common.WaitFor("complete", processBA, this, _https_upload_file(parent._https_adress_php));
this.state = 18;
return;
case 18:
this.state = 11;
this._result = (Boolean) result[0];
if (true) break;

case 11:
this.state = 14;
// The local file is removed only when the write succeeded, after the upload finished; the upload
// result is not checked.
if (_result3) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
File.Delete(File.getDirDefaultExternal(),parent._file_name);
 if (true) break;

case 14:
this.state = -1;
// Callers always receive true, even when the write or upload failed.
Common.ReturnFromResumableSub(this, true);
return;

case 15:
this.state = 10;
if ((step12 > 0 && _el <= limit12) || (step12 < 0 && _el >= limit12)) this.state = 9;
if (true) break;

case 16:
this.state = 15;
_el = _el + 0 + step12 ;
if (true) break;
}
}
   
    }
}
}
