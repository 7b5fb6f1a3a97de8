package HH.Gateway;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Static fields hold state shared with the BLE send path; both subs write the service,
 * characteristic and command bytes here before waiting on _info_ble_device.
 */
public class collecte_data_sensor extends Service {
	public static BA processBA;
	public static String _servicebeewi = "";
	public static String _beewicaracteristic = "";
	public static String _servicebeewipoweronoff = "";
	public static String _beewisetpoweronoff = "";
	public static byte[] _cde_ble = null;
	public static String _local_sensor = "";
	public static String _mac_address_power = "";
	public static String _offset_temp = "";
	public static int _beewi = 0;
	public static boolean _controlfilpilote = false;
	public static boolean _device_control_end = false;
	public static String _read_ble_temp = "";
	public static List _list_log = null;
	public static List _list_data_power = null;
	public static int _id_power = 0;
	public static boolean _read_notif_power = false;
	public static int _type_control = 0;
	public static int _controltemp = 0;
	public static int _limittemp = 0;

	// Switches a Beewi plug on or off depending on the live temperature and the target value.
	public static class ResumableSub_Prog_Beewi extends BA.ResumableSub {
		/**
		 * _temp_live carries a two-character prefix before the number; _temp_control_value and
		 * _offset_temp must parse as doubles, or Double.parseDouble throws NumberFormatException
		 * out of resume.
		 */
		public ResumableSub_Prog_Beewi(HH.Gateway.collecte_data_sensor parent,String _temp_live,String _temp_control_value) {
			this.parent = parent;
			this._temp_live = _temp_live;
			this._temp_control_value = _temp_control_value;
		}
		HH.Gateway.collecte_data_sensor parent;
		String _temp_live;
		String _temp_control_value;
		double _value_temp = 0;
		String _t_live1 = "";
		double _t_live = 0;
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
parent._read_notif_power = false;
_value_temp = 0;
// The power on/off service and characteristic are selected before any command, so the following
// send targets the plug switch.
parent._servicebeewi = parent._servicebeewipoweronoff;
parent._beewicaracteristic = parent._beewisetpoweronoff;
break;

case 1:
this.state = 39;
// At least one character must follow the two-character prefix; otherwise "Error T_Live" is logged
// and false returned.
if (_temp_live.length()>2) { 
this.state = 3;
}else {
this.state = 38;
}
break;

case 3:
this.state = 4;
_t_live1 = _temp_live.substring(2);
_t_live = Double.parseDouble(_t_live1);
Common.LogImpl("53211277","T_Live : "+BA.NumberToString(_t_live),0);
break;

case 4:
this.state = 15;
// The limit check comes first, so if _limittemp equals _controltemp, limit mode wins. If neither
// matches, _value_temp stays 0 and any parsed live temperature counts as at or above the target.
if (parent._type_control==parent._limittemp) { 
this.state = 6;
}else if (parent._type_control==parent._controltemp) { 
this.state = 8;
}
break;

case 6:
this.state = 15;
_value_temp = Double.parseDouble(parent._offset_temp);
break;

case 8:
this.state = 9;
break;

case 9:
this.state = 14;
// In control mode the target is the lower value: control 19 with offset 21 gives 19; control 23
// with offset 21 gives 21.
if (Double.parseDouble(_temp_control_value)<=Double.parseDouble(parent._offset_temp)) { 
this.state = 11;
}else {
this.state = 13;
}
break;

case 11:
this.state = 14;
_value_temp = Double.parseDouble(_temp_control_value);
break;

case 13:
this.state = 14;
_value_temp = Double.parseDouble(parent._offset_temp);
break;

case 14:
this.state = 15;
break;

case 15:
this.state = 36;
if (!parent._controlfilpilote) { 
this.state = 17;
}else if (parent._controlfilpilote) { 
this.state = 27;
}
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 25;
// A command goes out only when the reported state disagrees with the wanted one: "1" with live at
// or above target switches off, "0" below target switches on. Any other pairing sends nothing and
// returns true.
if (_t_live>=_value_temp && parent._read_ble_temp.equals(BA.NumberToString(1))) { 
this.state = 20;
}else if (_t_live<_value_temp && parent._read_ble_temp.equals(BA.NumberToString(0))) { 
this.state = 22;
}else {
this.state = 24;
}
break;

case 20:
this.state = 25;
parent._cde_ble = new byte[]{(byte)(0)};
parent._device_control_end = true;
Common.LogImpl("53211297","Beewi Power Off: "+parent._mac_address_power,0);
parent._list_log.Add("Beewi Power Off: "+parent._mac_address_power);
// _cde_ble and _device_control_end are set before the wait; the sub resumes in state 40 with the
// Boolean send result.
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 40;
return;

case 22:
this.state = 25;
parent._cde_ble = new byte[]{(byte)(1)};
parent._device_control_end = true;
Common.LogImpl("53211306","Beewi Power On: "+parent._mac_address_power,0);
parent._list_log.Add("Beewi Power On: "+parent._mac_address_power);
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 41;
return;

case 24:
this.state = 25;
Common.LogImpl("53211312","No programmation",0);
Common.ReturnFromResumableSub(this, true);
return;

case 25:
this.state = 36;
break;

case 27:
this.state = 28;
break;

// Pilot wire mode: the command byte is inverted
case 28:
this.state = 35;
if (_t_live>=_value_temp && parent._read_ble_temp.equals(BA.NumberToString(1))) { 
this.state = 30;
}else if (_t_live<_value_temp && parent._read_ble_temp.equals(BA.NumberToString(0))) { 
this.state = 32;
}else {
this.state = 34;
}
break;

case 30:
this.state = 35;
parent._cde_ble = new byte[]{(byte)(1)};
parent._device_control_end = true;
Common.LogImpl("53211320","Beewi Power Off: "+parent._mac_address_power,0);
parent._list_log.Add("Beewi Power Off: "+parent._mac_address_power);
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 42;
return;

case 32:
this.state = 35;
parent._cde_ble = new byte[]{(byte)(0)};
parent._device_control_end = true;
Common.LogImpl("53211329","Beewi Power On: "+parent._mac_address_power,0);
parent._list_log.Add("Beewi Power On: "+parent._mac_address_power);
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 43;
return;

case 34:
this.state = 35;
Common.LogImpl("53211335","No programmation",0);
Common.ReturnFromResumableSub(this, true);
return;

case 35:
this.state = 36;
break;

case 36:
this.state = 39;
break;

case 38:
this.state = 39;
Common.LogImpl("53211341","Error T_Live",0);
parent._list_log.Add("Error T_Live");
Common.ReturnFromResumableSub(this, false);
return;

case 39:
this.state = -1;
break;

case 40:
this.state = 25;
_result = (Boolean) result[0];
// Record fields are beewi;id_power;local_sensor;mac;temp_live;byte sent. The last field always
// equals the command byte actually written.
parent._list_data_power.Add(BA.NumberToString(parent._beewi)+";"+BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(0));
Common.ReturnFromResumableSub(this, _result);
return;

case 41:
this.state = 25;
_result = (Boolean) result[0];
parent._list_data_power.Add(BA.NumberToString(parent._beewi)+";"+BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(1));
Common.ReturnFromResumableSub(this, _result);
return;

case 42:
this.state = 35;
_result = (Boolean) result[0];
// In pilot wire mode a logged "Power Off" is recorded with 1 here, since that is the byte sent.
parent._list_data_power.Add(BA.NumberToString(parent._beewi)+";"+BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(1));
Common.ReturnFromResumableSub(this, _result);
return;

case 43:
this.state = 35;
_result = (Boolean) result[0];
parent._list_data_power.Add(BA.NumberToString(parent._beewi)+";"+BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(0));
Common.ReturnFromResumableSub(this, _result);
return;

default:
break;
}
}
}
}

// Adjusts the thermostatic valve set point from the live temperature.
public static class ResumableSub_Prog_thermo extends BA.ResumableSub {
/**
 * Returns true when no command is needed, false for a short live string or an unmatched control
 * type, else the send result.
 */
public ResumableSub_Prog_thermo(HH.Gateway.collecte_data_sensor parent,String _temp_live,String _temp_control_value) {
this.parent = parent;
this._temp_live = _temp_live;
this._temp_control_value = _temp_control_value;
}
HH.Gateway.collecte_data_sensor parent;
String _temp_live;
String _temp_control_value;
String _t_live = "";
int _temp_set = 0;
boolean _result = false;
double _temp_vanne = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
parent._read_notif_power = false;
parent._list_log.Add("Retour Notification information");
break;

case 1:
this.state = 28;
if (_temp_live.length()>2) { 
this.state = 3;
}else {
this.state = 27;
}
break;

case 3:
this.state = 4;
_t_live = _temp_live.substring(2);
Common.LogImpl("53276807","T_Live : "+_t_live,0);
parent._list_log.Add("T_Live : "+_t_live);
break;

case 4:
this.state = 25;
// Exceeding the maximum in _offset_temp takes priority over both control modes.
if (Double.parseDouble(_t_live)>Double.parseDouble(parent._offset_temp)) { 
this.state = 6;
}else if (parent._type_control==parent._limittemp) { 
this.state = 14;
}else if (parent._type_control==parent._controltemp) { 
this.state = 16;
}else {
this.state = 24;
}
break;

case 6:
this.state = 7;
break;

// The valve reports its set point in half degrees
case 7:
this.state = 12;
// The valve set point is only lowered when it exceeds the maximum; a read of "42" means 21.0°C.
// Otherwise it is just logged.
if ((Double.parseDouble(parent._read_ble_temp)/2.0)>Double.parseDouble(parent._offset_temp)) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 12;
_temp_set = (int) (Double.parseDouble(parent._offset_temp)*2.0);
Common.LogImpl("53276814","Réglage Consigne Max: "+parent._offset_temp+"°C "+parent._mac_address_power,0);
parent._list_log.Add("Réglage Consigne Max: "+parent._offset_temp+"°C "+parent._mac_address_power);
parent._cde_ble = new byte[]{(byte)(0x41),(byte)(_temp_set)};
parent._device_control_end = true;
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 29;
return;

case 29:
this.state = 12;
_result = (Boolean) result[0];
Common.ReturnFromResumableSub(this, _result);
return;

case 11:
this.state = 12;
_temp_vanne = Double.parseDouble(parent._read_ble_temp)/2.0;
Common.LogImpl("53276831","Consigne Vanne = "+BA.NumberToString(Common.Round2(_temp_vanne,1))+"°C : "+parent._mac_address_power,0);
parent._list_log.Add("Consigne Vanne = "+BA.NumberToString(Common.Round2(_temp_vanne,1))+"°C : "+parent._local_sensor);
Common.ReturnFromResumableSub(this, true);
return;

case 12:
this.state = 25;
break;

case 14:
this.state = 25;
// In limit mode below the maximum nothing is sent; only the end flag is set.
parent._device_control_end = true;
Common.ReturnFromResumableSub(this, true);
return;

case 16:
this.state = 17;
break;

case 17:
this.state = 22;
// Exact double comparison: control "20" and a read of "40" match, so nothing is sent; any
// difference, even 0.5°C, resends.
if ((Double.parseDouble(parent._read_ble_temp)/2.0)!=Double.parseDouble(_temp_control_value)) { 
this.state = 19;
}else {
this.state = 21;
}
break;

case 19:
this.state = 22;
Common.LogImpl("53276849","********* Mode Control *********",0);
parent._list_log.Add("********* Mode Control *********");
_temp_set = (int) (Double.parseDouble(_temp_control_value)*2.0);
Common.LogImpl("53276853","Réglage Consigne Max: "+_temp_control_value+"°C "+parent._mac_address_power,0);
parent._list_log.Add("Réglage Consigne Max: "+_temp_control_value+"°C "+parent._mac_address_power);
parent._cde_ble = new byte[]{(byte)(0x41),(byte)(_temp_set)};
parent._device_control_end = true;
Common.WaitFor("complete", processBA, this, _info_ble_device(parent._mac_address_power));
this.state = 30;
return;

case 30:
this.state = 22;
_result = (Boolean) result[0];
Common.ReturnFromResumableSub(this, _result);
return;

case 21:
this.state = 22;
Common.ReturnFromResumableSub(this, true);
return;

case 22:
this.state = 25;
break;

case 24:
this.state = 25;
Common.ReturnFromResumableSub(this, false);
return;

case 25:
this.state = 28;
break;

case 27:
this.state = 28;
Common.LogImpl("53276871","Error T_Live",0);
parent._list_log.Add("Error T_Live");
Common.ReturnFromResumableSub(this, false);
return;

case 28:
this.state = -1;
break;

default:
break;
}
}
}
}
}
