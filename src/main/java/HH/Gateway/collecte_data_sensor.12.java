package HH.Gateway;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.collections.List;

public class collecte_data_sensor extends  android.app.Service{
	public static BA processBA;
	public static BleManager2 _manager = null;
	public static boolean _connected = false;
	public static List _connectedservices = null;
	public static ByteConverter _bc = null;
	public static boolean _statusgateway = false;
	public static String _servicebeewi = "";
	public static String _beewicaracteristic = "";
	public static String _servicebeewipoweronoff = "";
	public static String _beewisetpoweronoff = "";
	public static String _serviceledoff = "";
	public static String _beewiledoff = "";
	public static String _service_battery = "";
	public static String _level_battery = "";
	public static String _service_temperature = "";
	public static String _temperature = "";
	public static String _service_doors2 = "";
	public static String _notifdoors2 = "";
	public static String _service_ble_electrovanne = "";
	public static String _command_ble_electrovanne = "";
	public static String _notify_ble = "";
	public static byte[] _cde_ble = null;
	public static String _mac_adress_sensor = "";
	public static String _mac_address_power = "";
	public static boolean _notif_batterie = false;
	public static int _type_power = 0;
	public static int _beewi = 0;
	public static int _thermo = 0;
	public static boolean _controlfilpilote = false;
	public static boolean _control_doors = false;
	public static boolean _control_power = false;
	public static String _read_ble_temp = "";
	public static List _list_log = null;
	public static boolean _read_notif_power = false;
	public static boolean _read_write_failed = false;
	public static String _refsensormini = "";
	public static String _bleprogsensortype = "";

/**
 * Resumable body of Manager_Connected. Each case is one step, and Sleep returns out of resume,
 * which later re-enters at the saved state.
 */
public static class ResumableSub_Manager_Connected extends BA.ResumableSub {
String _hexadata = "";
HH.Gateway.collecte_data_sensor parent;
List _services;

public ResumableSub_Manager_Connected(HH.Gateway.collecte_data_sensor parent,List _services) {
this.parent = parent;
this._services = _services;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        // exceptions inside a Try block jump to its catch state
        try {
        switch (state) {
            case -1:
// The caller gets True on success and false from a catch. Paths that reach state -1 through 82
// return null: the doors branch, no power-type match, or a connection with neither flag handled.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_list_log.Add((Object)("connected"));
_connected = anywheresoftware.b4a.keywords.Common.True;
// The service list is stored before branching, so it is available even when a later step fails.
_connectedservices = _services;
if (true) break;

case 1:
//if
this.state = 82;
// Power takes priority: if both _control_power and _control_doors are True, only the power branch
// runs, and the doors notify is never set.
if (_control_power==anywheresoftware.b4a.keywords.Common.False && _control_doors==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}else if(_control_power==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 27;
}else if(_control_doors==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 81;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("52293769","Connected "+_mac_adress_sensor,0);
anywheresoftware.b4a.keywords.Common.LogImpl("52293770","****** Sensor *******",0);
_list_log.Add((Object)("****** Sensor *******"));
if (true) break;

case 4:
//try
this.state = 25;
this.catchState = 24;
this.state = 6;
if (true) continue;
case 6:
this.state = 7;
this.catchState = 24;
if (true) break;

case 7:
//if
this.state = 22;
if ((_bleprogsensortype).equals(_refsensormini)) { 
this.state = 9;
}else {
this.state = 15;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 13;
// For the mini sensor, temperature notify is enabled only while battery notification is off. With
// it on, nothing is requested, yet True is still returned.
if (_notif_batterie==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_manager.SetNotify(_service_temperature,_temperature,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 13:
this.state = 22;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 15:
this.state = 16;
if (true) break;

case 16:
//if
this.state = 21;
// Other sensors read the battery level instead of the temperature when battery notification is on.
if (_notif_batterie==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 18;
}else {
this.state = 20;
}if (true) break;

case 18:
this.state = 21;
_manager.SetNotify(_service_temperature,_temperature,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 20:
this.state = 21;
_manager.ReadData2(_service_battery,_level_battery);
 if (true) break;

case 21:
this.state = 22;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 22:
this.state = 25;
;
 if (true) break;

// Unlike the power catches, a sensor failure does not set _read_write_failed.
case 24:
this.state = 25;
this.catchState = 0;
_manager.Disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("52293791",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
return;

case 25:
this.state = 82;
this.catchState = 0;
;
 if (true) break;

case 27:
this.state = 28;
anywheresoftware.b4a.keywords.Common.LogImpl("52293795","Connected "+_mac_address_power,0);
if (true) break;

case 28:
//if
this.state = 79;
// If _type_power equals neither value, nothing is sent and the sub ends returning null. If _thermo
// equals _beewi, the thermo path wins.
if (_type_power==_thermo) { 
this.state = 30;
}else if(_type_power==_beewi) { 
this.state = 44;
}if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.LogImpl("52293797","****** Thermo *******",0);
_list_log.Add((Object)("****** Thermo *******"));
if (true) break;

case 31:
//try
this.state = 42;
this.catchState = 41;
this.state = 33;
if (true) continue;
case 33:
this.state = 34;
this.catchState = 41;
if (true) break;

case 34:
//if
this.state = 39;
if (_read_notif_power==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 36;
}else {
this.state = 38;
}if (true) break;

case 36:
this.state = 39;
_manager.SetNotify(_service_ble_electrovanne,_notify_ble,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 38:
this.state = 39;
_manager.SetNotify(_service_ble_electrovanne,_notify_ble,anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 39:
this.state = 42;
;
// The command write always follows the notify change after a 200 ms pause, and it is written
// whether notify was turned on or off.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,200);
this.state = 83;
return;
case 83:
this.state = 42;
;
_manager.WriteData(_service_ble_electrovanne,_command_ble_electrovanne,_cde_ble);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 41:
this.state = 42;
this.catchState = 0;
// The flag lets the caller tell a failed exchange apart from a plain False result.
_read_write_failed = anywheresoftware.b4a.keywords.Common.True;
_manager.Disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("52293813",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
return;

case 42:
this.state = 79;
this.catchState = 0;
;
 if (true) break;

case 44:
this.state = 45;
;
if (true) break;

case 45:
//try
this.state = 78;
this.catchState = 77;
this.state = 47;
if (true) continue;
case 47:
this.state = 48;
this.catchState = 77;
if (true) break;

case 48:
//if
this.state = 75;
if (_read_notif_power==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 50;
}else {
this.state = 52;
}if (true) break;

case 50:
this.state = 75;
_list_log.Add((Object)("****** Power Read Data *******"));
anywheresoftware.b4a.keywords.Common.LogImpl("52293822","****** Power Read Data *******",0);
// Read mode neither writes nor disconnects here. The reply is handled outside this sub.
_manager.ReadData2(_servicebeewipoweronoff,_beewisetpoweronoff);
 if (true) break;

case 52:
this.state = 53;
_list_log.Add((Object)("****** Power Write Data *******"));
anywheresoftware.b4a.keywords.Common.LogImpl("52293827","****** Power Write Data *******",0);
anywheresoftware.b4a.keywords.Common.LogImpl("52293829",_servicebeewi+" / "+_beewicaracteristic,0);
_manager.WriteData(_servicebeewi,_beewicaracteristic,_cde_ble);
 if (true) break;

case 53:
//if
this.state = 56;
// The LED-off byte 0 is written only when _statusgateway is False, and always after the on/off
// command.
if (_statusgateway==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 55;
}if (true) break;

case 55:
this.state = 56;
anywheresoftware.b4a.keywords.Common.LogImpl("52293833",_serviceledoff+" / "+_beewiledoff,0);
_manager.WriteData(_serviceledoff,_beewiledoff,new byte[]{0});
 if (true) break;

case 56:
this.state = 57;
anywheresoftware.b4a.keywords.Common.LogImpl("52293841","Led Off and Command On/Off",0);
// The write path waits 1000 ms after its writes before disconnecting.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 84;
return;
case 84:
this.state = 57;
;
_manager.Disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("52293844","Disconnected",0);
// Only a one-byte command matches below, for example {0x01} gives "01". Any other length or value
// leaves _read_ble_temp unchanged.
_hexadata = _bc.HexFromBytes(_cde_ble);
if (true) break;

case 57:
//select
this.state = 74;
if (_hexadata.equals("00")) {
this.state = 59;
}else if(_hexadata.equals("01")) {
this.state = 67;
}if (true) break;

case 59:
this.state = 60;
if (true) break;

case 60:
//if
this.state = 65;
// _read_ble_temp is the command byte inverted when _controlfilpilote is True: "00" gives "0"
// normally and "1" with fil pilote. "01" gives the reverse.
if (_controlfilpilote==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 62;
}else {
this.state = 64;
}if (true) break;

case 62:
this.state = 65;
_read_ble_temp = BA.NumberToString(0);
 if (true) break;

case 64:
this.state = 65;
_read_ble_temp = BA.NumberToString(1);
 if (true) break;

case 65:
this.state = 74;
;
 if (true) break;

case 67:
this.state = 68;
;
if (true) break;

case 68:
//if
this.state = 73;
if (_controlfilpilote==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 70;
}else {
this.state = 72;
}if (true) break;

case 70:
this.state = 73;
_read_ble_temp = BA.NumberToString(1);
 if (true) break;

case 72:
this.state = 73;
_read_ble_temp = BA.NumberToString(0);
 if (true) break;

case 73:
this.state = 74;
;
 if (true) break;

case 74:
this.state = 75;
;
 if (true) break;

case 75:
this.state = 78;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 77:
this.state = 78;
this.catchState = 0;
_read_write_failed = anywheresoftware.b4a.keywords.Common.True;
_manager.Disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("52293872",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
return;

case 78:
this.state = 79;
this.catchState = 0;
;
 if (true) break;

case 79:
this.state = 82;
;
 if (true) break;

case 81:
this.state = 82;
_manager.SetNotify(_service_doors2,_notifdoors2,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 82:
this.state = -1;
;
if (true) break;
            }
        }
        catch (Exception e) {
            // catchState 0 means no Try is active, so the exception propagates. Otherwise the
            // machine jumps to the catch state and records the exception so LastException can read
            // it there.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
}
