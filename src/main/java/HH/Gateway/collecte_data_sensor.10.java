package HH.Gateway;

import adr.stringfunctions.stringfunctions;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/*
 * Service that scans for Bluetooth devices and matches the devices it finds
 * against the configured sensor list.
 */
public class collecte_data_sensor extends Service {
	static collecte_data_sensor mostCurrent;
	public static BA processBA;
	public static BleManager2 _manager = null;
	public static String _id_sensor = "";
	public static String _local_sensor = "";
	public static String _mac_adress_sensor = "";
	public static String _mac_address_power = "";
	public static String _offset_temp = "";
	public static int _oompteur_sensor = 0;
	public static int _compteur_power = 0;
	public static List _scan_sensor_data = null;
	public static boolean _control_doors = false;
	public static boolean _control_power = false;
	public static List _list_log = null;
	public static boolean _stop_search = false;
	public static boolean _thermo_found = false;
	public static String _refsensor = "";
	public static String _refsensormini = "";
	public static String _refthermo = "";
	public static String _refbeewi = "";
	public static boolean _bluetoothobjectdetected = false;
	public param _param = null;

/**
 * Handles one scan result as a resumable state machine; state -1 ends it, and catchState 58 sends
 * errors to the logging handler.
 */
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(HH.Gateway.collecte_data_sensor parent,String _name,String _id,Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
BA.IterableList group21;
int groupLen21;
int index21;
Map _mapdatasensor = null;
Map _l_map = null;
String[] _refsplit = null;
HH.Gateway.collecte_data_sensor parent;
String _name;
String _id;
Map _advertisingdata;
double _rssi;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        try {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("51769475","Found: "+_name+", "+_id+", RSSI = "+BA.NumberToString(_rssi)+", "+BA.ObjectToString(_advertisingdata),0);
// Set for every advertisement, whether or not its name matches a reference.
parent._bluetoothobjectdetected = true;
if (true) break;

case 1:
// entering the protected block
this.state = 59;
this.catchState = 58;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 58;
if (true) break;

case 4:
this.state = 7;
if ((_name.equals(parent._refsensor)) || (_name.equals(parent._refsensormini)) || (_name.equals(parent._refthermo)) || (_name.equals(parent._refbeewi)) || (_name.equals("standard demo"))) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// Only known reference names are logged, each line ending in CR LF.
parent._list_log.Add("Found: "+_name+", "+_id+", RSSI = "+BA.NumberToString(_rssi)+BA.ObjectToString(Common.Chr(13))+BA.ObjectToString(Common.Chr(10)));
if (true) break;

case 7:
this.state = 56;
// Door control takes priority; otherwise the mode depends on _control_power.
if (parent._control_doors) { 
this.state = 9;
}else {
this.state = 15;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 13;
if (_name.equals("standard demo")) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent._stop_search = false;
Common.LogImpl("51769486","Arr\u00eat du scan",0);
// The scan is stopped before connecting to the demo device.
parent._manager.StopScan();
parent._manager.Connect2(_id,false);
if (true) break;

case 13:
this.state = 56;
if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
this.state = 55;
if (!parent._control_power) { 
this.state = 18;
}else {
this.state = 46;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 40;
if ((_name.equals(parent._refsensor)) || (_name.equals(parent._refsensormini)) || (_name.equals(parent._refthermo)) || (_name.equals(parent._refbeewi))) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
if (true) break;

case 22:
this.state = 25;
if (_name.equals(parent._refthermo) || _name.equals(parent._refbeewi)) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
// Incremented for every thermo or Beewi advertisement, before any check against the sensor list.
parent._compteur_power++;
if (true) break;

case 25:
this.state = 26;
_mapdatasensor = new Map();
if (true) break;

case 26:
// iterate over the configured sensor list
this.state = 39;
_l_map = new Map();
// Each list element is a map with a single entry, keyed by the sensor name, whose value holds
// SensorMacAddress, Localisation and MaxTemp.
group21 = parent.mostCurrent._param._readjsonlist;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 60;
if (true) break;

case 28:
this.state = 29;
// The key is split on a single space; only a two-part key such as "Capteur 3" gives "Sensor 3",
// anything else gives "Sensor ?".
_refsplit = Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt(0)));
_mapdatasensor = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_l_map.Get(_l_map.GetKeyAt(0)))));
if (true) break;

case 29:
this.state = 38;
// An exact, case-sensitive comparison of the advertised id with the configured MAC address.
if ((_id).equals(BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")))) { 
this.state = 31;
}if (true) break;

case 31:
this.state = 32;
// Counts every matching advertisement, so a device reported twice adds two.
parent._oompteur_sensor++;
if (true) break;

case 32:
this.state = 37;
if (_refsplit.length==2) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
this.state = 37;
parent._id_sensor = "Sensor "+_refsplit[1];
if (true) break;

case 36:
this.state = 37;
parent._id_sensor = "Sensor ?";
if (true) break;

case 37:
parent._local_sensor = BA.ObjectToString(_mapdatasensor.Get("Localisation"));
parent._mac_adress_sensor = BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress"));
parent._offset_temp = BA.ObjectToString(_mapdatasensor.Get("MaxTemp"));
// The record is "id;location;mac;offset;name", and the offset is taken from the MaxTemp entry.
parent._scan_sensor_data.Add(parent._id_sensor+";"+parent._local_sensor+";"+parent._mac_adress_sensor+";"+parent._offset_temp+";"+_name);
// matching sensor found: leave the loop
this.state = 39;
if (true) break;

case 38:
this.state = 61;
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
this.state = 41;
Common.LogImpl("51769529","Valeur du statut: "+BA.ObjectToString(parent._stop_search),0);
if (true) break;

case 41:
this.state = 44;
// With an empty sensor list the count is already equal to the size, so the first advertisement
// handled in this mode stops the scan.
if (parent._oompteur_sensor==parent.mostCurrent._param._readjsonlist.getSize() || parent._stop_search) { 
this.state = 43;
}if (true) break;

case 43:
this.state = 44;
parent._stop_search = false;
Common.LogImpl("51769533","Arr\u00eat du scan",0);
parent._manager.StopScan();
_extract_data_ble();
if (true) break;

case 44:
this.state = 55;
if (true) break;

case 46:
this.state = 47;
if (true) break;

case 47:
this.state = 54;
// Here a name only has to contain the Beewi reference, while sensor mode requires an exact match.
if (_name.equals(parent._refthermo) || _name.contains(parent._refbeewi)) { 
this.state = 49;
}if (true) break;

case 49:
this.state = 50;
if (true) break;

case 50:
this.state = 53;
if (parent._mac_address_power.equals(_id)) { 
this.state = 52;
}if (true) break;

case 52:
this.state = 53;
parent._manager.StopScan();
// Sleep returns at once; this sub resumes in state 62 about 2000 ms later.
Common.Sleep(processBA,this,2000);
// resumes in state 62 after the sleep
this.state = 62;
return;

case 53:
this.state = 54;
if (true) break;

case 54:
this.state = 55;
if (true) break;

case 55:
this.state = 56;
if (true) break;

case 56:
this.state = 59;
if (true) break;

case 58:
// error handler of the protected block
this.state = 59;
// catchState is cleared so that an exception thrown after this point is rethrown rather than
// caught again.
this.catchState = 0;
Common.LogImpl("51769555",BA.ObjectToString(Common.LastException(processBA)),0);
if (true) break;

case 59:
this.state = -1;
this.catchState = 0;
if (true) break;

case 60:
this.state = 39;
if (index21 < groupLen21) {
this.state = 28;
_l_map = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(group21.Get(index21))));}
if (true) break;

case 61:
this.state = 60;
index21++;
if (true) break;

case 62:
this.state = 53;
parent._thermo_found = true;
if (true) break;

default:
if (true) break;

            }
        } catch (Exception e) {
			// A catchState of 0 means no handler is active, so the exception propagates.
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			processBA.setLastException(e);}
    }
}

}
public static class ResumableSub_Manager_DataAvailable extends BA.ResumableSub {
public ResumableSub_Manager_DataAvailable(HH.Gateway.collecte_data_sensor parent,String _serviceid,Map _characteristics) {
this.parent = parent;
this._serviceid = _serviceid;
this._characteristics = _characteristics;
}
BA.IterableList group102;
BA.IterableList group2;
int groupLen102;
int groupLen2;
int index102;
int index2;
String _id = "";
byte[] _value = null;
stringfunctions _str_util = null;
String _extractvalue = "";
String _extracttemp = "";
String _extracthydro = "";
String _extractbatvolt = "";
String _extract = "";
float _voltbatt = 0.0F;
long _resultbatt = 0L;
String[] _data_sensor = null;
String _data_power = "";
byte[] _value2 = null;
String _hexa_code = "";
byte[] _byte1 = null;
String _temp2 = "";
String _vanneset = "";
String _read_ble_bat = "";
boolean _power_mesured = false;
String _data_p = "";
String[] _index_p = null;
HH.Gateway.collecte_data_sensor parent;
String _serviceid;
Map _characteristics;

}
}
