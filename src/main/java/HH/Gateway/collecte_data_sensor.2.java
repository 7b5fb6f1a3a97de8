package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Service whose state lives in static fields, shared by every call and kept between passes.
 */
public class collecte_data_sensor extends Service {
    static collecte_data_sensor mostCurrent;
	public static BA processBA;
	public static boolean _connected = false;
	public static String _service_battery = "";
	public static String _temp_sensor = "";
	public static String _hydro_sensor = "";
	public static List _list_data_temp = null;
	public static String _id_sensor = "";
	public static String _local_sensor = "";
	public static String _mac_adress_sensor = "";
	public static String _offset_temp = "";
	public static int _oompteur_sensor = 0;
	public static String _niv_batterie = "";
	public static Timer _timer1 = null;
	public static boolean _scanbluetoothstatus = false;
	public static int _mqttdevice = 0;
	public static boolean _controlfilpilote = false;
	public static List _list_data_power = null;
	public static int _type_control = 0;
	public static int _controltemp = 0;
	public static int _limittemp = 0;
	public static boolean _scanactif = false;
	public HH.Gateway.param _param = null;
	public HH.Gateway.servermqtt _servermqtt = null;

    /**
     * Matches the configured sensors against the MQTT device statuses, records the
     * temperature data and switches the Shelly relays according to the set point.
     */
    public static String _getmqttdevice() throws Exception {
        new Map();
        // The power list is rebuilt from scratch on every pass.
        _list_data_power.Clear();
        try {
            // Declared outside the loops, so its value carries over between sensors. If
            // Control_Type equals neither _limittemp nor _controltemp, the previous sensor's
            // setpoint (or 0.0) is used.
            double setpoint = 0.0;
            new Map();
            BA.IterableList sensorList = param._readjsonlist;
            int sensorCount = sensorList.getSize();
            for (int i = 0; i < sensorCount; i++) {
                Map entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) sensorList.Get(i));
                // Each configured entry is a single-key map whose key is the sensor name. "Sensor
                // 3" splits into two parts and yields "Sensor 3". A name with no space or several
                // spaces yields "Sensor ?".
                String[] nameParts = Regex.Split(" ", BA.ObjectToString(entry.GetKeyAt(0)));
                Map sensorConf = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) entry.Get(entry.GetKeyAt(0)));
                BA.IterableList deviceStatuses = servermqtt._liststatusdevice;
                int statusCount = deviceStatuses.getSize();
                for (int j = 0; j < statusCount; j++) {
                    Object status = deviceStatuses.Get(j);
                    // Status records are ';'-separated. Field 1 is the MAC, optionally prefixed
                    // with '*'. Field 2 is the relay state "on"/"off". Field 3 is a temperature,
                    // "-", or text containing "shelly". Field 4 is "-1" for a failed probe. A
                    // record with fewer than five fields throws and ends the pass.
                    String[] statusFields = Regex.Split(";", BA.ObjectToString(status));
                    // A leading '*' marks the address and is not part of it
                    String sensorMac;
                    if (statusFields[1].startsWith("*")) {
                        sensorMac = statusFields[1].substring(1);
                    } else {
                        sensorMac = statusFields[1];
                    }
                    if (sensorMac.equals(BA.ObjectToString(sensorConf.Get("SensorMacAddress")))) {
                        // Incremented once per matching status record and never reset in this
                        // method.
                        _oompteur_sensor++;
                        if (nameParts.length == 2) {
                            _id_sensor = "Sensor " + nameParts[1];
                        } else {
                            _id_sensor = "Sensor ?";
                        }
                        // A "-1" in field 4 takes precedence over any value in field 3.
                        if (statusFields[4].equals("-1")) {
                            Common.LogImpl("52555938",
                                    ">>>>>>>>>>>>>>>>>>>>>  La sonde de temp\u00e9rature est d\u00e9faillante: " + sensorMac, 0);
                            // The value "100" stands in for a reading. Against any setpoint at or
                            // below 100 it takes the off branch, so a failed or uninitialised
                            // probe never switches heating on.
                            _temp_sensor = "100";
                        } else if (!statusFields[3].contains("shelly") && !statusFields[3].equals("-")) {
                            // Rounded to one decimal, so "21.46" becomes "21.5". Non-numeric text
                            // here throws from parseDouble.
                            _temp_sensor = BA.NumberToString(Common.Round2(Double.parseDouble(statusFields[3]), 1));
                        } else {
                            Common.LogImpl("52555941",
                                    ">>>>>>>>>>>>>>>>>>>>>  La sonde de temp\u00e9rature n'est pas encore intialis\u00e9e: " + sensorMac, 0);
                            _temp_sensor = "100";
                        }
                        double setTemp = BA.ObjectToNumber(sensorConf.Get("SetTemp"));
                        _type_control = (int) BA.ObjectToNumber(sensorConf.Get("Control_Type"));
                        _local_sensor = BA.ObjectToString(sensorConf.Get("Localisation"));
                        _mac_adress_sensor = BA.ObjectToString(sensorConf.Get("SensorMacAddress"));
                        // MaxTemp is stored in _offset_temp and later parsed as a number, so it
                        // must hold numeric text.
                        _offset_temp = BA.ObjectToString(sensorConf.Get("MaxTemp"));
                        // This flag selects the inverted relay logic below.
                        _controlfilpilote = BA.ObjectToBoolean(sensorConf.Get("ControlFilPilote"));
                        _niv_batterie = "100";
                        _hydro_sensor = "H=-";
                        // The record layout is id;location;mac;T=temp;H=-;MaxTemp;battery;now. An
                        // example is "Sensor 3;Salon;<mac>;T=21.5;H=-;23;100;<ticks>". Humidity
                        // and battery are fixed values here.
                        String record = _id_sensor + ";" + _local_sensor + ";" + _mac_adress_sensor + ";T=" + _temp_sensor + ";"
                                + _hydro_sensor + ";" + _offset_temp + ";" + _niv_batterie + ";"
                                + BA.NumberToString(DateTime.getNow());
                        // This list is only appended to in this method and is never cleared here,
                        // so records build up across calls.
                        _list_data_temp.Add(record);
                        BA.IterableList devices = servermqtt._liststatusdevice;
                        // Relay decisions use the first entry of the status list, compared against
                        // the sensor's configured device addresses.
                        if (0 < devices.getSize()) {
                            Object device = devices.Get(0);
                            String[] deviceFields = Regex.Split(";", BA.ObjectToString(device));
                            String deviceMac = deviceFields[1];
                            // Limit mode uses MaxTemp as the setpoint. Control mode uses the lower
                            // of SetTemp and MaxTemp, so SetTemp 22 with MaxTemp 20 gives 20. If
                            // _limittemp and _controltemp are equal, limit mode wins.
                            if (_type_control == _limittemp) {
                                setpoint = Double.parseDouble(_offset_temp);
                                Common.LogImpl("52555971", ">>>>>>>> Mode limitation <<<<<<<<<", 0);
                            } else if (_type_control == _controltemp) {
                                Common.LogImpl("52555973", ">>>>>>>> Mode Contr\u00f4le <<<<<<<<<", 0);
                                if (setTemp <= Double.parseDouble(_offset_temp)) {
                                    setpoint = setTemp;
                                } else {
                                    setpoint = Double.parseDouble(_offset_temp);
                                }
                            }
                            // A device whose field 3 contains "shelly" produces no power entry and
                            // no command.
                            if (!deviceFields[3].contains("shelly")) {
                                // A "-1" in field 5 reports the device as unavailable (state -1)
                                // and sends no command.
                                if (deviceFields[5].equals("-1")) {
                                    // The power entry layout is
                                    // mqttdevice;id;location;mac;temp;state. State 1 means heating
                                    // demanded, 0 means not demanded, -1 means unavailable.
                                    _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                            + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";-1");
                                } else if (!_controlfilpilote) {
                                    // Heating runs only while the temperature is strictly below
                                    // the setpoint. With a setpoint of 20, 19.9 turns it on and
                                    // 20.0 turns it off. There is no hysteresis, so a reading that
                                    // moves across the setpoint flips the relay on successive
                                    // passes.
                                    if (Double.parseDouble(_temp_sensor) < setpoint) {
                                        // A command is sent only when the relay state differs from
                                        // the wanted state, so repeated passes do not resend it.
                                        // The power entry is added whether or not a command went
                                        // out or MQTT was connected.
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("off")) {
                                                // Only relay channel 0 of the device is addressed.
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                // When the broker is disconnected nothing is sent
                                                // and nothing is queued. The relay state stays
                                                // unchanged, so the next pass tries again.
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52555991",
                                                            ">>>>>>>>> Chauffage activ\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52555992", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52555993", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    // The target sub is called by name with topic and
                                                    // payload, so the name "sendmessage" must match the
                                                    // sub in servermqtt.
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "on");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";1");
                                        }
                                        // The second relay key is checked on its own, separate
                                        // from "DeviceMacAddress". If both keys hold the same
                                        // address, two commands are sent and two power entries are
                                        // added.
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("@DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("off")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556005",
                                                            ">>>>>>>>> Chauffage activ\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556006", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556007", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "on");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";1");
                                        }
                                    } else if (Double.parseDouble(_temp_sensor) >= setpoint) {
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("on")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556020",
                                                            ">>>>>>>>> Chauffage d\u00e9sactiv\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556021", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556022", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "off");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";0");
                                        }
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("@DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("on")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556036",
                                                            ">>>>>>>>> Chauffage d\u00e9sactiv\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556037", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556038", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "off");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";0");
                                        }
                                    }
                                } else if (_controlfilpilote) {
                                    // Pilot wire: relay logic is inverted (relay on = heating off)
                                    if (Double.parseDouble(_temp_sensor) < setpoint) {
                                        // In pilot-wire mode the relay is inverted, so heating is
                                        // wanted here and the relay is turned "off". The power
                                        // entry still reports 1, meaning heating demanded, not the
                                        // relay state.
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("on")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556052",
                                                            ">>>>>>>>> Chauffage activ\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556053", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556054", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "off");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";1");
                                        }
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("@DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("on")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556066",
                                                            ">>>>>>>>> Chauffage activ\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556067", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556068", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "off");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";1");
                                        }
                                    } else if (Double.parseDouble(_temp_sensor) >= setpoint) {
                                        // Inverted again: the target is reached, so a relay that
                                        // is "off" (heating running) is sent "on" to stop heating.
                                        // The entry reports 0.
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("off")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556081",
                                                            ">>>>>>>>> Chauffage d\u00e9sactiv\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556082", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556083", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "on");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";0");
                                        }
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("@DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("off")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52556097",
                                                            ">>>>>>>>> Chauffage d\u00e9sactiv\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52556098", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52556099", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "on");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";0");
                                        }
                                    }
                                }
                            }
                        }
                    } else if (sensorMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {}
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing field index or a non-numeric temperature or
            // MaxTemp, ends the pass for all remaining sensors. Entries already added stay in both
            // lists, and the Bluetooth step below still runs.
            processBA.setLastException(e);
            Common.LogImpl("52556122", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        // After the MQTT pass the service either continues with a Bluetooth scan or ends.
        if (_scanbluetoothstatus) {
            _timer1.setEnabled(true);
            _scanactif = true;
            _scan_sensor(_service_battery);
        } else {
            Common.LogImpl("52556132", ">>>>>>>>> Fonction Bluetooth d\u00e9sactiv\u00e9e <<<<<<<<<<", 0);
            _end_service();
        }
        return "";
    }

/**
 * Each of these wrappers starts its state machine at once. It runs until the first Wait For and
 * returns a wrapper the caller can Wait For until the sub completes.
 */
public static Common.ResumableSubWrapper _hexaformatte(String dataHexa) throws Exception{
ResumableSub_HexaFormatte res = new ResumableSub_HexaFormatte(null,dataHexa);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _https_delete_file(String filename) throws Exception{
ResumableSub_Https_delete_File res = new ResumableSub_Https_delete_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

// Event target for "Wait For JobDone"
public static void _jobdone() throws Exception{
}

public static Common.ResumableSubWrapper _https_download_file(String filename) throws Exception{
ResumableSub_Https_Download_File res = new ResumableSub_Https_Download_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _https_upload_file(String filename) throws Exception{
ResumableSub_Https_Upload_File res = new ResumableSub_Https_Upload_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _info_ble_device(String macAddress) throws Exception{
ResumableSub_Info_BLE_device res = new ResumableSub_Info_BLE_device(null,macAddress);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _initconf() throws Exception{
ResumableSub_InitConf res = new ResumableSub_InitConf(null);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _initlocalisation(Map dataMap) throws Exception{
ResumableSub_InitLocalisation res = new ResumableSub_InitLocalisation(null,dataMap);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _initvar() throws Exception{
ResumableSub_InitVar res = new ResumableSub_InitVar(null);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _installapkgateway() throws Exception{
ResumableSub_InstallAPKGateway res = new ResumableSub_InstallAPKGateway(null);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _json_power(boolean createFile) throws Exception{
ResumableSub_Json_Power res = new ResumableSub_Json_Power(null,createFile);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _json_sensor(boolean createFile) throws Exception{
ResumableSub_Json_Sensor res = new ResumableSub_Json_Sensor(null,createFile);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

public static Common.ResumableSubWrapper _json_setup(boolean createFile) throws Exception{
ResumableSub_Json_Setup res = new ResumableSub_Json_Setup(null,createFile);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}
}
