package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class collecte_data_sensor extends Service {

    static collecte_data_sensor mostCurrent;

    public static BA processBA;

    //sensor data
    public static BleManager2 _manager = null;
    public static RuntimePermissions _rp = null;
    /**
     * Set when the setup download starts; while it is set, a waiting command file ends the service
     * instead of being processed.
     */
    public static boolean _scanstarded = false;
    /**
     * Set when a command file download starts; while true, the setup download is not started.
     */
    public static boolean _scanon_command = false;
    public static String _json_file_setup = "";

    public static boolean _searchdeviceerror = false;
    public static List _list_data_temp = null;
    public static int _oompteur_sensor = 0;
    public static int _compteur_power = 0;

    public static Timer _timer1 = null;
    /**
     * Counts _timer1 ticks since the last reset; _timer1_tick resets it when a scan is stopped.
     */
    public static int _delay = 0;
    //Gateway
    public static String _https_adress = "";
    public static String _https_adressparameters = "";
    public static String _deletephp = "";
    public static String _file_name = "";
    public static boolean _file_command_wainting = false;
    public static List _scan_sensor_data = null;
    public static Serial.BluetoothAdmin _admin = null;
    public static boolean _networkok = false;
    public static int _type_power = 0;
    public static int _hs110 = 0;
    public static boolean _control_power = false;
    public static List _list_log = null;
    public static boolean _stop_search = false;
    public static boolean _controlpower = false;
    public static boolean _updatetmax = false;
    public static String _diruser = "";
    public static String _diraccount = "";
    public static boolean _bluetoothobjectdetected = false;

    public param _param = null;
    public agent _agent = null;

    /**
     * Runs until the first wait, then returns; the rest continues when the awaited event resumes
     * the sub.
     */
    public static void _service_start(IntentWrapper startingIntent) throws Exception {
        new ResumableSub_Service_Start(null, startingIntent).resume(processBA, null);
    }

    /**
     * Returns a wrapper so callers can wait for "complete" on this sub.
     */
    public static Common.ResumableSubWrapper _set_power_device(String macAddressSensor, String tempLive, boolean devicePresent) throws Exception {
        ResumableSub_Set_Power_Device rsub = new ResumableSub_Set_Power_Device(null, macAddressSensor, tempLive, devicePresent);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _start_scan() throws Exception {
        new ResumableSub_start_scan(null).resume(processBA, null);
    }

    /**
     * Called on each tick of _timer1; _delay counts ticks since the last reset and is compared
     * against 30 and 60. While agent._wifilocked is set, the lock is released and the timer
     * stopped once _delay passes 30.
     */
    public static String _timer1_tick() throws Exception {
        _delay++;
        if (agent._wifilocked) {
            if (_delay > 30) {
                agent._wifilocked = false;
                _timer1.setEnabled(false);
            }
        } else if (_delay > 60 && _scan_sensor_data.getSize() > 0 && !_control_power
                || _delay > 60 && _bluetoothobjectdetected && !_control_power) {
            _timer1.setEnabled(false);
            _delay = 0;
            _stop_search = false;
            Common.LogImpl("51703951", "Arr\u00eat du scan forc\u00e9", 0);
            _manager.StopScan();
            _extract_data_ble();
        } else if (_control_power && _delay > 60 && _type_power != _hs110) {
            _timer1.setEnabled(false);
            _delay = 0;
            _searchdeviceerror = true;
            _manager.StopScan();
            Common.LogImpl("51703960", "Arr\u00eat du scan. Device non trouv\u00e9", 0);
        } else if (_delay > 60) {
            Common.LogImpl("51703963", "Reset Bluetooth", 0);
            _delay = 0;
            _activelocalisation();
            _admin.Disable();
            _timer1.setEnabled(false);
        }
        return "";
    }

    // Hardware address of the "eth0" interface as colon-separated hex, or "" if not found
    public static String getWifiMacAddress() {
        try {
            // Any exception, including from listing the interfaces, is caught below and yields "".
            Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            NetworkInterface networkInterface;
            do {
                if (!iterator.hasNext()) {
                    return "";
                }
                networkInterface = (NetworkInterface) iterator.next();
            } while (!networkInterface.getName().equalsIgnoreCase("eth0"));
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            int length = hardwareAddress.length;
            for (int i = 0; i < length; i++) {
                // For a Byte, %02X prints the unsigned value, so -1 gives "FF". For example, bytes
                // 0x0A and 0x1B build "0A:1B:", and the trailing colon is removed to give "0A:1B".
                builder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
            }
            // Guards against a zero-length address, which returns "".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static class ResumableSub_start_scan extends BA.ResumableSub {
        BA.IterableList group25;
        int groupLen25;
        int index25;
        boolean _result = false;
        String _cde = "";
        collecte_data_sensor parent;

        public ResumableSub_start_scan(collecte_data_sensor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State machine: "continue" runs the next state at once, while "break" leaves the
            // switch and hits "return", suspending until resume is called again. State -1 ends the
            // sub, and any later resume returns at once.
            while (true) {
                switch (this.state) {
                    case -1:
                        break;
                    case 0:
                        this.state = 1;
                        continue;
                    case 1:
                        this.state = 4;
                        // The manager is initialized only once and reused on later scans.
                        if (!collecte_data_sensor._manager.IsInitialized()) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        collecte_data_sensor._manager.Initialize(collecte_data_sensor.processBA, "manager");
                        continue;
                    case 4:
                        this.state = 5;
                        // Lists and counters are reset on every scan so results from a previous
                        // run are not carried over.
                        collecte_data_sensor._scan_sensor_data.Initialize();
                        collecte_data_sensor._scan_sensor_data.Clear();
                        collecte_data_sensor._list_data_temp.Initialize();
                        collecte_data_sensor._list_data_temp.Clear();
                        collecte_data_sensor._oompteur_sensor = 0;
                        collecte_data_sensor._compteur_power = 0;
                        continue;
                    case 5:
                        this.state = 53;
                        // Checks run in order: Bluetooth powered on, then coarse location
                        // permission, then network. A failed check only logs and ends the sub.
                        if (collecte_data_sensor._manager.getState() != BleManager2.STATE_POWERED_ON) {
                            this.state = 7;
                            continue;
                        }
                        if (!collecte_data_sensor._rp.Check("android.permission.ACCESS_COARSE_LOCATION")) {
                            this.state = 9;
                            continue;
                        }
                        // With the network up, the command or setup path follows; without it, the
                        // setup download still starts unless a command scan is under way.
                        if (collecte_data_sensor._networkok) {
                            this.state = 11;
                            continue;
                        }
                        this.state = 48;
                        continue;
                    case 7:
                        this.state = 53;
                        Common.LogImpl("51572883", "Not powered on.", 0);
                        continue;
                    case 9:
                        this.state = 53;
                        Common.LogImpl("51572886", "No location permission.", 0);
                        continue;
                    case 11:
                        this.state = 12;
                        continue;
                    case 12:
                        this.state = 46;
                        // A command file is only acted on after _read_infofile completes.
                        if (agent._type_file == agent._command_file) {
                            this.state = 14;
                            continue;
                        }
                        this.state = 41;
                        continue;
                    case 14:
                        this.state = 15;
                        // The wait is registered before the state is set to 54; on resume, case 54
                        // copies result[0] into _result and goes on at 15. States 55, 56 and 59 do
                        // the same for the other waits.
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                collecte_data_sensor._read_infofile(collecte_data_sensor._file_name));
                        this.state = 54;
                        break;
                    case 15:
                        this.state = 39;
                        // A waiting command is taken only when no setup scan has started;
                        // otherwise the service is ended.
                        if (collecte_data_sensor._file_command_wainting && !collecte_data_sensor._scanstarded) {
                            this.state = 17;
                            continue;
                        }
                        this.state = 38;
                        continue;
                    case 17:
                        this.state = 18;
                        // The waiting flag is cleared and _scanon_command set before the download,
                        // so later runs skip the setup download in states 42 and 49.
                        collecte_data_sensor._file_command_wainting = false;
                        collecte_data_sensor._scanon_command = true;
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                collecte_data_sensor._https_download_file(collecte_data_sensor._https_adress
                                        + collecte_data_sensor._diraccount + collecte_data_sensor._diruser + "/"
                                        + collecte_data_sensor._file_name));
                        this.state = 55;
                        break;
                    case 18:
                        this.state = 36;
                        // A failed download skips parsing and goes straight to deleting the local
                        // and remote copies.
                        if (_result) {
                            this.state = 20;
                        }
                        continue;
                    case 20:
                        this.state = 21;
                        param._read_file_setup(collecte_data_sensor.processBA, collecte_data_sensor._file_name);
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                param._read_file_setup(collecte_data_sensor.processBA, collecte_data_sensor._file_name));
                        this.state = 56;
                        break;
                    case 21:
                        this.state = 35;
                        if (_result) {
                            this.state = 23;
                        }
                        continue;
                    case 23:
                        this.state = 24;
                        continue;
                    case 24:
                        // iterate over the commands read from the setup file
                        this.state = 34;
                        group25 = param._list_read;
                        index25 = 0;
                        groupLen25 = group25.getSize();
                        this.state = 57;
                        continue;
                    case 26:
                        this.state = 27;
                        continue;
                    case 27:
                        this.state = 30;
                        // Command lines are matched exactly and case-sensitively; any other line
                        // is ignored. Each match only sets its flag, so several lines may set
                        // both.
                        if (_cde.equals("[ControlPower]")) {
                            this.state = 29;
                        }
                        continue;
                    case 29:
                        this.state = 30;
                        collecte_data_sensor._controlpower = true;
                        Common.LogImpl("51572909", "*********** Control Thermostat***********", 0);
                        collecte_data_sensor._list_log.Add("*********** Control Thermostat***********");
                        continue;
                    case 30:
                        this.state = 33;
                        if (_cde.equals("[UpdateTmax]")) {
                            this.state = 32;
                        }
                        continue;
                    case 32:
                        this.state = 33;
                        collecte_data_sensor._updatetmax = true;
                        Common.LogImpl("51572915", "*********** Control Sensor ***********", 0);
                        collecte_data_sensor._list_log.Add("*********** Control Sensor ***********");
                        continue;
                    case 33:
                        this.state = 58;
                        continue;
                    case 34:
                        this.state = 35;
                        continue;
                    case 35:
                        this.state = 36;
                        continue;
                    case 36:
                        this.state = 39;
                        // The local copy is deleted whether or not the setup file was read
                        // successfully.
                        File.Delete(File.getDirDefaultExternal(), collecte_data_sensor._file_name);
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                collecte_data_sensor._https_delete_file(collecte_data_sensor._https_adressparameters
                                        + collecte_data_sensor._diraccount + collecte_data_sensor._deletephp));
                        this.state = 59;
                        break;
                    case 38:
                        this.state = 39;
                        collecte_data_sensor._end_service();
                        continue;
                    case 39:
                        this.state = 46;
                        continue;
                    case 41:
                        this.state = 42;
                        continue;
                    case 42:
                        this.state = 45;
                        // The setup download starts only when no command scan is under way; it
                        // also marks the scan as started.
                        if (!collecte_data_sensor._scanon_command) {
                            this.state = 44;
                        }
                        continue;
                    case 44:
                        this.state = 45;
                        collecte_data_sensor._scanstarded = true;
                        Common.LogImpl("51572937",
                                ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><Trace Filename : "
                                + collecte_data_sensor._file_name, 0);
                        // The old file name is logged before it is replaced by the setup file
                        // name.
                        collecte_data_sensor._file_name = collecte_data_sensor._json_file_setup;
                        collecte_data_sensor._download_file();
                        continue;
                    case 45:
                        this.state = 46;
                        continue;
                    case 46:
                        this.state = 53;
                        continue;
                    case 48:
                        this.state = 49;
                        continue;
                    case 49:
                        this.state = 52;
                        if (!collecte_data_sensor._scanon_command) {
                            this.state = 51;
                        }
                        continue;
                    case 51:
                        this.state = 52;
                        collecte_data_sensor._scanstarded = true;
                        collecte_data_sensor._file_name = collecte_data_sensor._json_file_setup;
                        collecte_data_sensor._download_file();
                        continue;
                    case 52:
                        this.state = 53;
                        continue;
                    case 53:
                        this.state = -1;
                        continue;
                    case 54:
                        this.state = 15;
                        _result = (Boolean) result[0];
                        continue;
                    case 55:
                        this.state = 18;
                        _result = (Boolean) result[0];
                        continue;
                    case 56:
                        this.state = 21;
                        _result = (Boolean) result[0];
                        continue;
                    case 57:
                        this.state = 34;
                        // Index-based loop over param._list_read; an empty list goes straight to
                        // state 34.
                        if (index25 < groupLen25) {
                            this.state = 26;
                            _cde = BA.ObjectToString(group25.Get(index25));
                        }
                        continue;
                    case 58:
                        this.state = 57;
                        index25++;
                        continue;
                    case 59:
                        this.state = 39;
                        _result = (Boolean) result[0];
                        // Whatever the remote delete returns, the type is switched back to the
                        // setup file and the setup JSON download starts.
                        agent._type_file = agent._setup_file;
                        collecte_data_sensor._file_name = collecte_data_sensor._json_file_setup;
                        collecte_data_sensor._download_file();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static class ResumableSub_Set_Power_Device extends BA.ResumableSub {
        BA.IterableList group21;
        BA.IterableList group73;
        int groupLen21;
        int groupLen73;
        int index21;
        int index73;
        boolean _sensor_found = false;
        String _mac_address_power2 = "";
        String _ip_power2 = "";
        int _type_power2 = 0;
        int _actif_power2 = 0;
        boolean _power_multiple = false;
        String _id_power2 = "";
        double _temp_control_value = 0.0;
        double _value_temp = 0.0;
        double _temp_control_value2 = 0.0;
        double _value_temp2 = 0.0;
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
        collecte_data_sensor parent;
        String _macadresssensor;
        String _temp_live;
        boolean _devicepresent;

        /**
         * Keeps the call arguments for use across the sub's later states.
         */
        public ResumableSub_Set_Power_Device(collecte_data_sensor parent, String macAddressSensor, String tempLive, boolean devicePresent) {
            this.parent = parent;
            _macadresssensor = macAddressSensor;
            _temp_live = tempLive;
            _devicepresent = devicePresent;
        }
    }
}
