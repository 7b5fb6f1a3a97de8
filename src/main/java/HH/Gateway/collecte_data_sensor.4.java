package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Android service whose static fields hold the state shared by the sensor-collection and
 * power-control steps, so each step sees the values the previous one left.
 */
public class collecte_data_sensor extends Service {
    static collecte_data_sensor mostCurrent;
    public static BA processBA;
    public static boolean _connected = false;
    public static String _servicedevicename = "";
    public static String _service_ble_electrovanne = "";
    public static byte[] _cde_ble = null;
    public static String _tplink_set_poweron = "";
    public static String _tplink_set_poweroff = "";
    public static boolean _searchdeviceerror = false;
    public static String _local_sensor = "";
    public static String _mac_address_power = "";
    public static String _ip_power = "";
    public static int _actif_power = 0;
    public static String _offset_temp = "";
    public static Timer _timer1 = null;
    public static int _delay = 0;
    public static int _type_power = 0;
    /**
     * Device type codes. They are compared with _type_power and written as the first field of
     * every _list_data_power record.
     */
    public static int _hs110 = 0;
    public static int _beewi = 0;
    public static int _thermo = 0;
    public static int _mqttdevice = 0;
    public static boolean _controlfilpilote = false;
    public static boolean _control_power = false;
    public static boolean _device_control_end = false;
    public static String _read_ble_temp = "";
    public static List _list_log = null;
    public static List _list_data_power = null;
    public static int _id_power = 0;
    public static boolean _read_notif_power = false;
    /**
     * Connection status codes, compared with and written back to tpl_echange._statut_connetion.
     */
    public static int _noconnected = 0;
    public static int _failconnected = 0;
    public static List _list_newip_device = null;
    public static boolean _power_available = false;
    public static boolean _thermo_found = false;
    public static int _type_control = 0;
    public static int _type_control2 = 0;
    public static int _controltemp = 0;
    public static int _limittemp = 0;
    public param _param = null;
    public tpl_echange _tpl_echange = null;
    public tpl_power_control _tpl_power_control = null;
    public scan_power _scan_power = null;
    public servermqtt _servermqtt = null;

// Finds the sensor in the parameter list, then drives its power device(s) from the live temperature.
public static class ResumableSub_Set_Power_Device extends BA.ResumableSub {
    public ResumableSub_Set_Power_Device(collecte_data_sensor parent,String _macadresssensor,String _temp_live,boolean _devicepresent) {
        this.parent = parent;
        this._macadresssensor = _macadresssensor;
        this._temp_live = _temp_live;
        this._devicepresent = _devicepresent;
    }
    collecte_data_sensor parent;
    String _macadresssensor;
    String _temp_live;
    boolean _devicepresent;
    boolean _sensor_found = false;
    String _mac_address_power2 = "";
    String _ip_power2 = "";
    int _type_power2 = 0;
    int _actif_power2 = 0;
    boolean _power_multiple = false;
    String _id_power2 = "";
    double _temp_control_value = 0;
    double _value_temp = 0;
    double _temp_control_value2 = 0;
    double _value_temp2 = 0;
    Map _mapdatasensor = null;
    Map _l_map = null;
    String[] _refsplit = null;
    int _year = 0;
    Object _infodevice = null;
    String[] _infosdevices = null;
    String _deviceid = "";
    String _t_live = "";
    String _deviceidcde = "";
    boolean _result_info_ble = false;
    boolean _result_prog = false;
    boolean _result = false;
    String _ip_find = "";
    BA.IterableList group21;
    int index21;
    int groupLen21;
    BA.IterableList group73;
    int index73;
    int groupLen73;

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
_sensor_found = Common.False;
_mac_address_power2 = "";
_ip_power2 = "";
_type_power2 = (int) (0);
_actif_power2 = (int) (0);
_power_multiple = Common.False;
_id_power2 = "";
_temp_control_value = 0.0;
_value_temp = 0.0;
_temp_control_value2 = 0.0;
_value_temp2 = 0.0;
// Shared flags are reset on every call so the scan-wait loops below start clear instead of ending
// on a flag left by an earlier call.
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._mac_address_power = "";
parent._thermo_found = Common.False;
parent._searchdeviceerror = Common.False;
// The timer runs from here and is switched off on the MQTT and HS110 paths, or once a device has
// been programmed.
parent._timer1.setEnabled(Common.True);
parent._delay = (int) (0);
_mapdatasensor = new Map();
if (true) break;

case 1:
//try
this.state = 36;
// Any exception thrown while searching the parameter list jumps to state 35, which logs it and
// continues with whatever was found so far.
this.catchState = 35;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 35;
if (true) break;

case 4:
//for each entry of param.readjsonlist
this.state = 33;
_l_map = new Map();
group21 = parent.mostCurrent._param._readjsonlist;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 317;
if (true) break;

case 6:
this.state = 7;
// Only the first key of each entry is read. It is split on a space and the second token is the
// power id, so a key "abc 3" gives id 3.
_refsplit = Common.Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt((int) (0))));
_mapdatasensor = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_l_map.Get(_l_map.GetKeyAt((int) (0))))));
if (true) break;

case 7:
//if
this.state = 32;
// A mismatch goes to state 32, which moves on to the next entry.
if ((_macadresssensor).equals(BA.ObjectToString(_mapdatasensor.Get((Object)("SensorMacAddress"))))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The value is parsed as a double and truncated, so "3" and "3.0" both give 3. A key with no
// second token throws and is caught at state 35.
parent._id_power = (int) (Double.parseDouble(_refsplit[(int) (1)]));
parent._local_sensor = BA.ObjectToString(_mapdatasensor.Get((Object)("Localisation")));
parent._offset_temp = BA.ObjectToString(_mapdatasensor.Get((Object)("MaxTemp")));
if (true) break;

case 10:
//if
this.state = 31;
// An empty DeviceMacAddress means this sensor drives no power device. The call returns False at
// once. _devicepresent is local and never reaches the caller.
if ((_mapdatasensor.Get((Object)("DeviceMacAddress"))).equals((Object)(""))) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 31;
_devicepresent = Common.False;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 14:
this.state = 15;
_devicepresent = Common.True;
parent._mac_address_power = BA.ObjectToString(_mapdatasensor.Get((Object)("DeviceMacAddress")));
parent._ip_power = BA.ObjectToString(_mapdatasensor.Get((Object)("PowerIP")));
parent._type_power = (int) (BA.ObjectToNumber(_mapdatasensor.Get((Object)("Type"))));
parent._actif_power = (int) (BA.ObjectToNumber(_mapdatasensor.Get((Object)("Pilote"))));
parent._controlfilpilote = BA.ObjectToBoolean(_mapdatasensor.Get((Object)("ControlFilPilote")));
if (true) break;

case 15:
//if
this.state = 20;
// Only values 1 and 2 set the mode. Any other value leaves _type_control as it was after the
// previous call.
if (1.0 == BA.ObjectToNumber(_mapdatasensor.Get((Object)("Control_Type")))) { 
this.state = 17;
}else 
{ 
if (2.0 == BA.ObjectToNumber(_mapdatasensor.Get((Object)("Control_Type")))) { 
this.state = 19;
}}
if (true) break;

case 17:
this.state = 20;
parent._type_control = parent._controltemp;
 if (true) break;

case 19:
this.state = 20;
parent._type_control = parent._limittemp;
 if (true) break;

case 20:
this.state = 21;
_temp_control_value = BA.ObjectToNumber(_mapdatasensor.Get((Object)("SetTemp")));
if (true) break;

case 21:
//if
this.state = 30;
// Keys with a leading "@" describe an optional second power device for the same sensor.
if ((_mapdatasensor.Get((Object)("@DeviceMacAddress"))).equals((Object)("")) == false) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
_power_multiple = Common.True;
_mac_address_power2 = BA.ObjectToString(_mapdatasensor.Get((Object)("@DeviceMacAddress")));
_ip_power2 = BA.ObjectToString(_mapdatasensor.Get((Object)("@PowerIP")));
_type_power2 = (int) (BA.ObjectToNumber(_mapdatasensor.Get((Object)("@Type"))));
_actif_power2 = (int) (BA.ObjectToNumber(_mapdatasensor.Get((Object)("@Pilote"))));
if (true) break;

case 24:
//if
this.state = 29;
if (1.0 == BA.ObjectToNumber(_mapdatasensor.Get((Object)("@Control_Type")))) { 
this.state = 26;
}else 
{ 
if (2.0 == BA.ObjectToNumber(_mapdatasensor.Get((Object)("@Control_Type")))) { 
this.state = 28;
}}
if (true) break;

case 26:
this.state = 29;
parent._type_control2 = parent._controltemp;
 if (true) break;

case 28:
this.state = 29;
parent._type_control2 = parent._limittemp;
 if (true) break;

case 29:
this.state = 30;
_temp_control_value2 = BA.ObjectToNumber(_mapdatasensor.Get((Object)("@SetTemp")));
 if (true) break;

case 30:
this.state = 31;
_sensor_found = Common.True;
// leave the loop once the sensor is found
this.state = 33;
if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
this.state = 318;
if (true) break;

case 33:
this.state = 36;
if (true) break;

case 35:
this.state = 36;
this.catchState = 0;
Common.LogImpl("53145812",BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)),0);
 if (true) break;

case 36:
this.state = 37;
this.catchState = 0;
parent._power_available = Common.True;
// Two-digit year, the year mod 100, so it fits in one byte of the BLE command.
_year = (int) (Common.DateTime.GetYear(Common.DateTime.getNow())%100);
if (true) break;

case 37:
//if
this.state = 316;
// An empty MAC here means no matching sensor was found or the lookup failed. The call then returns
// False at state 315.
if ((parent._mac_address_power).equals("") == false) { 
this.state = 39;
}else {
this.state = 315;
}if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
//try
this.state = 313;
this.catchState = 312;
this.state = 42;
if (true) break;

case 42:
this.state = 43;
this.catchState = 312;
if (true) break;

case 43:
//if
this.state = 153;
// MQTT devices are handled entirely in this branch. It always returns True at state 152, so the
// BLE and HS110 branches below never run for them.
if (parent._type_power==parent._mqttdevice) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 46;
parent._timer1.setEnabled(Common.False);
parent._delay = (int) (0);
if (true) break;

case 46:
//try
this.state = 68;
this.catchState = 67;
this.state = 48;
if (true) break;

case 48:
this.state = 49;
this.catchState = 67;
if (true) break;

case 49:
//for each entry of servermqtt.liststatusdevice
this.state = 65;
group73 = parent.mostCurrent._servermqtt._liststatusdevice;
index73 = 0;
groupLen73 = group73.getSize();
this.state = 319;
if (true) break;

case 51:
this.state = 52;
// Status entries are ";"-separated. Field 1 is the device id, possibly prefixed with "*", and
// field 5 is "-1" for a device that does not answer. An entry with fewer than six fields throws
// and is caught at state 67.
_infosdevices = Common.Regex.Split(";",BA.ObjectToString(_infodevice));
_deviceid = "";
if (true) break;

case 52:
//if
this.state = 57;
if (_infosdevices[(int) (1)].startsWith("*")) { 
this.state = 54;
}else {
this.state = 56;
}if (true) break;

case 54:
this.state = 57;
_deviceid = _infosdevices[(int) (1)].substring((int) (1));
 if (true) break;

case 56:
this.state = 57;
_deviceid = _infosdevices[(int) (1)];
 if (true) break;

case 57:
//if
this.state = 64;
if ((parent._mac_address_power).equals(_deviceid) && _infosdevices[(int) (5)].equals("-1")) { 
this.state = 59;
}if (true) break;

case 59:
this.state = 60;
if (true) break;

case 60:
//if
this.state = 63;
// The first two characters of the live value are dropped, so "ab21.5" gives "21.5". With two or
// fewer characters _t_live keeps its previous value.
if (_temp_live.length()>2) { 
this.state = 62;
}if (true) break;

case 62:
this.state = 63;
_t_live = _temp_live.substring((int) (2));
 if (true) break;

case 63:
this.state = 64;
Common.LogImpl("53145843",">>>>>>>> La sonde "+parent._mac_address_power+" ne r"+"é"+"pond pas",0);
// Record layout is type;id;zone;mac;temperature;state, where the last field is -1 for not
// responding, 0 for off and 1 for on.
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";-1"));
parent._read_ble_temp = BA.NumberToString(-1);
// Returning here ends the call, so the rest of the status list and the relay commands are skipped
// for this sensor.
Common.ReturnFromResumableSub(this,Common.True);
return;

case 64:
this.state = 320;
 if (true) break;

case 65:
this.state = 68;
 if (true) break;

case 67:
this.state = 68;
this.catchState = 312;
Common.LogImpl("53145850",BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)),0);
 if (true) break;

case 68:
//if
this.state = 152;
this.catchState = 312;
// A live value of two characters or fewer skips the relay logic and still returns True at state
// 152.
if (_temp_live.length()>2) { 
this.state = 70;
}if (true) break;

case 70:
this.state = 71;
_t_live = _temp_live.substring((int) (2));
Common.LogImpl("53145856","T_Live : "+_t_live,0);
 if (true) break;

case 71:
//if
this.state = 82;
if (parent._type_control==parent._limittemp) { 
this.state = 73;
}else 
{ 
if (parent._type_control==parent._controltemp) { 
this.state = 75;
}}
if (true) break;

case 73:
this.state = 82;
// In limit mode the threshold is MaxTemp alone.
_value_temp = (double)(Double.parseDouble(parent._offset_temp));
Common.LogImpl("53145860",">>>>>>>> Mode limitation <<<<<<<<<",0);
 if (true) break;

case 75:
this.state = 76;
Common.LogImpl("53145862",">>>>>>>> Mode Contrôle <<<<<<<<<",0);
if (true) break;

case 76:
//if
this.state = 81;
// In control mode the threshold is the lower of SetTemp and MaxTemp. SetTemp 22 with MaxTemp 20
// gives 20; SetTemp 19 gives 19.
if (_temp_control_value<=Double.parseDouble(parent._offset_temp)) { 
this.state = 78;
}else {
this.state = 80;
}if (true) break;

case 78:
this.state = 81;
_value_temp = _temp_control_value;
 if (true) break;

case 80:
this.state = 81;
_value_temp = (double)(Double.parseDouble(parent._offset_temp));
 if (true) break;

case 81:
this.state = 82;
 if (true) break;

case 82:
//if
this.state = 151;
// At or above the threshold, heating is switched off; below it, on. If neither mode matched, the
// threshold stays 0.0. A non-numeric _t_live or MaxTemp throws and is caught at state 312.
if (Double.parseDouble(_t_live)>=_value_temp) { 
this.state = 84;
}else {
this.state = 118;
}if (true) break;

case 84:
this.state = 85;
if (true) break;

case 85:
//if
this.state = 98;
// With ControlFilPilote set, the relay payload is inverted: "on" disables heating and "off"
// enables it.
if (!parent._controlfilpilote) { 
this.state = 87;
}else {
this.state = 93;
}if (true) break;

case 87:
this.state = 88;
_deviceidcde = "shellies/"+parent._mac_address_power+"/relay/0/command";
if (true) break;

case 88:
//if
this.state = 91;
// The MQTT command is sent only while connected, but the record at state 98 is added either way.
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 90;
}if (true) break;

case 90:
this.state = 91;
Common.LogImpl("53145876",">>>>>>>>> Chauffage d"+"é"+"sactiv"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145877","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145878","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "0";
// CallSubNew3 runs sendmessage on the servermqtt component with the topic and the payload.
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("off"));
 if (true) break;

case 91:
this.state = 98;
 if (true) break;

case 93:
this.state = 94;
_deviceidcde = "shellies/"+parent._mac_address_power+"/relay/0/command";
if (true) break;

case 94:
//if
this.state = 97;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
Common.LogImpl("53145887",">>>>>>>>> Chauffage d"+"é"+"sactiv"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145888","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145889","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "0";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("on"));
 if (true) break;

case 97:
this.state = 98;
 if (true) break;

case 98:
this.state = 99;
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";0"));
 if (true) break;

case 99:
//if
this.state = 116;
// The second device gets the same on/off decision, based on the first device's threshold.
if (_power_multiple) { 
this.state = 101;
}if (true) break;

case 101:
this.state = 102;
 if (true) break;

case 102:
//if
this.state = 115;
if (!parent._controlfilpilote) { 
this.state = 104;
}else {
this.state = 110;
}if (true) break;

case 104:
this.state = 105;
_deviceidcde = "shellies/"+_mac_address_power2+"/relay/0/command";
if (true) break;

case 105:
//if
this.state = 108;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 107;
}if (true) break;

case 107:
this.state = 108;
Common.LogImpl("53145903",">>>>>>>>> Chauffage d"+"é"+"sactiv"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145904","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145905","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "0";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("off"));
 if (true) break;

case 108:
this.state = 115;
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+_id_power2+";"+parent._local_sensor+";"+_mac_address_power2+";"+_t_live+";0"));
 if (true) break;

case 110:
this.state = 111;
_deviceidcde = "shellies/"+_mac_address_power2+"/relay/0/command";
if (true) break;

case 111:
//if
this.state = 114;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 113;
}if (true) break;

case 113:
this.state = 114;
Common.LogImpl("53145914",">>>>>>>>> Chauffage d"+"é"+"sactiv"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145915","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145916","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "0";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("on"));
 if (true) break;

case 114:
this.state = 115;
 if (true) break;

case 115:
this.state = 116;
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+_id_power2+";"+parent._local_sensor+";"+_mac_address_power2+";"+_t_live+";0"));
 if (true) break;

case 116:
this.state = 151;
 if (true) break;

case 118:
this.state = 119;
if (true) break;

case 119:
//if
this.state = 132;
if (!parent._controlfilpilote) { 
this.state = 121;
}else {
this.state = 127;
}if (true) break;

case 121:
this.state = 122;
_deviceidcde = "shellies/"+parent._mac_address_power+"/relay/0/command";
if (true) break;

case 122:
//if
this.state = 125;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 124;
}if (true) break;

case 124:
this.state = 125;
Common.LogImpl("53145932",">>>>>>>>> Chauffage activ"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145933","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145934","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "1";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("on"));
 if (true) break;

case 125:
this.state = 132;
 if (true) break;

case 127:
this.state = 128;
_deviceidcde = "shellies/"+parent._mac_address_power+"/relay/0/command";
if (true) break;

case 128:
//if
this.state = 131;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 130;
}if (true) break;

case 130:
this.state = 131;
Common.LogImpl("53145943",">>>>>>>>> Chauffage activ"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145944","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145945","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "1";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("off"));
 if (true) break;

case 131:
this.state = 132;
 if (true) break;

case 132:
this.state = 133;
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";1"));
 if (true) break;

case 133:
//if
this.state = 150;
if (_power_multiple) { 
this.state = 135;
}if (true) break;

case 135:
this.state = 136;
 if (true) break;

case 136:
//if
this.state = 149;
if (!parent._controlfilpilote) { 
this.state = 138;
}else {
this.state = 144;
}if (true) break;

case 138:
this.state = 139;
_deviceidcde = "shellies/"+_mac_address_power2+"/relay/0/command";
if (true) break;

case 139:
//if
this.state = 142;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 141;
}if (true) break;

case 141:
this.state = 142;
Common.LogImpl("53145956",">>>>>>>>> Chauffage activ"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145957","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145958","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "1";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("on"));
 if (true) break;

case 142:
this.state = 149;
 if (true) break;

case 144:
this.state = 145;
_deviceidcde = "shellies/"+_mac_address_power2+"/relay/0/command";
if (true) break;

case 145:
//if
this.state = 148;
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 147;
}if (true) break;

case 147:
this.state = 148;
Common.LogImpl("53145967",">>>>>>>>> Chauffage activ"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145968","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145969","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
parent._read_ble_temp = "1";
Common.CallSubNew3(processBA,(Object)(parent.mostCurrent._servermqtt.getObject()),"sendmessage",(Object)(_deviceidcde),(Object)("off"));
 if (true) break;

case 148:
this.state = 149;
 if (true) break;

case 149:
this.state = 150;
parent._list_data_power.Add((Object)(parent._mqttdevice+";"+_id_power2+";"+parent._local_sensor+";"+_mac_address_power2+";"+_ip_power2+";"+_t_live+";1"));
 if (true) break;

case 150:
this.state = 151;
 if (true) break;

case 151:
this.state = 152;
 if (true) break;

case 152:
this.state = 153;
// Every MQTT outcome that gets past the status check ends here with True.
Common.ReturnFromResumableSub(this,Common.True);
return;

case 153:
//if
this.state = 310;
// A single device is driven only when Pilote is 1. With a second device, each device's own Pilote
// value is checked at states 259 and 283. Otherwise the call returns False at state 309.
if (_sensor_found && parent._actif_power==1 && !_power_multiple) { 
this.state = 155;
}else if (_sensor_found && _power_multiple) { 
this.state = 258;
}else {
this.state = 309;
}if (true) break;

case 155:
this.state = 156;
 if (true) break;

case 156:
//if
this.state = 176;
if (parent._type_power==parent._thermo) { 
this.state = 158;
}if (true) break;

case 158:
this.state = 159;
// Seven bytes: 0x3, then the current two-digit year, month, day, hour, minute and second. They are
// stored in the shared _cde_ble before the BLE calls.
_cde_ble = new byte[]{(byte) (0x3),(byte) (_year),(byte) (Common.DateTime.GetMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetDayOfMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetHour(Common.DateTime.getNow())),(byte) (Common.DateTime.GetMinute(Common.DateTime.getNow())),(byte) (Common.DateTime.GetSecond(Common.DateTime.getNow()))};
// Suspends until _info_ble_device raises "complete". Its Boolean result arrives in result[0] at
// state 321.
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 321;
return;
case 321:
this.state = 159;
_result_info_ble = (Boolean) result[0];
 if (true) break;

case 159:
//if
this.state = 175;
if (_result_info_ble) { 
this.state = 161;
}else {
this.state = 163;
}if (true) break;

case 161:
this.state = 175;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 322;
return;
case 322:
this.state = 175;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 163:
this.state = 164;
Common.LogImpl("53146003","connexion Thermo ko :"+parent._mac_address_power,0);
parent._list_log.Add((Object)("connexion Thermo ko :"+parent._mac_address_power));
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add((Object)("Erreur Connect to vanne.Scan en cours..."));
// When a direct connection fails, a scan is started and the loop at state 164 waits for its
// outcome.
parent._scan_sensor(parent._service_ble_electrovanne);
 if (true) break;

case 164:
//wait until the scan finds the device or fails
this.state = 167;
// No timeout: this waits, yielding once per message-loop turn through Sleep(0), until
// _thermo_found or _searchdeviceerror becomes true.
if (!parent._thermo_found && !parent._searchdeviceerror) { 
this.state = 166;
}if (true) break;

case 166:
this.state = 164;
Common.Sleep(processBA,this,0);
this.state = 323;
return;
case 323:
this.state = 164;
 if (true) break;

case 167:
//if
this.state = 174;
if (parent._thermo_found) { 
this.state = 169;
}if (true) break;

case 169:
this.state = 170;
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 324;
return;
case 324:
this.state = 170;
_result = (Boolean) result[0];
 if (true) break;

case 170:
//if
this.state = 173;
if (_result) { 
this.state = 172;
}if (true) break;

case 172:
this.state = 173;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 325;
return;
case 325:
this.state = 173;
_result_prog = (Boolean) result[0];
 if (true) break;

case 173:
this.state = 174;
 if (true) break;

case 174:
this.state = 175;
// Cleared so the next scan wait does not end at once on this result.
parent._thermo_found = Common.False;
 if (true) break;

case 175:
this.state = 176;
 if (true) break;

case 176:
//if
this.state = 204;
if (parent._type_power==parent._beewi) { 
this.state = 178;
}if (true) break;

case 178:
this.state = 179;
Common.LogImpl("53146030","Tentative de connexion directe sur le Device :"+parent._mac_address_power,0);
// Set before the BLE call and again on failure.
parent._read_notif_power = Common.True;
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 326;
return;
case 326:
this.state = 179;
_result_info_ble = (Boolean) result[0];
 if (true) break;

case 179:
//if
this.state = 203;
if (_result_info_ble) { 
this.state = 181;
}else {
this.state = 183;
}if (true) break;

case 181:
this.state = 203;
Common.WaitFor("complete", processBA, this, parent._prog_beewi(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 327;
return;
case 327:
this.state = 203;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 183:
this.state = 184;
parent._read_notif_power = Common.True;
Common.LogImpl("53146039","connexion Prise Bluetooth ko :"+parent._mac_address_power,0);
parent._list_log.Add((Object)("connexion Prise Bluetooth ko :"+parent._mac_address_power));
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add((Object)("Erreur Connect to Prise Bluetooth.Scan en cours..."));
parent._servicedevicename = "";
// The BLE plug scan is started with an empty service name.
parent._scan_sensor(parent._servicedevicename);
 if (true) break;

case 184:
//wait until the scan finds the device or fails
this.state = 187;
if (!parent._thermo_found && !parent._searchdeviceerror) { 
this.state = 186;
}if (true) break;

case 186:
this.state = 184;
Common.Sleep(processBA,this,0);
this.state = 328;
return;
case 328:
this.state = 184;
 if (true) break;

case 187:
//if
this.state = 202;
if (parent._thermo_found) { 
this.state = 189;
}else {
this.state = 201;
}if (true) break;

case 189:
this.state = 190;
Common.LogImpl("53146053","Power found",0);
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 329;
return;
case 329:
this.state = 190;
_result = (Boolean) result[0];
 if (true) break;

case 190:
//if
this.state = 199;
if (_result) { 
this.state = 192;
}if (true) break;

case 192:
this.state = 193;
Common.WaitFor("complete", processBA, this, parent._prog_beewi(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 330;
return;
case 330:
this.state = 193;
_result_prog = (Boolean) result[0];
 if (true) break;

case 193:
//if
this.state = 198;
if (_result_prog) { 
this.state = 195;
}else {
this.state = 197;
}if (true) break;

case 195:
this.state = 198;
Common.LogImpl("53146059","Power Prog Ok",0);
 if (true) break;

case 197:
this.state = 198;
Common.LogImpl("53146061","Power Prog Ko",0);
 if (true) break;

case 198:
this.state = 199;
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 199:
this.state = 202;
 if (true) break;

case 201:
this.state = 202;
// A plug the scan did not find is recorded with state -1.
parent._list_data_power.Add((Object)(parent._beewi+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(-1)));
 if (true) break;

case 202:
this.state = 203;
parent._thermo_found = Common.False;
 if (true) break;

case 203:
this.state = 204;
 if (true) break;

case 204:
//if
this.state = 256;
if (parent._type_power==parent._hs110) { 
this.state = 206;
}if (true) break;

case 206:
this.state = 207;
parent._timer1.setEnabled(Common.False);
parent._delay = (int) (0);
// HS110 plugs are driven over the network through the tpl_echange service, which is started before
// any command is sent.
Common.StartService(processBA,(Object)(parent.mostCurrent._tpl_echange.getObject()));
 if (true) break;

case 207:
//if
this.state = 255;
if (_temp_live.length()>2) { 
this.state = 209;
}if (true) break;

case 209:
this.state = 210;
_t_live = _temp_live.substring((int) (2));
Common.LogImpl("53146087","T_Live : "+_t_live,0);
 if (true) break;

case 210:
//if
this.state = 221;
if (parent._type_control==parent._limittemp) { 
this.state = 212;
}else 
{ 
if (parent._type_control==parent._controltemp) { 
this.state = 214;
}}
if (true) break;

case 212:
this.state = 221;
_value_temp = (double)(Double.parseDouble(parent._offset_temp));
 if (true) break;

case 214:
this.state = 215;
if (true) break;

case 215:
//if
this.state = 220;
if (_temp_control_value<=Double.parseDouble(parent._offset_temp)) { 
this.state = 217;
}else {
this.state = 219;
}if (true) break;

case 217:
this.state = 220;
_value_temp = _temp_control_value;
 if (true) break;

case 219:
this.state = 220;
_value_temp = (double)(Double.parseDouble(parent._offset_temp));
 if (true) break;

case 220:
this.state = 221;
 if (true) break;

case 221:
//if
this.state = 254;
if (Double.parseDouble(_t_live)>=_value_temp) { 
this.state = 223;
}else {
this.state = 239;
}if (true) break;

case 223:
this.state = 224;
// _sending_data is cleared and the command string is placed in _network before connecting. The
// loop at state 224 polls until _sending_data turns true.
parent.mostCurrent._scan_power._sending_data = Common.False;
parent.mostCurrent._scan_power._network = parent._tplink_set_poweroff;
parent._read_ble_temp = "0";
// Waits 2000 ms (2 s) before connecting to the plug.
Common.Sleep(processBA,this,(int) (2000));
this.state = 331;
return;
case 331:
this.state = 224;
Common.CallSubNew2(processBA,(Object)(parent.mostCurrent._tpl_echange.getObject()),"ConnectToServer",(Object)(parent._ip_power));
Common.LogImpl("53146116","Power in "+parent._local_sensor+": Off",0);
 if (true) break;

case 224:
//loop until the plug has received the command
this.state = 237;
if (!parent.mostCurrent._scan_power._sending_data) { 
this.state = 226;
}if (true) break;

case 226:
this.state = 227;
Common.Sleep(processBA,this,(int) (0));
this.state = 332;
return;
case 332:
this.state = 227;
 if (true) break;

case 227:
//if
this.state = 236;
// On a failed connection the status is reset to not-connected, so the same failure is handled
// once. The IP is then looked up again by ping_device.
if (parent.mostCurrent._tpl_echange._statut_connetion==parent._failconnected) { 
this.state = 229;
}if (true) break;

case 229:
this.state = 230;
parent.mostCurrent._tpl_echange._statut_connetion = parent._noconnected;
parent._ip_power = "";
Common.LogImpl("53146124","Recherche de l'ip en cours...",0);
Common.WaitFor("complete", processBA, this, parent.mostCurrent._tpl_power_control._ping_device(processBA,parent._ip_power));
this.state = 333;
return;
case 333:
this.state = 230;
_ip_find = (String) result[0];
// A new IP is kept as "mac;ip" in _list_newip_device and used to reconnect. An empty result ends
// the wait with state -1.
parent._ip_power = _ip_find;
 if (true) break;

case 230:
//if
this.state = 235;
if ((parent._ip_power).equals("") == false) { 
this.state = 232;
}else {
this.state = 234;
}if (true) break;

case 232:
this.state = 235;
parent._list_newip_device.Add((Object)(parent._mac_address_power+";"+parent._ip_power));
Common.CallSubNew2(processBA,(Object)(parent.mostCurrent._tpl_echange.getObject()),"ConnectToServer",(Object)(parent._ip_power));
 if (true) break;

case 234:
this.state = 235;
Common.LogImpl("53146134","Connexion impossible",0);
parent._read_ble_temp = BA.NumberToString(-1);
// Jumping to state 237 leaves the polling loop even though _sending_data is still false.
this.state = 237;
 if (true) break;

case 235:
this.state = 236;
 if (true) break;

case 236:
this.state = 224;
 if (true) break;

case 237:
this.state = 254;
 if (true) break;

case 239:
this.state = 240;
parent.mostCurrent._scan_power._sending_data = Common.False;
parent.mostCurrent._scan_power._network = parent._tplink_set_poweron;
parent._read_ble_temp = "1";
Common.Sleep(processBA,this,(int) (2000));
this.state = 334;
return;
case 334:
this.state = 240;
Common.CallSubNew2(processBA,(Object)(parent.mostCurrent._tpl_echange.getObject()),"ConnectToServer",(Object)(parent._ip_power));
Common.LogImpl("53146155","Power in "+parent._local_sensor+": On",0);
parent._list_log.Add((Object)("Power in "+parent._local_sensor+": On"));
 if (true) break;

case 240:
//loop until the plug has received the command
this.state = 253;
if (!parent.mostCurrent._scan_power._sending_data) { 
this.state = 242;
}if (true) break;

case 242:
this.state = 243;
Common.Sleep(processBA,this,(int) (0));
this.state = 335;
return;
case 335:
this.state = 243;
 if (true) break;

case 243:
//if
this.state = 252;
if (parent.mostCurrent._tpl_echange._statut_connetion==parent._failconnected) { 
this.state = 245;
}if (true) break;

case 245:
this.state = 246;
parent.mostCurrent._tpl_echange._statut_connetion = parent._noconnected;
parent._ip_power = "";
Common.LogImpl("53146165","Recherche de l'ip en cours...",0);
parent._list_log.Add((Object)("Recherche de l'ip en cours..."));
Common.WaitFor("complete", processBA, this, parent.mostCurrent._tpl_power_control._ping_device(processBA,parent._ip_power));
this.state = 336;
return;
case 336:
this.state = 246;
_ip_find = (String) result[0];
parent._ip_power = _ip_find;
 if (true) break;

case 246:
//if
this.state = 251;
if ((parent._ip_power).equals("") == false) { 
this.state = 248;
}else {
this.state = 250;
}if (true) break;

case 248:
this.state = 251;
parent._list_newip_device.Add((Object)(parent._mac_address_power+";"+parent._ip_power));
Common.CallSubNew2(processBA,(Object)(parent.mostCurrent._tpl_echange.getObject()),"ConnectToServer",(Object)(parent._ip_power));
 if (true) break;

case 250:
this.state = 251;
Common.LogImpl("53146175","Connexion impossible",0);
parent._list_log.Add((Object)("Connexion impossible"));
parent._read_ble_temp = BA.NumberToString(-1);
// Jumping to state 253 leaves the polling loop even though _sending_data is still false.
this.state = 253;
 if (true) break;

case 251:
this.state = 252;
 if (true) break;

case 252:
this.state = 240;
 if (true) break;

case 253:
this.state = 254;
 if (true) break;

case 254:
this.state = 255;
// HS110 records carry the IP as an extra field: type;id;zone;mac;ip;temperature;state. The state
// comes from _read_ble_temp: "0", "1" or "-1".
parent._list_data_power.Add((Object)(parent._hs110+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+parent._ip_power+";"+_t_live+";"+parent._read_ble_temp));
 if (true) break;

case 255:
this.state = 256;
 if (true) break;

case 256:
this.state = 310;
// The single-device path always ends here with True, whatever the device type or the result of
// programming it.
Common.ReturnFromResumableSub(this,Common.True);
return;

case 258:
this.state = 259;
if (true) break;

case 259:
//if
this.state = 283;
if (parent._actif_power==1) { 
this.state = 261;
}if (true) break;

case 261:
this.state = 262;
 if (true) break;

case 262:
//if
this.state = 282;
if (parent._type_power==parent._thermo) { 
this.state = 264;
}if (true) break;

case 264:
this.state = 265;
_cde_ble = new byte[]{(byte) (0x3),(byte) (_year),(byte) (Common.DateTime.GetMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetDayOfMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetHour(Common.DateTime.getNow())),(byte) (Common.DateTime.GetMinute(Common.DateTime.getNow())),(byte) (Common.DateTime.GetSecond(Common.DateTime.getNow()))};
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 337;
return;
case 337:
this.state = 265;
_result_info_ble = (Boolean) result[0];
 if (true) break;

case 265:
//if
this.state = 281;
if (_result_info_ble) { 
this.state = 267;
}else {
this.state = 269;
}if (true) break;

case 267:
this.state = 281;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 338;
return;
case 338:
this.state = 281;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 269:
this.state = 270;
Common.LogImpl("53146212","connexion Thermo ko :"+parent._mac_address_power,0);
parent._list_log.Add((Object)("connexion Thermo ko :"+parent._mac_address_power));
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add((Object)("Erreur Connect to vanne.Scan en cours..."));
parent._scan_sensor(parent._service_ble_electrovanne);
 if (true) break;

case 270:
//wait until the scan finds the device or fails
this.state = 273;
if (!parent._thermo_found && !parent._searchdeviceerror) { 
this.state = 272;
}if (true) break;

case 272:
this.state = 270;
Common.Sleep(processBA,this,(int) (0));
this.state = 339;
return;
case 339:
this.state = 270;
 if (true) break;

case 273:
//if
this.state = 280;
if (parent._thermo_found) { 
this.state = 275;
}if (true) break;

case 275:
this.state = 276;
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 340;
return;
case 340:
this.state = 276;
_result = (Boolean) result[0];
 if (true) break;

case 276:
//if
this.state = 279;
if (_result) { 
this.state = 278;
}if (true) break;

case 278:
this.state = 279;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 341;
return;
case 341:
this.state = 279;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 279:
this.state = 280;
 if (true) break;

case 280:
this.state = 281;
parent._thermo_found = Common.False;
 if (true) break;

case 281:
this.state = 282;
 if (true) break;

case 282:
this.state = 283;
 if (true) break;

case 283:
//if
this.state = 307;
// Only a second device of the thermo type is programmed in this branch.
if (_actif_power2==1) { 
this.state = 285;
}if (true) break;

case 285:
this.state = 286;
 if (true) break;

case 286:
//if
this.state = 306;
if (_type_power2==parent._thermo) { 
this.state = 288;
}if (true) break;

case 288:
this.state = 289;
// The shared _mac_address_power is overwritten with the second device's MAC. After this call it no
// longer holds the first device's address.
parent._mac_address_power = _mac_address_power2;
_cde_ble = new byte[]{(byte) (0x3),(byte) (_year),(byte) (Common.DateTime.GetMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetDayOfMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetHour(Common.DateTime.getNow())),(byte) (Common.DateTime.GetMinute(Common.DateTime.getNow())),(byte) (Common.DateTime.GetSecond(Common.DateTime.getNow()))};
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 342;
return;
case 342:
this.state = 289;
_result_info_ble = (Boolean) result[0];
 if (true) break;

case 289:
//if
this.state = 305;
if (_result_info_ble) { 
this.state = 291;
}else {
this.state = 293;
}if (true) break;

case 291:
this.state = 305;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 343;
return;
case 343:
this.state = 305;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 293:
this.state = 294;
Common.LogImpl("53146256","connexion Thermo ko :"+parent._mac_address_power,0);
parent._list_log.Add((Object)("connexion Thermo ko :"+parent._mac_address_power));
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add((Object)("Erreur Connect to vanne.Scan en cours..."));
parent._scan_sensor(parent._service_ble_electrovanne);
 if (true) break;

case 294:
//wait until the scan finds the device or fails
this.state = 297;
if (!parent._thermo_found && !parent._searchdeviceerror) { 
this.state = 296;
}if (true) break;

case 296:
this.state = 294;
Common.Sleep(processBA,this,(int) (0));
this.state = 344;
return;
case 344:
this.state = 294;
 if (true) break;

case 297:
//if
this.state = 304;
if (parent._thermo_found) { 
this.state = 299;
}if (true) break;

case 299:
this.state = 300;
Common.WaitFor("complete", processBA, this, parent._info_ble_device(parent._mac_address_power));
this.state = 345;
return;
case 345:
this.state = 300;
_result = (Boolean) result[0];
 if (true) break;

case 300:
//if
this.state = 303;
if (_result) { 
this.state = 302;
}if (true) break;

case 302:
this.state = 303;
Common.WaitFor("complete", processBA, this, parent._prog_thermo(_temp_live,BA.NumberToString(_temp_control_value)));
this.state = 346;
return;
case 346:
this.state = 303;
_result_prog = (Boolean) result[0];
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 303:
this.state = 304;
 if (true) break;

case 304:
this.state = 305;
parent._thermo_found = Common.False;
 if (true) break;

case 305:
this.state = 306;
 if (true) break;

case 306:
this.state = 307;
 if (true) break;

case 307:
this.state = 310;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 309:
this.state = 310;
// Reached when the sensor was found with Pilote not 1 and no second device.
Common.ReturnFromResumableSub(this,Common.False);
return;

case 310:
this.state = 313;
 if (true) break;

case 312:
this.state = 313;
this.catchState = 0;
// Errors from the power-control part are logged, and the call then returns False through state
// 316.
Common.LogImpl("53146286",BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)),0);
 if (true) break;

case 313:
this.state = 316;
this.catchState = 0;
 if (true) break;

case 315:
this.state = 316;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 316:
this.state = -1;
// Every path that reaches the end returns False. Successful paths have already returned True
// earlier.
Common.ReturnFromResumableSub(this,Common.False);
return;

case 317:
this.state = 33;
// Loop driver for the parameter list: state 6 handles an entry, state 318 advances the index, and
// state 33 ends the loop.
if (index21 < groupLen21) {
this.state = 6;
_l_map = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(group21.Get(index21))));}
if (true) break;

case 318:
this.state = 317;
index21++;
if (true) break;

case 319:
this.state = 65;
// Loop driver for the MQTT status list: state 51 handles an entry, state 320 advances the index,
// and state 65 ends the loop.
if (index73 < groupLen73) {
this.state = 51;
_infodevice = group73.Get(index73);}
if (true) break;

case 320:
this.state = 319;
index73++;
if (true) break;
        }
        } catch (Exception e) {
            // catchState 0 means the failing step is outside any try block, so the exception goes
            // to the caller. Otherwise execution resumes at the catch state.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            collecte_data_sensor.processBA.setLastException(e);
        }
    }
}
}

/**
 * Holds the locals of the service start sequence. Its resume body is empty, so running it executes
 * no steps.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
    public ResumableSub_Service_Start(collecte_data_sensor parent,IntentWrapper _startingintent) {
        this.parent = parent;
        this._startingintent = _startingintent;
    }
    collecte_data_sensor parent;
    IntentWrapper _startingintent;
    boolean _result = false;
    boolean _newparameter = false;
    boolean _newversion = false;
    Map _mapsoft = null;
    boolean _resultapk = false;
    boolean _newconflocal = false;
    boolean _resultconflocal = false;
    boolean _resultconf = false;
    boolean _newconf = false;
    boolean _newlocal = false;
    Map _mapconf = null;
    boolean _localexist = false;
    boolean _account = false;
    boolean _result2 = false;
    int _statusinstall = 0;
    Map _jsonconf = null;
    String _month = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{
}
}
}
