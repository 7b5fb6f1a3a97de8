package HH.Gateway;

import adr.stringfunctions.stringfunctions;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * A service whose static fields carry the BLE manager, configuration and last readings shared with
 * the data handler.
 */
public class collecte_data_sensor extends Service {

    public static BA processBA;
	public static BleManager2 _manager = null;
	public static ByteConverter _bc = null;
    public static String _beewisetpoweronoff = "";
    public static String _beewiledoff = "";
    public static String _service_battery = "";
    public static String _temp_sensor = "";
    public static String _hydro_sensor = "";
    public static String _local_sensor = "";
    public static String _mac_address_power = "";
    public static String _niv_batterie = "";
    public static int _type_power = 0;
    public static int _beewi = 0;
    public static int _thermo = 0;
    public static boolean _controlfilpilote = false;
    public static boolean _control_power = false;
    public static boolean _device_control_end = false;
    /**
     * Holds the raw half-degree setpoint in the thermo branch, and "1" or "0" for power state in
     * the beewi branch.
     */
    public static String _read_ble_temp = "";
    public static List _list_log = null;
    /**
     * Filled only by the thermo branch, with entries shaped "thermo;id_power;...". It must be
     * initialised before a valve notification arrives.
     */
    public static List _list_data_power = null;
    public static int _id_power = 0;
	public static String _refsensor = "";
    public static String _refsensormini = "";
	public static String _bleprogsensortype = "";

    /**
     * Handles BLE data-available notifications and decodes the battery, temperature,
     * hydrometry, power-valve and beewi values.
     */
    public static class ResumableSub_Manager_DataAvailable extends BA.ResumableSub {
        /**
         * Captures the service id and the characteristics map of one notification for the duration
         * of the resumable sub.
         */
        public ResumableSub_Manager_DataAvailable(HH.Gateway.collecte_data_sensor parent,String _serviceid, Map _characteristics) {
            this.parent = parent;
			this._serviceid = _serviceid;
            this._characteristics = _characteristics;
        }
        HH.Gateway.collecte_data_sensor parent;
        String _serviceid;
        Map _characteristics;
        String _id = "";
        byte[] _value = null;
        stringfunctions _str_util = null;
        String _extractvalue = "";
        String _extracttemp = "";
        String _extracthydro = "";
        String _extractbatvolt = "";
        String _extract = "";
        float _voltbatt = 0;
        long  _resultbatt = 0;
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

        BA.IterableList group2;
        int index2;
        int groupLen2;
        BA.IterableList group102;
        int index102;
        int groupLen102;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

                    // The switch runs one state per pass. Each "if (true) break" leaves the switch
                    // to run the next state, and only a return leaves the loop: either the end of
                    // the sub or a WaitFor/Sleep that re-enters resume later at the state set just
                    // before it.
                    while (true) {
                        try {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);
                return;
                case 0:
                    state = 1;

                    if (true) break;

                // This is the error exit. It logs the exception and returns false, so the
                // disconnect-and-sleep path in case 98 is never reached after a failure.
                case 1:
                    //C
                    state = 98;
                    // catchState must be set before any reading code runs. This sends every
                    // exception in the body, such as a short byte array or a missing split token,
                    // to case 97, where the sub returns false instead of propagating.
                    catchState = 97;
                    state = 3;
                    if (true) break;

                case 3:
                    //try
                    state = 4;
                    catchState = 97;

                    if (true) break;

                case 4:
                    //C
                    state = 95;
                    // The key count is read once, so the loop covers the keys present when the
                    // notification was received.
                    group2 = _characteristics.Keys();
                    index2 = 0;
                    groupLen2 = group2.getSize();
                    state = 104;
                    if (true) break;

                case 6:
                    //C
                    state = 7;

                    if (true) break;

                case 7:
                    //C
                    state = 94;
                    // Keys whose value is null are skipped without touching any shared field.
                    if (_characteristics.Get((Object)(_id))!= null) {
                        state = 9;
                    }
                    if (true) break;

                case 9:
                    //C
                    state = 10;
                    _value = (byte[])(_characteristics.Get((Object)(_id)));
                    if (true) break;

                case 10:
                    //C
                    state = 93;
                    // Control-power mode is checked first. If _type_power matches neither _thermo
                    // nor _beewi, the key is skipped. If _thermo and _beewi hold the same value,
                    // the thermo branch wins.
                    if (parent._control_power == false) { 
                        state = 12;
                    }
                    else if (parent._type_power == parent._thermo) { 
                        state = 44;
                    }
                    else if (parent._type_power == parent._beewi) { 
                        state = 80;
                    }
                    if (true) break;

                case 12:
                    //C
                    state = 13;

                    if (true) break;

                case 13:
                    //C
                    state = 42;
                    // The mini reference is compared first, so it wins if both references are
                    // equal. A sensor type that matches neither reference is ignored.
                    if (parent._bleprogsensortype.equals(parent._refsensormini)) { 
                        state = 15;
                    }
                    else if (parent._bleprogsensortype.equals(parent._refsensor)) { 
                        state = 35;
                    }
                    if (true) break;

                case 15:
                    //C
                    state = 16;
                    if (true) break;

                case 16:
                    //C
                    state = 33;
                    if (_serviceid.equals(parent._service_battery)) { 
                        state = 18;
                    }
                    else {
                        state = 20;
                    }
                    if (true) break;

                case 18:
                    //C
                    state = 33;
                    // This is one byte read as a percentage. An empty array throws into the catch
                    // handler.
                    parent._niv_batterie =  BA.NumberToString(_value[0])+"%";
                    Common.LogImpl("52228238","Level Battery : "+ BA.NumberToString(_value[0])+"%",0);
                    // The device is disconnected as soon as one reading is stored. The loop still
                    // goes on through the remaining keys of this notification.
                    parent._manager.Disconnect();

                    if (true) break;

                case 20:
                    //C
                    state = 21;
                    _str_util = new stringfunctions();
                    _str_util._initialize(processBA);
                    _extractvalue = _bc.HexFromBytes(_value);
                    Common.LogImpl("52228244","Trame : "+_extractvalue,0);
                    _extracttemp =  _str_util._vvvv5(_extractvalue,3, 2)
					+ _str_util._vvvv5(_extractvalue,1, 2);
                    _extracthydro = _str_util._vvvv5(_extractvalue,5, 2);
                    _extractbatvolt = _str_util._vvvv5(_extractvalue,9, 2)
					+_str_util._vvvv5(_extractvalue,7, 2);
                    // The sub suspends here until _hexaformatte raises "complete". It then resumes
                    // at case 106 with the formatted hex in result[0]. The same pattern follows at
                    // 107 and 108.
                    Common.WaitFor("complete", processBA, this, _hexaformatte(_extracttemp));
                    state = 106;
                    return;
                case 106:
                    //C
                    state = 21;
                    _extract = (String) result[0];
                    ;
                    // The decoded integer is in hundredths of a degree, rounded to one decimal.
                    // For example, 2346 gives "T=23.5". Only the first integer from the converted
                    // bytes is used.
                    parent._temp_sensor = "T="+ BA.NumberToString(Common.Round2(_bc.IntsFromBytes(parent._bc.HexToBytes(_extract))[0]/((double)100),1));
					
					Common.WaitFor("complete", processBA, this, _hexaformatte(_extracthydro));
                    state = 107;
                    return;
                case 107:
                    //C
                    state = 21;
                    _extract = (String) result[0];
                    parent._hydro_sensor = "H="+BA.NumberToString(_bc.IntsFromBytes(_bc.HexToBytes(_extract))[0]);
					
					Common.WaitFor("complete", processBA, this, _hexaformatte(_extractbatvolt));
                    state = 108;
                    return;
                case 108:
                    //C
                    state = 21;
                    _extract = (String) result[0];
                    // The decoded integer is in millivolts, rounded to two decimals. For example,
                    // 2950 gives 2.95 V.
                    _voltbatt = (float) (Common.Round2(_bc.IntsFromBytes(_bc.HexToBytes(_extract))[0]/((double)1000),2));
					
                    Common.LogImpl("52228260","Temperature : "+ parent._temp_sensor + " °C",0);
                    Common.LogImpl("52228261","Hydrométrie : "+ parent._hydro_sensor + " %",0);
                    Common.LogImpl("52228262","Tension Batt : "+BA.NumberToString(_voltbatt)+" v",0);
                    // Battery level in percent derived from the voltage above 2 V
                    _resultbatt = (long) (Common.Round2((_voltbatt-2)*100,0));
                    if (true) break;

                case 21:
                    //if
                    state = 26;
                    // The derived level is clamped to the range 0 to 100. For example, 2.95 V
                    // gives 95, 1.80 V gives -20 and is stored as 0, and 3.20 V gives 120 and is
                    // stored as 100.
                    if (_resultbatt<0) { 
                        state = 23;
                    }if (true) break;

                case 23:
                    //C
                    state = 26;
                    _resultbatt = 0;
                    if (true) break;

                case 26:
                    //C
                    state = 27;
                    ;
                    if (true) break;

                case 27:
                    //C
                    state = 32;
                    if (_resultbatt>100) { 
                        state = 29;
                    }
                    if (true) break;

                case 29:
                    //C
                    state = 32;
                    _resultbatt = 100;
                    if (true) break;

                case 32:
                    //C
                    state = 33;
                    ;
					//Manage Level Battery
                    parent._niv_batterie = BA.NumberToString(_resultbatt)+"%";
                    Common.LogImpl("52228268","Batterie : "+parent._niv_batterie,0);
                    parent._manager.Disconnect();

                    if (true) break;

                case 33:
                    //C
                    state = 42;
                    ;
                    if (true) break;

                case 35:
                    //C
                    state = 36;

                    if (true) break;

                case 36:
                    //C
                    state = 41;
                    if (_serviceid.equals(parent._service_battery)) { 
                        state = 38;
                    }
                    else {
                        state = 40;
                    }
                    if (true) break;

                case 38:
                    //C
                    state = 41;
					//Manage Level Battery
                    parent._niv_batterie = BA.NumberToString(_value[0])+"%";
                    Common.LogImpl("52228280","Level Battery : "+ BA.NumberToString(_value[0])+"%",0);
                    parent._manager.Disconnect();

                    if (true) break;

                case 40:
                    //C
                    state = 41;
					
					//Manage Temperature and Humidity
                    Common.LogImpl("52228283",Common.BytesToString(_value,(int) (0),_value.length,"UTF8"),0);
                    // The UTF-8 payload must contain a space. Field 0 becomes the temperature and
                    // field 1 the humidity. Without a second field, the read throws into the catch
                    // handler.
                    _data_sensor = Common.Regex.Split(" ",Common.BytesToString(_value,(int) (0),_value.length,"UTF8"));
                    parent._temp_sensor = _data_sensor[0];
                    parent._hydro_sensor = _data_sensor[1];
                    parent._manager.Disconnect();
					

                    if (true) break;

                case 41:
                    //C
                    state = 42;
                    ;
                    if (true) break;

                case 42:
                    //C
                    state = 93;
                    ;
                    if (true) break;

                case 44:
                    //C
                    state = 45;
                    if (true) break;

                case 45:
                    //if
                    state = 78;
                    // A valve frame needs bytes 0x02 then 0x01, and at least six bytes, because
                    // indexes 2 to 5 are read below. Any other frame in this mode is ignored.
                    if (_value[0]==0x02 && _value[1]==0x01) { 
                        state = 47;
                    }if (true) break;

                case 47:
                    //C
                    state = 48;
                    _data_power = BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power;

                    parent._list_log.Add("Notification Vanne en cours");

                    // The byte is rendered as two hex characters. The first is the high nibble
                    // (keypad lock) and the second is the low nibble (mode). The mode match is
                    // case-sensitive, so it only recognises uppercase "A", "C", "D" and "E".
                    _value2 = new byte[(int) (0 + 1)];
                    _value2[0] = _value[2];
                    _hexa_code = _bc.HexFromBytes(_value2);
                    if (true) break;

                case 48:
                    //select
                    state = 53;
                    // Only a high nibble of "0" counts as unlocked. Any other value is reported as
                    // locked.
                    switch (BA.switchObjectToInt( _hexa_code.substring((int) (0),(int) (1)),"0")) {
                        case 0: {
                            state = 50;
                            break;
                        }
                        default: {
                            state = 52;
                            break;
                        }
                    }
                    if (true) break;

                case 50:
                    //C
                    state = 53;
                    Common.LogImpl("52228308","Key Unlocked",0);
                    parent._list_log.Add("Key Unlocked : "+parent._local_sensor);
                    _data_power = _data_power+";Clavier Déverrouillé";
                    if (true) break;

                case 52:
                    //C
                    state = 53;
                    Common.LogImpl("52228313","Key Locked",0);
                    parent._list_log.Add("Key locked : "+parent._local_sensor);
                    _data_power = _data_power+";Clavier Verrouillé";
                    if (true) break;

                case 53:
                    //select
                    state = 66;
                    // A low nibble of 8 means auto, 9 manual and A holiday. C, D and E all map to
                    // boost. Any other nibble appends no mode field, which shifts the position of
                    // the later ';' fields.
                    switch (BA.switchObjectToInt( _hexa_code.substring((int) (1),(int) (2)),"8","9","A","C","D","E")) {
                        case 0: {
                            state = 55;
                            break;
                        }
                        case 1: {
                            state = 57;
                            break;
                        }
                        case 2: {
                            state = 59;
                            break;
                        }
                        case 3: {
                            state = 61;
                            break;
                        }
                        case 4: {
                            state = 63;
                            break;
                        }
                        case 5: {
                            state = 65;
                            break;
                        }
                    }
                    if (true) break;

                case 55:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Auto : "+parent._local_sensor);
                    _data_power = _data_power+";Contrôle Auto";
                    if (true) break;

                case 57:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Manuel : "+parent._local_sensor);
                    _data_power = _data_power+";Contrôle manuel";
                    if (true) break;

                case 59:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Vacance : "+parent._local_sensor);
                    _data_power = _data_power+";Mode vacance";
                    if (true) break;

                case 61:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Boost : "+parent._local_sensor);
                    _data_power = _data_power+";Mode Boost activé";
                    if (true) break;

                case 63:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Boost : "+parent._local_sensor);
                    _data_power = _data_power+";Mode Boost activé";
                    if (true) break;

                case 65:
                    //C
                    state = 66;
                    parent._list_log.Add("Mode Boost : "+parent._local_sensor);
                    _data_power = _data_power+";Mode Boost activé";
                    if (true) break;

                case 66:
                    //C
                    state = 67;
                    _byte1 = new byte[(int) (0 + 1)];
                    _byte1[0] = _value[3];
					
                    // Java bytes are signed, so a raw value above 127 prints as negative. The same
                    // applies to the battery and setpoint bytes below.
                    _temp2 = BA.NumberToString(_byte1[0]);
                    _vanneset = _temp2+"%";
                    parent._list_log.Add("Ouverture vanne :"+_vanneset+"% "+parent._local_sensor);
                    _data_power = _data_power+";Ouverture vanne :"+_vanneset;
                    _byte1 = new byte[(int) (0 + 1)];
                    _byte1[0] = _value[4];
                    _read_ble_bat = BA.NumberToString(_byte1[0]);
					Common.LogImpl("52228366","battery :"+_read_ble_bat,0);
                    parent._list_log.Add("battery :"+_read_ble_bat);
                    _byte1 = new byte[(int) (0 + 1)];
                    _byte1[0] = _value[5];
                    parent._read_ble_temp = BA.NumberToString(_byte1[0]);
                    // The setpoint byte counts half-degrees. For example, a raw value of 43 gives
                    // 21.5 °C.
                    parent._list_log.Add("Réglage température :"+BA.NumberToString(Double.parseDouble(parent._read_ble_temp)/2)+"°C "+parent._local_sensor);
                    _data_power = _data_power+";Réglage température :"+BA.NumberToString(Double.parseDouble(parent._read_ble_temp)/2)+"°C ";
                    // Reset before the scan, so an entry is added only when no stored entry has
                    // the same id_power.
                    _power_mesured = false;
                    if (true) break;

                case 67:
                    //C
                    state = 74;
                    group102 = parent._list_data_power;
                    index102 = 0;
                    groupLen102 = group102.getSize();
                    state = 109;
                    if (true) break;

                case 69:
                    //C
                    state = 70;
                    // An entry without a ';' has no field 1, and reading it throws into the catch
                    // handler.
                    _index_p = Common.Regex.Split(";",_data_p);
                    if (true) break;

                case 70:
                    //if
                    state = 73;
                    if (_index_p[1].equals(BA.NumberToString(parent._id_power))) { 
                        state = 72;
                    }if (true) break;

                case 72:
                    //C
                    state = 73;
                    _power_mesured = true;
                    if (true) break;

                case 73:
                    //C
                    state = 110;
                    ;
                    if (true) break;

                case 74:
                    //C
                    state = 77;
                    if (_power_mesured==false) { 
                        state = 76;
                    }
                    if (true) break;

                case 76:
                    //C
                    state = 77;
                    Common.LogImpl("52228389",_data_power,0);
                    parent._list_data_power.Add(BA.NumberToString(parent._thermo)+";"+_data_power);
                    if (true) break;

                case 77:
                    //C
                    state = 78;
                    ;
                    if (true) break;

                case 78:
                    //C
                    state = 93;
                    ;
                    if (true) break;

                case 80:
                    //C
                    state = 81;

                    if (true) break;

                case 81:
                    //if
                    state = 92;
                    // The power on/off characteristic is checked before the LED one, so it wins if
                    // both ids are equal.
                    if (_id.equals(parent._beewisetpoweronoff)) { 
                        state = 83;
                    }
                    else if (_id.equals(parent._beewiledoff)) { 
                        state = 91;
                    }if (true) break;

                case 83:
                    //C
                    state = 84;
                    ;
                    if (true) break;

                case 84:
                    //if
                    state = 89;
                    // _controlfilpilote inverts the meaning of the state byte. A value of 1 with
                    // the flag false, or 0 with the flag true, means power on ("1"). The opposite
                    // combination means off ("0"). Any other byte value leaves _read_ble_temp
                    // unchanged.
                    if (_value[0]==0x01 && parent._controlfilpilote==false || _value[0]==0x00 && parent._controlfilpilote==true) { 
                        state = 86;
                    }
                    else if (_value[0]==0x00 && parent._controlfilpilote==false || _value[0]==0x01 && parent._controlfilpilote==true) { 
                        state = 88;
                    }if (true) break;

                case 86:
                    //C
                    state = 89;
                    parent._read_ble_temp = BA.NumberToString(1);
                    Common.LogImpl("52228401","Power On",0);
                    if (true) break;

                case 88:
                    //C
                    state = 89;
                    parent._read_ble_temp = BA.NumberToString(0);
                    Common.LogImpl("52228405","Power Off",0);
                    if (true) break;

                case 89:
                    //C
                    state = 92;
                    ;
                    if (true) break;

                case 91:
                    //C
                    state = 92;
                    Common.LogImpl("52228410","Led Off",0);
                    if (true) break;

                case 92:
                    //C
                    state = 93;
                    ;
					
                    if (true) break;

                case 93:
                    //C
                    state = 94;
                    ;
					
                    if (true) break;

                case 94:
                    //C
                    state = 105;
                    ;
                    if (true) break;

                case 95:
                    //C
                    state = 98;
						
                if (true) break;

                case 97:
                    //C
                    state = 98;
                    catchState = 0;
                    Common.LogImpl("52228416", BA.ObjectToString(Common.LastException(processBA)),0);
					
                    Common.ReturnFromResumableSub(this,false);
					
					return;

                case 98:
                    //C
                    state = 103;
                    catchState = 0;
					
					if (parent._control_power == false) { 
                        state = 100;
                    }
                    else {
                        state = 102;
                    }
					
					if (true) break;
					
					case 100:
                    //C
                    state = 103;
                    if (true) break;
					
				case 102:
                    //C
                    state = 103;			
                    parent._manager.Disconnect();
                    Common.LogImpl("52228434","Device disconnect",0);
                    parent._list_log.Add("Device disconnect");
					// Resumes at case 111 after the pause.
					Common.Sleep(processBA, this, 2000);
                    state = 111;
					return;

                case 103:
                    //C
                    state = -1;
                    ;
                    if (true) break;

                case 104:
                    //for
                    state = 95;
                    if (index2 < groupLen2) {
                        state = 6;
                        // Each key of the characteristics map is a characteristic id. It drives
                        // both the value lookup and the beewi id comparison.
                        _id = BA.ObjectToString(group2.Get(index2));
                    }
                    if (true) break;

                case 105:
                    //C
                    state = 104;
                    ;
                    index2++;
                    if (true) break;

                case 109:
                    //for
                    state = 74;
                    if (index102 < groupLen102) {
                        state = 69;
                        _data_p = BA.ObjectToString(group102.Get(index102));
                    }
                    if (true) break;

                case 110:
                    //C
                    state = 109;
                    ;
                    index102++;
                    if (true) break;

                case 111:
                    //C
                    state = 103;
					// Cleared only after a successful run in control-power mode.
					parent._device_control_end = false;
                    Common.ReturnFromResumableSub(this,true);
                    return;

            }
        } catch (Exception e) {
			// An exception thrown while catchState is 0 is outside any try region and propagates.
			// Otherwise execution jumps to the handler state, and the exception is stored so that
			// LastException can report it in case 97.
			if (catchState == 0) {
				throw e;
			} else {
				state = catchState;
				processBA.setLastException(e);
			}
		}
            }
        }
    }

}
