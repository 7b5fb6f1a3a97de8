package HH.Gateway;

import adr.stringfunctions.stringfunctions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.SFtpWrapper;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.airlinemates.mlwifi.MLwifi;

import flm.b4a.cache.Cache;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class collecte_data_sensor extends Service {
	/**
	 * Broadcast entry point: every broadcast it receives starts collecte_data_sensor, with the
	 * received intent attached under the "b4a_internal_intent" extra so that the start handling
	 * gets the triggering intent.
	 */
	public static class collecte_data_sensor_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (collecte_data_sensor) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, collecte_data_sensor.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}

    /**
     * Instance currently running, set in onCreate and cleared in onDestroy. _end_service,
     * Service_Start and the resumable subs reach the ServiceHelper and the module references
     * through it, so they expect the service to be alive when they run.
     */
    static collecte_data_sensor mostCurrent;
    /**
     * Process-wide BA context, created by the first onCreate and kept for the life of the process.
     * Every resumable sub resumes on it, Wait For registers on it, and setLastException stores
     * errors here so that LastException can report them.
     */
    public static BA processBA;
    public static String _trace = "";
    //sensor data
    public static BleManager2 _manager = null;
    public static String _currentstatetext = "";
    public static int _currentstate = 0;
    /**
     * True between a BLE Connected event and the next Disconnected event; service_destroy also
     * clears it.
     */
    public static boolean _connected = false;
    public static String _connectedname = "";
    /**
     * Services reported by the last BLE connection, replaced on every Connected event.
     */
    public static List _connectedservices = null;
    public static RuntimePermissions _rp = null;
    public static ByteConverter _bc = null;
    /**
     * _progsensortype, _location and _typesensor are filled by CreateAccountHHDOne from the
     * account file before the installation service is started.
     */
    public static String _progsensortype = "";
    public static String _location = "";
    public static boolean _typesensor = false;
    public static boolean _typedevice = false;
    public static boolean _typebeacon = false;
    /**
     * Set by InitLocalisation from the optional "Home<n>Log" key of the matching home entry; it
     * keeps its previous value when that key is absent.
     */
    public static boolean _tracelog = false;
    /**
     * Set when the setup download starts; while it is set, a waiting command file ends the service
     * instead of being processed.
     */
    // control if BLE scan is started
    public static boolean _scanstarded = false;
    /**
     * Set when start_scan downloads a waiting command file. While it is set, the setup-download
     * branches of start_scan are skipped; PrepareUpdate_files clears it at the end of the run.
     */
    public static boolean _scanon_command = false;
    /**
     * Setup file name "<home>_setup.json", set by Service_Start once a home name is known. While
     * it is empty, Service_Start ends the service instead of scanning.
     */
    public static String _json_file_setup = "";
    /**
     * These three timing values come from ConfLocal.json through InitConf and are written back
     * unchanged when Service_Start rewrites that file after a Wi-Fi change.
     */
    public static int _timeoutdetectdevicedefault = 0;
    public static int _delaycontroldevicestatus = 0;
    public static int _delaystartanalyze = 0;
    /**
     * Read by Service_Start: when false and the MQTT service is paused, that service is started
     * after half a second; when true, only its IP is logged.
     */
    public static boolean _restartservicemqtt = false;
    /**
     * Becomes true at the end of PrepareUpdate_files. While it is false, every plug write done by
     * Manager_Connected also writes 0 to the LED characteristic.
     */
    public static boolean _statusgateway = false;
    /**
     * _servicebeewi and _beewicaracteristic are the pair that Manager_Connected writes _cde_ble
     * to; Prog_Beewi sets them to the on/off service and characteristic before every command.
     */
    public static String _servicebeewi = "";
    public static String _beewicaracteristic = "";
    public static String _servicebeewipoweronoff = "";
    public static String _beewisetpoweronoff = "";
    public static String _beewigetconso = "";
    /**
     * Passed as the scan filter when a BLE plug must be searched; Set_Power_Device sets it to ""
     * so that the scan reports every device.
     */
    public static String _servicedevicename = "";
    public static String _beewidevicename = "";
    public static String _serviceledoff = "";
    public static String _beewiledoff = "";
    public static String _service_battery = "";
    public static String _level_battery = "";
    public static String _service_temperature = "";
    public static String _temperature = "";
    public static String _service_temperatureclassicsensor = "";
    public static String _temperatureclassicsensor = "";
    public static String _service_temperatureminisensor = "";
    public static String _temperatureminisensor = "";
    public static String _service_doors2 = "";
    public static String _notifdoors2 = "";
    public static String _service_doors = "";
    public static String _notifdoors = "";
    /**
     * Temperature of the current sensor, normally "T=<value>" as received; GetMQTTDevice stores
     * the bare number and the defaults use "100". Consumers that need the number strip the first
     * two characters, so "T=21.5" gives 21.5.
     */
    public static String _temp_sensor = "";
    /**
     * Humidity of the current sensor as "H=<value>", or a fixed placeholder when none was read.
     */
    public static String _hydro_sensor = "";
    public static String _service_ble_electrovanne = "";
    public static String _command_ble_electrovanne = "";
    public static String _notify_ble = "";
    /**
     * Command bytes for the next BLE write: the date frame built by Set_Power_Device for a valve,
     * the set-point frame from Prog_thermo, or the single on/off byte from Prog_Beewi.
     * Manager_Connected writes whatever it holds at connection time, so it must be set before
     * Info_BLE_device connects.
     */
    public static byte[] _cde_ble = null;
    public static String _tplink_get_conso = "";
    public static String _tplink_set_poweron = "";
    public static String _tplink_set_poweroff = "";
    /**
     * Set by _timer1_tick when a power-device scan has run for over 60 seconds; the wait loops in
     * Set_Power_Device poll it together with _thermo_found and leave when either is true.
     */
    public static boolean _searchdeviceerror = false;
    /**
     * Hardware address of eth0 from getWifiMacAddress. With its colons removed it names the
     * account file and is matched against the home entries of Localisation.json.
     */
    public static String _macaddress = "";
    public static Phone _phone1 = null;
    public static nb6 _notif_mess = null;
    public static NotificationWrapper _notif_sensor = null;
    /**
     * One record per sensor for the current run, ";"-separated: id, location, sensor address,
     * temperature, humidity, MaxTemp, battery and the DateTime ticks of the reading. Json_Sensor
     * maps these eight fields by position, so every producer must keep this order.
     */
    public static List _list_data_temp = null;
    public static String _id_sensor = "";
    public static String _local_sensor = "";
    public static String _mac_adress_sensor = "";
    public static String _mac_address_power = "";
    public static String _ip_power = "";
    /**
     * "Pilote" value of the current entry; the single-device power step runs only when it is 1.
     */
    public static int _actif_power = 0;
    /**
     * Holds the entry's "MaxTemp" text. The control code parses it as the upper temperature limit,
     * so a non-numeric value makes the parse throw.
     */
    public static String _offset_temp = "";
    /**
     * Number of configured sensors matched in the current pass; DeviceFound stops the scan once it
     * equals the number of entries in param._readjsonlist.
     */
    public static int _compteur_sensor = 0;
    public static int _compteur_power = 0;
    /**
     * Set by Extract_data_BLE just before it calls _disconnect and cleared by
     * manager_disconnected, so the power step after a collection starts once even if a real
     * Disconnected event also arrives.
     */
    public static boolean _endofmesure = false;
    public static String _local_home = "";
    public static String _ident_sensor = "";
    public static String _niv_batterie = "";
    /**
     * False while the temperature is read, true on the extra connection that Extract_data_BLE
     * makes to a classic sensor, where Manager_Connected reads the battery level instead of
     * subscribing to temperature.
     */
    public static boolean _notif_batterie = false;
    /**
     * One-second timer bound to _timer1_tick in _service_create; enabling it starts the 30- and
     * 60-second watchdogs counted in _delay.
     */
    public static Timer _timer1 = null;
    /**
     * Seconds counted by _timer1_tick since the last reset; callers set it to 0 when they enable
     * the timer so that each watchdog starts from zero.
     */
    public static int _delay = 0;
    /**
     * Home name of this gateway, from Localisation.json or from the account file. It prefixes
     * every data, setup, command and history file name and becomes the user folder through
     * InitConf.
     */
    public static String _localisation = "";
    public static SFtpWrapper _s_ftp_transfert = null;
    /**
     * The one HTTP job used for every download, upload, delete and file listing. Each sub waits
     * for its JobDone and calls _release before finishing, so transfers must not overlap;
     * credentials are set on it right before each request.
     */
    public static httpjob _https_transfert = null;
    public static String _https_adresshhdone = "";
    //Gateway
    public static String _https_adress = "";
    /**
     * Upload URL built from the parameters address and the upload script. InitVar rebuilds it from
     * the parameter file, and Https_Upload_File replaces it by the account folder's script
     * whenever _repupload is not "HHDOne".
     */
    public static String _https_adress_php = "";
    public static String _https_read_file_php = "";
    public static String _https_adress_delete = "";
    public static String _https_adress_upload3php = "";
    public static String _https_adressparameters = "";
    public static String _https_adresscustomers = "";
    public static String _uploadphp = "";
    public static String _deletephp = "";
    public static String _https_adressone = "";
    public static String _https_loginone = "";
    public static String _https_pwdone = "";
    public static String _https_loginoneuser = "";
    public static String _https_pwdoneuser = "";
    public static String _wifissid = "";
    public static String _wifipassword = "";
    /**
     * From ConfLocal.json: when true, Download_file takes the temperatures from MQTT device
     * statuses through GetMQTTDevice instead of scanning BLE sensors.
     */
    public static boolean _servermqttstatus = false;
    /**
     * From ConfLocal.json: when false, GetMQTTDevice ends the service right after its MQTT pass
     * instead of going on to a BLE scan.
     */
    public static boolean _scanbluetoothstatus = false;
    public static int _timeautochange = 0;
    public static String _json_file_data_power = "";
    public static String _json_file_histo = "";
    public static String _json_file_data = "";
    /**
     * Name of the file the current step works on. Upload, delete and several reads take it from
     * here rather than from an argument, so it must be set immediately before each such call; one
     * run overwrites it many times.
     */
    public static String _json_file_name = "";
    public static String _json_file_command = "";
    public static String _file_data_power = "";
    public static String _file_histo = "";
    public static String _file_data = "";
    public static String _file_name = "";
    public static String _file_setup = "";
    public static String _file_command = "";
    /**
     * Set by read_infoFile when the server lists the command file that was asked for; start_scan
     * consumes and clears it.
     */
    public static boolean _file_command_wainting = false;
    public static String _log_histo = "";
    public static String _pathserver = "";
    /**
     * Transfer status, one of the codes set in _process_globals (0 for none up to 5 for error);
     * the transfer subs set the download-working code and PrepareUpdate_files sets done.
     */
    public static int _jobstatus = 0;
    public static int _status_none = 0;
    public static int _status_upload_working = 0;
    public static int _status_download_working = 0;
    public static int _status_done = 0;
    public static int _status_destroy = 0;
    public static int _statut_error = 0;
    public static IntentWrapper _i = null;
    /**
     * Sensors seen in the current scan and found in the configuration, each as
     * "id;location;address;MaxTemp;advertised name"; Extract_data_BLE connects to them in this
     * order.
     */
    public static List _scan_sensor_data = null;
    /**
     * Bluetooth adapter control; its StateChanged events reach _admin_statechanged once
     * _service_create has initialized it with the "admin" prefix.
     */
    public static Serial.BluetoothAdmin _admin = null;
    public static boolean _bluetoothstate = false;
    public static boolean _bluetoothstate_off = false;
    public static boolean _networkok = false;
    /**
     * "Type" of the power device of the sensor being handled. It is compared with _thermo, _beewi,
     * _hs110 and _mqttdevice to pick the control path, and PrepareUpdate_files reads the value
     * left by the last sensor handled.
     */
    public static int _type_power = 0;
    /**
     * Device type codes. They are compared with _type_power and written as the first field of
     * every _list_data_power record.
     * Type codes compared with field 0 of power entries to choose the field layout.
     */
    public static int _hs110 = 0;
    public static int _beewi = 0;
    public static int _thermo = 0;
    public static int _mqttdevice = 0;
    /**
     * "ControlFilPilote" of the current entry. When true, every relay or plug command is inverted:
     * on means heating off. For example, with the temperature below its set point the code sends
     * "off" to a relay and writes byte 0 to a plug.
     */
    public static boolean _controlfilpilote = false;
    /**
     * When true, DeviceFound connects only to a device named "standard demo" and Manager_Connected
     * subscribes to the door notifications.
     */
    public static boolean _control_doors = false;
    /**
     * True while Set_Power_Device drives a device. DeviceFound, Manager_DataAvailable and
     * Manager_Connected check it first to switch from sensor reading to device handling, and
     * _timer1_tick uses it to choose the device-not-found timeout.
     */
    public static boolean _control_power = false;
    /**
     * Set true before a device command is sent (Info_BLE_device, Prog_Beewi, Prog_thermo) and
     * false when Set_Power_Device starts and when Manager_DataAvailable finishes a device
     * exchange.
     */
    public static boolean _device_control_end = false;
    /**
     * Shared result of the last device exchange, as text: "0" or "1" for a plug or relay state,
     * "-1" when the device did not answer, a valve set point in half degrees after a valve
     * notification, or "" before any answer. Info_BLE_device clears it before connecting and
     * treats it still being "" afterwards as a failed read.
     */
    public static String _read_ble_temp = "";
    /**
     * History lines "address;temperature;humidity;device state" for this run; PrepareUpdate_files
     * appends them to the monthly history file.
     */
    public static List _histo_sensor = null;
    public static int _nbre_filetoupload = 0;
    public static int _file_count = 0;
    /**
     * Text log of the run; PrepareUpdate_files writes it to log.txt, and Service_Start clears it
     * before the scan.
     */
    public static List _list_log = null;
    /**
     * Device records of the run, each starting with the device type code. Json_Power picks its
     * field layout from that first field, so each producer must keep the field count of its type:
     * seven for a network plug, six for relay and BLE plug records, eight for valve records.
     */
    public static List _list_data_power = null;
    /**
     * Number taken from the entry key "Pilote <n>" of the sensor being handled; it is field 1 of
     * the device records and the suffix of the "Power <n>" key in the JSON.
     */
    public static int _id_power = 0;
    /**
     * For a valve it asks Manager_Connected to enable notifications before writing; for a plug it
     * asks for a read of the on/off state instead of a write.
     */
    public static boolean _read_notif_power = false;
    /**
     * Set by Manager_Connected when setting up or writing the device throws; Info_BLE_device then
     * retries once and afterwards reports failure.
     */
    public static boolean _read_write_failed = false;
    public static int _protocol = 0;
    /**
     * Asks DeviceFound to stop the scan at the next advertisement; reset to false whenever a scan
     * is stopped.
     */
    public static boolean _stop_search = false;
    /**
     * Connection states compared with tpl_echange._statut_connetion; the failed state makes
     * Set_Power_Device search the plug's IP again.
     */
    public static int _noconnected = 0;
    public static int _okconnected = 0;
    public static int _failconnected = 0;
    /**
     * "address;IP" pairs for network plugs found at a new IP during this run; PrepareUpdate_files
     * writes them into the setup file.
     */
    public static List _list_newip_device = null;
    /**
     * Set by Set_Power_Device; PrepareUpdate_files writes and uploads the power JSON only when it
     * is true.
     */
    public static boolean _power_available = false;
    /**
     * Set by DeviceFound after a power-device scan sees the wanted address; the wait loops in
     * Set_Power_Device read it and reset it after use.
     */
    public static boolean _thermo_found = false;
    /**
     * Control mode of the current entry, 1 for control and 2 for limitation; _type_control2 holds
     * the mode of the entry's second device.
     */
    public static int _type_control = 0;
    public static int _type_control2 = 0;
    /**
     * Set-point rule for the two modes: limitation uses MaxTemp; control uses SetTemp unless it
     * exceeds MaxTemp. Example: with MaxTemp 21, SetTemp 23 gives 21 in both modes, while SetTemp
     * 19 gives 19 in control and 21 in limitation.
     */
    public static int _controltemp = 0;
    public static int _limittemp = 0;
    public static JSONParser _json = null;
    public static JSONParser.JSONGenerator _jg = null;
    /**
     * Set by a "[ControlPower]" line of the command file; the power step then runs EnumProgThermo
     * instead of ReadWrite_info_Power.
     */
    public static boolean _controlpower = false;
    /**
     * Set by an "[UpdateTmax]" line of the command file; PrepareUpdate_files then rewrites and
     * uploads the setup file from the command entries.
     */
    public static boolean _updatetmax = false;
    public static MLwifi _mywifi = null;
    public static String _numhhdone = "";
    /**
     * Account file name: "HHDOne", then the address without colons, then ".json";
     * ReturnStatutACtion uploads its answer as "R" followed by this name.
     */
    public static String _fileaccount = "";
    public static String _jsonfileparam = "";
    public static String _jsonsoftversion = "";
    public static String _jsonapkversion = "";
    /**
     * Folder the next upload or delete goes to. "HHDOne" selects the main account and the link
     * given by the caller; any other value selects the user account and the account folder's
     * script.
     */
    public static String _repupload = "";
    public static String _dirreadfile = ""; //path for read info files
    public static String _jsonconflocal = "";
    public static String _jsonlocalisation = "";
    /**
     * _diruser is the home name and _diraccount the customers folder plus the user login and "/",
     * both set by InitConf; user file paths are built as _diraccount + _diruser + "/" + file name.
     */
    public static String _diruser = "";
    public static String _diraccount = "";
    public static String _refsensor = "";
    public static String _refsensormini = "";
    public static String _refthermo = "";
    public static String _refbeewi = "";
    /**
     * Advertised name of the sensor being read, from field 4 of its scan record; it decides which
     * characteristics are used and how the received bytes are decoded.
     */
    public static String _bleprogsensortype = "";
    /**
     * Base address of the next download; Service_Start sets it before each file it fetches.
     */
    public static String _adressdownload = "";
    /**
     * True while a sensor scan is running; _admin_statechanged and Service_Start start a new scan
     * only when it is false.
     */
    public static boolean _scanactif = false;
    /**
     * Set by every DeviceFound event; lets _timer1_tick end a scan after 60 seconds when something
     * was seen, even if no configured sensor matched.
     */
    public static boolean _bluetoothobjectdetected = false;
    public static Phone.PhoneWakeState _pws = null;
    public static Cache _cache = null;
    public static int _memorysize = 0;
    public static int _disksize = 0;
    /**
     * Service helper of this instance, used to leave automatic foreground mode on API 26 and
     * later.
     */
    private ServiceHelper _service;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public param _param = null;
    public agent _agent = null;
    public tpl_echange _tpl_echange = null;
    public tpl_power_control _tpl_power_control = null;
    public scan_power _scan_power = null;
    public installation _installation = null;
    public logviewer _logviewer = null;
    public servermqtt _servermqtt = null;
    public jsonfileaction _jsonfileaction = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Class reference that StartService, StopService and CallSub use to address this service.
     */
    public static Class<?> getObject() {
        return collecte_data_sensor.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code run from the process globals and from
        // Service_Create can reach this instance.
        mostCurrent = this;
        // processBA survives a service restart within the same process, so the module set-up below
        // runs only once per process.
        if (processBA == null) {
            processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.collecte_data_sensor");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // initializeProcessGlobals of main runs each module's process globals,
                // _process_globals here among them, which creates the timer, the BLE manager and
                // the lists before any event can use them.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, null);
            } catch (Exception e) {
                // A failure there aborts the creation of the service instead of continuing with
                // globals that were never created.
                throw new RuntimeException(e);
            }
            // Indexes this class's subs by name, so that raiseEvent and htSubs lookups such as
            // "service_start" find them.
            processBA.loadHtSubs(getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // processBA must know the live service before Service_Create runs, since its subs stop and
        // configure this instance.
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.collecte_data_sensor", processBA, _service,
                    Common.Density);
        }
        // When the starter service is not ready yet, Service_Create is deferred and raised later
        // by the wait-for-layout runnable queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (collecte_data_sensor) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Legacy callback, routed through onStartCommand so that both entry points handle a start
        // the same way.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // StarterHelper runs handleStart now when the starter is ready; when it returns false, the
        // runnable queued below raises Service_Create and then handleStart once the layout is
        // done.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                collecte_data_sensor.this.handleStart(intent);
            }
        })) {
            // starter service not ready yet: create and start once layout is done
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    collecte_data_sensor.processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (collecte_data_sensor) Create **");
                    collecte_data_sensor.processBA.raiseEvent(null, "service_create");
                    collecte_data_sensor.this.handleStart(intent);
                    // Removes the pending wait once the deferred create and start have run.
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // Runs after the start has been dispatched or queued; hooks receive the original intent,
        // flags and start id.
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // START_NOT_STICKY: if Android kills the process, the service is not
        // recreated until a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // No extra handling: the service keeps running when its task is removed.
        super.onTaskRemoved(intent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (collecte_data_sensor) Start **");
        // The start sub is optional; when absent, a start runs nothing.
        Method method = processBA.htSubs.get("service_start");
        if (method != null) {
            // Service_Start takes a parameter, so it receives a wrapper built from the received
            // intent; a parameterless sub would be raised without it.
            if (method.getParameterTypes().length > 0) {
                IntentWrapper wrapper = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", wrapper);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Service_Destroy is raised before processBA.service and mostCurrent are cleared, so it
        // can still reach them.
        super.onDestroy();
        BA.LogInfo("** Service (collecte_data_sensor) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        // Marks the context as paused, which is what IsPaused reports to other modules.
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start and stop this service.
        return null;
    }

    // Re-enables network location through a root shell script
    public static String _activelocalisation() throws Exception {
        // Two files are written in the internal cache: "runner" feeds the "command" file to su,
        // and "command" holds the settings line followed by exit, so the setting runs in a root
        // shell. _timer1_tick calls this before it disables the adapter.
        StringBuilderWrapper stdOut = new StringBuilderWrapper();
        StringBuilderWrapper stdErr = new StringBuilderWrapper();
        new Phone();
        stdOut.Initialize();
        stdErr.Initialize();
        String runnerPath = File.Combine(File.getDirInternalCache(), "runner");
        String commandPath = File.Combine(File.getDirInternalCache(), "command");
        File.WriteString(File.getDirInternalCache(), "runner", "su < " + commandPath);
        File.WriteString(File.getDirInternalCache(), "command",
                "settings put secure location_providers_allowed +network\nexit");
        Common.LogImpl("52162702", "R\u00e9activation Localisation", 0);
        _list_log.Add("R\u00e9activation Localisation");
        // Runs the runner script with sh and waits for the shell; stdout and stderr collect its
        // output, which is not read afterwards.
        Phone.Shell("sh", new String[]{runnerPath}, stdOut.getObject(), stdErr.getObject());
        return "";
    }

    public static String _admin_statechanged(int newState, int oldState) throws Exception {
        // Adapter event: the new state is logged as a number, then the on and off flags are
        // derived from it.
        Common.LogImpl("5851972", "state changed: " + BA.NumberToString(newState), 0);
        _bluetoothstate = newState == _admin.STATE_ON;
        _bluetoothstate_off = newState == _admin.STATE_OFF;
        // When the adapter comes on, a scan starts unless one is already active; when it reports
        // off, Enable is called again, which is how the adapter returns after _timer1_tick
        // disables it.
        if (_bluetoothstate) {
            if (!_scanactif) {
                _start_scan();
            }
        } else if (_bluetoothstate_off) {
            _admin.Enable();
        }
        return "";
    }

    public static boolean _application_error(B4AException error, String stackTrace) throws Exception {
        // Returning true leaves uncaught errors to the runtime's default handling.
        return true;
    }

    public static String _controlreseau() throws Exception {
        try {
            // Pings a fixed host with a 10-second timeout; _networkok then gates every HTTPS step
            // of the run.
            _networkok = _mywifi.isOnlinePing4("www.google.com", 10000L);
            if (!_networkok) {
                Common.LogImpl("51114117",
                        ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Pas de r\u00e9seau Internet <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
                        0);
            }
        } catch (Exception e) {
            // On an exception the error is logged and _networkok keeps its previous value.
            processBA.setLastException(e);
            Common.LogImpl("51114120", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    public static Common.ResumableSubWrapper _createaccounthhdone() throws Exception {
        // The sub runs up to its first wait now; callers Wait For the returned wrapper's
        // "complete" event, whose value is the integer status.
        ResumableSub_CreateAccountHHDOne resumableSub = new ResumableSub_CreateAccountHHDOne(null);
        resumableSub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                resumableSub);
    }

    /**
     * Empty target for the "complete" event that every Wait For on a resumable-sub wrapper in this
     * service waits on.
     */
    public static void _complete(boolean success) throws Exception {}

    public static Object _createfileprovideruri(String dir, String fileName) throws Exception {
        // Builds a content Uri for a file through FileProvider.getUriForFile, with the app package
        // plus ".provider" as authority; a provider with that authority must be declared in the
        // manifest or the call throws.
        JavaObject fileProvider = new JavaObject();
        JavaObject context = new JavaObject();
        context.InitializeContext(processBA);
        fileProvider.InitializeStatic("androidx.core.content.FileProvider");
        JavaObject file = new JavaObject();
        file.InitializeNewInstance("java.io.File", new Object[]{dir, fileName});
        Object[] args = new Object[3];
        args[0] = context.getObject();
        args[1] = B4AApplication.getPackageName() + ".provider";
        args[2] = file.getObject();
        return fileProvider.RunMethod("getUriForFile", args);
    }

    public static String _disconnect() throws Exception {
        // Closes the BLE link, then runs the Disconnected handler directly instead of waiting for
        // the event; with _endofmesure set, this starts the power step at once.
        _manager.Disconnect();
        _manager_disconnected();
        return "";
    }

    public static void _download_file() throws Exception {
        // Starts the download chain without waiting for it; the caller goes on immediately.
        new ResumableSub_Download_file(null).resume(processBA, null);
    }

    public static String _end_service() throws Exception {
        // On API 26 and later the automatic foreground mode is ended first.
        if (Phone.getSdkVersion() >= 26) {
            mostCurrent._service.StopAutomaticForeground();
        }
        // The two network-plug services are stopped along with this one, so no plug exchange
        // continues after the run.
        Common.StopService(processBA, tpl_echange.getObject());
        Common.StopService(processBA, scan_power.getObject());
        Common.StopService(processBA, getObject());
        return "";
    }

    public static void _enumprogthermo() throws Exception {
        // EnumProgThermo and Extract_data_BLE are started without a wrapper, so nothing can wait
        // for their end.
        new ResumableSub_EnumProgThermo(null).resume(processBA, null);
    }

    public static void _extract_data_ble() throws Exception {
        new ResumableSub_Extract_data_BLE(null).resume(processBA, null);
    }

    /**
     * Matches the configured sensors against the MQTT device statuses, records the
     * temperature data and switches the Shelly relays according to the set point.
     */
    public static String _getmqttdevice() throws Exception {
        // Each entry of param._readjsonlist is a map with one key, "Pilote <n>", whose value holds
        // that sensor's configuration; each entry of servermqtt._liststatusdevice is a
        // ";"-separated status line whose fields 1 to 5 are read below.
        new Map();
        // Cleared first, so the power JSON of this run holds only this pass's records.
        _list_data_power.Clear();
        try {
            double setpoint = 0.0;
            new Map();
            BA.IterableList sensorList = param._readjsonlist;
            int sensorCount = sensorList.getSize();
            for (int i = 0; i < sensorCount; i++) {
                Map entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) sensorList.Get(i));
                // Splitting the key on a space yields the number: "Pilote 3" gives ["Pilote","3"]
                // and the id "Sensor 3"; a key of any other shape gives "Sensor ?".
                String[] nameParts = Regex.Split(" ", BA.ObjectToString(entry.GetKeyAt(0)));
                Map sensorConf = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) entry.Get(entry.GetKeyAt(0)));
                BA.IterableList deviceStatuses = servermqtt._liststatusdevice;
                int statusCount = deviceStatuses.getSize();
                for (int j = 0; j < statusCount; j++) {
                    Object status = deviceStatuses.Get(j);
                    String[] statusFields = Regex.Split(";", BA.ObjectToString(status));
                    // A leading '*' marks the address and is not part of it
                    String sensorMac;
                    if (statusFields[1].startsWith("*")) {
                        sensorMac = statusFields[1].substring(1);
                    } else {
                        sensorMac = statusFields[1];
                    }
                    // A status line belongs to this entry when its address equals
                    // SensorMacAddress; each such line adds one temperature record and counts one
                    // sensor.
                    if (sensorMac.equals(BA.ObjectToString(sensorConf.Get("SensorMacAddress")))) {
                        _compteur_sensor++;
                        if (nameParts.length == 2) {
                            _id_sensor = "Sensor " + nameParts[1];
                        } else {
                            _id_sensor = "Sensor ?";
                        }
                        // Field 4 "-1" marks a failed probe and field 3 holding the tested marker
                        // or "-" an uninitialized one; both store "100", so with any set point
                        // below 100 the zone is treated as too warm.
                        if (statusFields[4].equals("-1")) {
                            Common.LogImpl("52555938",
                                    ">>>>>>>>>>>>>>>>>>>>>  La sonde de temp\u00e9rature est d\u00e9faillante: " + sensorMac, 0);
                            _temp_sensor = "100";
                        } else if (!statusFields[3].contains("shelly") && !statusFields[3].equals("-")) {
                            // Otherwise field 3 is the temperature, rounded to one decimal:
                            // "21.46" becomes "21.5".
                            _temp_sensor = BA.NumberToString(Common.Round2(Double.parseDouble(statusFields[3]), 1));
                        } else {
                            Common.LogImpl("52555941",
                                    ">>>>>>>>>>>>>>>>>>>>>  La sonde de temp\u00e9rature n'est pas encore intialis\u00e9e: " + sensorMac, 0);
                            _temp_sensor = "100";
                        }
                        // SetTemp, Control_Type, MaxTemp and ControlFilPilote of the entry decide
                        // the relay command; MaxTemp is kept as text in _offset_temp.
                        double setTemp = BA.ObjectToNumber(sensorConf.Get("SetTemp"));
                        _type_control = (int) BA.ObjectToNumber(sensorConf.Get("Control_Type"));
                        _local_sensor = BA.ObjectToString(sensorConf.Get("Localisation"));
                        _mac_adress_sensor = BA.ObjectToString(sensorConf.Get("SensorMacAddress"));
                        _offset_temp = BA.ObjectToString(sensorConf.Get("MaxTemp"));
                        _controlfilpilote = BA.ObjectToBoolean(sensorConf.Get("ControlFilPilote"));
                        // MQTT readings carry no battery level or humidity, so fixed placeholders
                        // are stored.
                        _niv_batterie = "100";
                        _hydro_sensor = "H=-";
                        // Same layout as the BLE records, so Json_Sensor maps both alike: e.g.
                        // "Sensor 3;Room;<address>;T=21.5;H=-;22;100;<ticks>".
                        String record = _id_sensor + ";" + _local_sensor + ";" + _mac_adress_sensor + ";T=" + _temp_sensor + ";"
                                + _hydro_sensor + ";" + _offset_temp + ";" + _niv_batterie + ";"
                                + BA.NumberToString(DateTime.getNow());
                        _list_data_temp.Add(record);
                        BA.IterableList devices = servermqtt._liststatusdevice;
                        // Relay decisions walk the status list, each entry compared against the
                        // sensor's configured device addresses.
                        for (int k = 0; k < devices.getSize(); k++) {
                            Object device = devices.Get(k);
                            String[] deviceFields = Regex.Split(";", BA.ObjectToString(device));
                            String deviceMac = deviceFields[1];
                            // A Control_Type that is neither value leaves setpoint as computed for
                            // an earlier device, starting from 0.
                            if (_type_control == _limittemp) {
                                setpoint = Double.parseDouble(_offset_temp);
                                Common.LogImpl("52555971", ">>>>>>>> Mode limitation <<<<<<<<<", 0);
                            } else if (_type_control == _controltemp) {
                                Common.LogImpl("52555973", ">>>>>>>> Mode Contr\u00f4le <<<<<<<<<", 0);
                                // Control mode caps the set point at MaxTemp: SetTemp 23 with
                                // MaxTemp 21 gives 21.
                                if (setTemp <= Double.parseDouble(_offset_temp)) {
                                    setpoint = setTemp;
                                } else {
                                    setpoint = Double.parseDouble(_offset_temp);
                                }
                            }
                            // Status lines whose field 3 contains the tested marker are neither
                            // switched nor recorded.
                            if (!deviceFields[3].contains("shelly")) {
                                // Field 5 "-1" records the device with status -1 and sends
                                // nothing; this check comes before any address comparison, so it
                                // applies to every status line walked here.
                                if (deviceFields[5].equals("-1")) {
                                    _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                            + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";-1");
                                } else if (!_controlfilpilote) {
                                    // Normal wiring below the set point: the relay must be on. A
                                    // command goes out only when field 2 reports "off", so later
                                    // passes send nothing while it stays on; the record carries 1
                                    // either way.
                                    if (Double.parseDouble(_temp_sensor) < setpoint) {
                                        if (deviceMac.equals(BA.ObjectToString(sensorConf.Get("DeviceMacAddress")))) {
                                            if (deviceFields[2].equals("off")) {
                                                String topic = "shellies/" + deviceMac + "/relay/0/command";
                                                // Commands are sent only while the MQTT client of
                                                // servermqtt is connected; the record is added in
                                                // both cases.
                                                if (servermqtt._connected) {
                                                    Common.LogImpl("52555991",
                                                            ">>>>>>>>> Chauffage activ\u00e9 >>>>>>>>>", 0);
                                                    Common.LogImpl("52555992", "Zone: " + _local_sensor, 0);
                                                    Common.LogImpl("52555993", "Temp\u00e9rature de consigne: "
                                                            + BA.NumberToString(setpoint) + "  " + topic, 0);
                                                    // CallSubNew3 runs servermqtt.sendmessage(topic,
                                                    // payload) on the relay's command topic, which is
                                                    // built from its address.
                                                    Common.CallSubNew3(processBA, servermqtt.getObject(), "sendmessage",
                                                            topic, "on");
                                                }
                                            }
                                            _list_data_power.Add(BA.NumberToString(_mqttdevice) + ";" + _id_sensor + ";"
                                                    + _local_sensor + ";" + deviceMac + ";" + _temp_sensor + ";1");
                                        }
                                        // Same handling for the entry's second relay, whose
                                        // address is stored under "@DeviceMacAddress".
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
                                        // Pilot wire below the set point: the relay must be off
                                        // for heating to run, so "off" is sent when it reports
                                        // "on"; the record carries 1 because heating is on.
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
            // An exception, such as a status line with fewer than six fields or a non-numeric
            // MaxTemp, ends the matching pass; records added before it are kept.
            processBA.setLastException(e);
            Common.LogImpl("52556122", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        // After the MQTT pass a BLE scan still runs when ScanBluetooth is enabled, with the
        // one-second watchdog and a battery-service filter; otherwise the run ends here without
        // preparing or uploading files.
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
 * Every wrapper in this group starts its resumable sub at once; the sub runs until its first Wait
 * For or Sleep, and the returned wrapper lets the caller Wait For "complete" to receive the value
 * the sub finishes with.
 */
public static Common.ResumableSubWrapper _hexaformatte(String dataHexa) throws Exception{
ResumableSub_HexaFormatte res = new ResumableSub_HexaFormatte(null,dataHexa);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

/**
 * Finishes with the delete job's Success, or with no value when there is no network.
 */
public static Common.ResumableSubWrapper _https_delete_file(String filename) throws Exception{
ResumableSub_Https_delete_File res = new ResumableSub_Https_delete_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

// Event target for "Wait For JobDone"
public static void _jobdone() throws Exception{
}

/**
 * Finishes with the download's Success, False when the file could not be written, or no value
 * without network.
 */
public static Common.ResumableSubWrapper _https_download_file(String filename) throws Exception{
ResumableSub_Https_Download_File res = new ResumableSub_Https_Download_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

/**
 * Finishes with the upload's Success; the file uploaded is the one in _file_name, not the
 * argument.
 */
public static Common.ResumableSubWrapper _https_upload_file(String filename) throws Exception{
ResumableSub_Https_Upload_File res = new ResumableSub_Https_Upload_File(null,filename);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

/**
 * Finishes True when the device answered within two connection attempts.
 */
public static Common.ResumableSubWrapper _info_ble_device(String macAddress) throws Exception{
ResumableSub_Info_BLE_device res = new ResumableSub_Info_BLE_device(null,macAddress);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

/**
 * InitConf, InitLocalisation and InitVar copy values from maps that param filled; InitLocalisation
 * finishes False when no home entry matches this gateway.
 */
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

/**
 * Finishes with the shell's exit code as an Integer rather than a Boolean.
 */
public static Common.ResumableSubWrapper _installapkgateway() throws Exception{
ResumableSub_InstallAPKGateway res = new ResumableSub_InstallAPKGateway(null);
res.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
}

/**
 * For the three Json subs, True writes the JSON file from this run's list and False only reads the
 * existing file into _json.
 */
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

    // BleManager2 events (prefix "manager"). Connected and DataAvailable return a wrapper, as their
    // resumable subs complete with a value.
    public static Common.ResumableSubWrapper _manager_connected(List services) throws Exception {
        ResumableSub_Manager_Connected rsub = new ResumableSub_Manager_Connected(null, services);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _manager_dataavailable(String serviceId, Map characteristics) throws Exception {
        ResumableSub_Manager_DataAvailable rsub = new ResumableSub_Manager_DataAvailable(null, serviceId, characteristics);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _manager_devicefound(String name, String id, Map advertisingData, double rssi) throws Exception {
        // One event per advertised device, handled by a resumable sub so that it can sleep before
        // marking a power device as found.
        new ResumableSub_Manager_DeviceFound(null, name, id, advertisingData, rssi).resume(processBA, null);
    }

    // Raised when a BLE connection ends; the subs that Wait For it resume first. _disconnect also
    // calls it directly once Extract_data_BLE has read the last sensor: _endofmesure is then set,
    // and is cleared here so the collection ends once. The power step follows: EnumProgThermo when
    // a [ControlPower] command asked for it, ReadWrite_info_Power otherwise.
    public static String _manager_disconnected() throws Exception {
        _connected = false;
        if (_endofmesure) {
            _endofmesure = false;
            if (_controlpower) {
                _enumprogthermo();
            } else {
                _readwrite_info_power();
            }
        }
        return "";
    }

    public static void _prepareupdate_files() throws Exception {
        // Final step of a run, started without a wrapper since nothing follows it.
        new ResumableSub_PrepareUpdate_files(null).resume(processBA, null);
    }

    // Runs once per process, from main.initializeProcessGlobals, before any instance of this service
    // exists: processBA is not set yet, so the timer and the Bluetooth adapter are only created here
    // and _service_create initializes them.
    public static String _process_globals() throws Exception {
        // Created here and initialized by start_scan with the "manager" prefix; until then it
        // raises no events.
        _manager = new BleManager2();
        _rp = new RuntimePermissions();
        _bc = new ByteConverter();
        _timer1 = new Timer();
        _admin = new Serial.BluetoothAdmin();
        _mywifi = new MLwifi();
        // Initialized in Service_Start, where its credentials are first set.
        _https_transfert = new httpjob();
        _json = new JSONParser();
        _jg = new JSONParser.JSONGenerator();
        _phone1 = new Phone();
        _pws = new Phone.PhoneWakeState();
        _i = new IntentWrapper();
        // Lists are initialized once per process; start_scan and Service_Start clear them at the
        // start of each run.
        _list_log = new List();
        _list_log.Initialize();
        _list_data_power = new List();
        _list_data_power.Initialize();
        _histo_sensor = new List();
        _histo_sensor.Initialize();
        _list_data_temp = new List();
        _list_data_temp.Initialize();
        _scan_sensor_data = new List();
        _scan_sensor_data.Initialize();
        _list_newip_device = new List();
        _list_newip_device.Initialize();
        _connectedservices = new List();
        _connectedservices.Initialize();
        // Beewi plug (same UUIDs as installation): one service holds the on/off and LED
        // characteristics; writing 0 to the LED one switches the LED off.
        _servicebeewi = "a8b3ff00-4834-4051-89d0-3de95cddd318";
        _servicebeewipoweronoff = _servicebeewi;
        _serviceledoff = _servicebeewi;
        _beewisetpoweronoff = "a8b3ff04-4834-4051-89d0-3de95cddd318";
        _beewicaracteristic = _beewisetpoweronoff;
        _beewiledoff = "a8b3ff07-4834-4051-89d0-3de95cddd318";
        // Thermostatic valve (same UUIDs as installation): commands go to one characteristic and the
        // valve answers on the notify one.
        _service_ble_electrovanne = "3e135142-654f-9090-134a-a6ff5bb77046";
        _command_ble_electrovanne = "3fa4585a-ce4a-3bad-db4b-b8df8179ea09";
        _notify_ble = "d0e8434d-cd29-0996-af41-6c90f4e0eb2a";
        // Standard battery service: the level characteristic holds one byte, in percent.
        _service_battery = "0000180f-0000-1000-8000-00805f9b34fb";
        _level_battery = "00002a19-0000-1000-8000-00805f9b34fb";
        // Classic sensor: notifies UTF-8 text such as "T=21.5 H=45.0".
        _service_temperatureclassicsensor = "226c0000-6476-4566-7562-66734470666d";
        _temperatureclassicsensor = "226caa55-6476-4566-7562-66734470666d";
        // Mini sensor: notifies 5 bytes, the temperature in hundredths of a degree (2 bytes, little
        // endian), the humidity in percent (1 byte), the battery in millivolts (2 bytes, little endian).
        _service_temperatureminisensor = "ebe0ccb0-7a0a-4b0c-8a1a-6ff2997da3a6";
        _temperatureminisensor = "ebe0ccc1-7a0a-4b0c-8a1a-6ff2997da3a6";
        // Advertised names of the devices
        _refsensor = "MJ_HT_V1";
        _refsensormini = "LYWSD03MMC";
        _refthermo = "CC-RT-BLE";
        _refbeewi = "BeeWi SmartPlug";
        // The three network-plug commands are assembled from Chr codes and literal names;
        // Set_Power_Device hands one of the two relay commands to scan_power._network before
        // asking tpl_echange to connect.
        _tplink_get_conso = BA.ObjectToString(Common.Chr(34))+"emeter"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"get_realtime"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
        _tplink_set_poweron = BA.ObjectToString(Common.Chr(34))+"system"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"set_relay_state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+"1"+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
        _tplink_set_poweroff = BA.ObjectToString(Common.Chr(34))+"system"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"set_relay_state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+"0"+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
        // Device type codes (the setup file's "Type"), equal to installation's where they name the
        // same device: 2 BLE plug, 3 BLE valve, 4 Wi-Fi plug.
        _beewi = 2;
        _thermo = 3;
        _hs110 = 4;
        _mqttdevice = 5;
        // The setup file's "Control_Type" values
        _controltemp = 1;
        _limittemp = 2;
        // Connection states shared with tpl_echange.
        _noconnected = 0;
        _okconnected = 1;
        _failconnected = 2;
        // Codes for _jobstatus.
        _status_none = 0;
        _status_upload_working = 1;
        _status_download_working = 2;
        _status_done = 3;
        _status_destroy = 4;
        _statut_error = 5;
        // Fixed names of the parameter, version, local-configuration and localisation files, on
        // the server and in DirDefaultExternal.
        _jsonfileparam = "HHDOneParam.json";
        _jsonsoftversion = "SoftVersion.json";
        _jsonconflocal = "ConfLocal.json";
        _jsonlocalisation = "Localisation.json";
        // File server. The parameter file read at start (InitVar) sets the same addresses again.
        _https_adressone = "https://fileserver.example:8443/HHDOne/";
        _https_adresshhdone = _https_adressone;
        _https_adressparameters = "https://fileserver.example:8443/";
        _https_adress = _https_adressparameters;
        _https_adresscustomers = "Customers/";
        _uploadphp = "upload.php";
        _deletephp = "delete.php";
        // InitVar rebuilds these derived addresses from the parameter file, which also supplies
        // the info and user-upload scripts.
        _https_adress_php = _https_adressparameters + _uploadphp;
        _https_read_file_php = _https_adressparameters + "read_file.php?Dirfile=";
        _https_adress_delete = _https_adressparameters + _deletephp;
        // Login placeholders: the admin account, then the user account (ConfLocal.json sets it)
        _https_loginone = "gateway";
        _https_pwdone = "gateway";
        _https_loginoneuser = "user";
        _https_pwdoneuser = "user";
        // Read once per process; later runs in the same process reuse the value.
        _macaddress = getWifiMacAddress();
        return "";
    }

    public static Common.ResumableSubWrapper _prog_beewi(String tempLive, String tempControlValue) throws Exception {
        // Prog_Beewi and Prog_thermo take the live value as "T=<value>" and the set point as text;
        // they finish True when no command was needed or the write succeeded, and False when the
        // live value cannot be used.
        ResumableSub_Prog_Beewi rsub = new ResumableSub_Prog_Beewi(null, tempLive, tempControlValue);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _prog_thermo(String tempLive, String tempControlValue) throws Exception {
        ResumableSub_Prog_thermo rsub = new ResumableSub_Prog_thermo(null, tempLive, tempControlValue);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _read_infofile(String targetName) throws Exception {
        // Finishes True when the server lists the target file and, for configuration files, when
        // the server copy is newer than the local one.
        ResumableSub_read_infoFile rsub = new ResumableSub_read_infoFile(null, targetName);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _readwrite_info_power() throws Exception {
        // Started without a wrapper; its end starts PrepareUpdate_files.
        new ResumableSub_ReadWrite_info_Power(null).resume(processBA, null);
    }

    public static Common.ResumableSubWrapper _returnstatutaction(List list1) throws Exception {
        // Reports the statuses in the list to the server as a JSON file.
        ResumableSub_ReturnStatutACtion rsub = new ResumableSub_ReturnStatutACtion(null, list1);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    // Starts a BLE scan for the devices that advertise serviceId; an empty id applies no filter.
    // Duplicates are not reported, so each device raises DeviceFound once per scan.
    public static String _scan_sensor(String serviceId) throws Exception {
        List serviceIds = new List();
        if (!serviceId.equals("")) {
            serviceIds = Common.ArrayToList(new Object[]{serviceId});
        }
        _manager.Scan2(serviceIds, false);
        return "";
    }

    // Raised when the service is created: the timer (one tick a second; _timer1_tick counts the
    // seconds of a scan in _delay) and the adapter's StateChanged events are bound to processBA,
    // and what a previous run left set is cleared.
    public static String _service_create() throws Exception {
        _timer1.Initialize(processBA, "timer1", 1000L);
        _timer1.setEnabled(false);
        _admin.Initialize(processBA, "admin");
        _scanactif = false;
        _endofmesure = false;
        _delay = 0;
        return "";
    }

    // Raised when the service is destroyed: stops the timer and clears the run's flags, so the next
    // start scans again (Service_Start scans only while _scanactif is False).
    public static String _service_destroy() throws Exception {
        _timer1.setEnabled(false);
        _scanactif = false;
        _endofmesure = false;
        _connected = false;
        return "";
    }

    public static void _service_start(IntentWrapper startingIntent) throws Exception {
        // Raised from handleStart with the starting intent, which is not read; the start sequence
        // itself runs in the resumable sub.
        new ResumableSub_Service_Start(null, startingIntent).resume(processBA, null);
    }

    public static Common.ResumableSubWrapper _set_power_device(String macAddressSensor, String tempLive, boolean devicePresent) throws Exception {
        // devicePresent is passed by value and only assigned inside the sub, so callers never see
        // it change.
        ResumableSub_Set_Power_Device rsub = new ResumableSub_Set_Power_Device(null, macAddressSensor, tempLive, devicePresent);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _start_scan() throws Exception {
        // Starts a scan pass; called from Service_Start and from the adapter-on event.
        new ResumableSub_start_scan(null).resume(processBA, null);
    }

    public static String _timer1_tick() throws Exception {
        // Counts seconds since the timer was enabled with _delay reset; each branch below that
        // fires disables the timer.
        _delay++;
        // While CreateAccountHHDOne waits for a Wi-Fi connection, the tick acts as a 30-second
        // timeout: clearing agent._wifilocked ends its wait loop.
        if (agent._wifilocked) {
            if (_delay > 30) {
                agent._wifilocked = false;
                _timer1.setEnabled(false);
            }
        } else if (_delay > 60 && _scan_sensor_data.getSize() > 0 && !_control_power
                || _delay > 60 && _bluetoothobjectdetected && !_control_power) {
            // After 60 seconds of a sensor scan that matched a configured sensor or saw any
            // device, the scan is stopped and the sensors found so far are read, even if not every
            // configured sensor was seen.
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
            // Collections.list snapshots the interface enumeration; the loop stops at the first
            // interface named "eth0" in any letter case and returns "" when none exists.
            Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            NetworkInterface networkInterface;
            do {
                if (!iterator.hasNext()) {
                    return "";
                }
                networkInterface = (NetworkInterface) iterator.next();
            } while (!networkInterface.getName().equalsIgnoreCase("eth0"));
            // An interface without a hardware address gives "".
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                // Each byte is formatted as two upper-case hex digits plus ":" (a negative byte
                // such as -1 prints as "FF") and the last colon is removed: bytes 0x0A and 0x1B
                // give "0A:1B".
                builder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        } catch (Exception e) {
            // Errors while listing interfaces are printed and give "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prepares a collection pass: initializes the BLE manager, clears the run lists, then, when
     * the adapter, permission and network allow, either handles a waiting command file or
     * downloads the setup file; Download_file then starts the actual reading.
     */
    public static class ResumableSub_start_scan extends BA.ResumableSub {
        /**
         * Loop state over param._list_read, kept in fields because the loop spans several resume
         * calls.
         */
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
            while (true) {
                // Each case is one step: continue runs the next step at once, while a Wait For
                // stores the resume state and returns until processBA calls resume again with the
                // awaited result.
                switch (this.state) {
                    case -1:
                        break;
                    case 0:
                        this.state = 1;
                        continue;
                    case 1:
                        this.state = 4;
                        // BleManager2 is initialized once with the "manager" prefix so its events
                        // reach the manager_ subs; later passes reuse it.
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
                        // Initialize followed by Clear leaves empty lists whether or not they were
                        // initialized before, so nothing from an earlier run remains.
                        collecte_data_sensor._scan_sensor_data.Initialize();
                        collecte_data_sensor._scan_sensor_data.Clear();
                        collecte_data_sensor._list_data_temp.Initialize();
                        collecte_data_sensor._list_data_temp.Clear();
                        collecte_data_sensor._histo_sensor.Clear();
                        collecte_data_sensor._list_data_power.Clear();
                        collecte_data_sensor._compteur_sensor = 0;
                        collecte_data_sensor._compteur_power = 0;
                        continue;
                    case 5:
                        this.state = 53;
                        // The checks run in order, so a powered-off adapter is reported before a
                        // missing permission; both end this sub without stopping the service.
                        if (collecte_data_sensor._manager.getState() != BleManager2.STATE_POWERED_ON) {
                            this.state = 7;
                            continue;
                        }
                        if (!collecte_data_sensor._rp.Check("android.permission.ACCESS_COARSE_LOCATION")) {
                            this.state = 9;
                            continue;
                        }
                        // With network the file type decides the branch; without it only the setup
                        // path runs, and Download_file then falls back to the local setup file.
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
                        // A command run first asks the server whether the command file named in
                        // _file_name is listed in the folder held by _dirreadfile.
                        if (agent._type_file == agent._command_file) {
                            this.state = 14;
                            continue;
                        }
                        this.state = 41;
                        continue;
                    case 14:
                        this.state = 15;
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                collecte_data_sensor._read_infofile(collecte_data_sensor._file_name));
                        this.state = 54;
                        break;
                    case 15:
                        this.state = 39;
                        // A listed command is fetched only if no setup download has started in
                        // this process; otherwise, or when nothing waits, the service ends.
                        if (collecte_data_sensor._file_command_wainting && !collecte_data_sensor._scanstarded) {
                            this.state = 17;
                            continue;
                        }
                        this.state = 38;
                        continue;
                    case 17:
                        this.state = 18;
                        // _scanon_command marks the run as command-driven, so the setup branches
                        // below skip their own download.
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
                        // When the download fails, the local and server copies are still deleted
                        // and the setup download still starts through state 36.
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
                        // Only a command file that param could read has its tag lines applied.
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
                        // Each line of the command file is either a tag such as "[ControlPower]"
                        // or an entry line.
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
                        // is ignored. Each match sets its flag, so several lines may set both.
                        if (_cde.equals("[ControlPower]")) {
                            this.state = 29;
                        }
                        continue;
                    case 29:
                        this.state = 30;
                        // EnumProgThermo will drive every entry left in param._list_read once the
                        // sensors have been read.
                        collecte_data_sensor._controlpower = true;
                        // The tag line is the command, not an entry: it leaves the list that
                        // EnumProgThermo and Json_Setup read.
                        param._list_read.RemoveAt(index25--);
                        groupLen25--;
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
                        // Applied by PrepareUpdate_files, which writes the setup from the
                        // remaining entries.
                        collecte_data_sensor._updatetmax = true;
                        param._list_read.RemoveAt(index25--);
                        groupLen25--;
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
                        // The command file is consumed: the local copy is deleted, then the server
                        // copy through the account folder's delete script, which takes the name
                        // from _file_name.
                        File.Delete(File.getDirDefaultExternal(), collecte_data_sensor._file_name);
                        Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                collecte_data_sensor._https_delete_file(collecte_data_sensor._https_adressparameters
                                        + collecte_data_sensor._diraccount + collecte_data_sensor._deletephp));
                        this.state = 59;
                        break;
                    case 38:
                        this.state = 39;
                        // Nothing to do: no command waits, or a setup download has already
                        // started.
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
                        // Skipped when a command already drove this run.
                        if (!collecte_data_sensor._scanon_command) {
                            this.state = 44;
                        }
                        continue;
                    case 44:
                        this.state = 45;
                        // _scanstarded tells a later command check that the setup download has
                        // begun.
                        collecte_data_sensor._scanstarded = true;
                        Common.LogImpl("51572937",
                                ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><Trace Filename : "
                                + collecte_data_sensor._file_name, 0);
                        // The setup file name replaces the current file name because Download_file
                        // reads it from _file_name.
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
                        // Path without network: the setup download is attempted and Download_file
                        // falls back to the local copy.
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
                        // End of the sub; the while loop leaves through case -1.
                        this.state = -1;
                        continue;
                    case 54:
                        this.state = 15;
                        // Resume points: the awaited sub's result arrives in result[0] and is
                        // stored before going on.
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
                        // After the delete the run continues as a setup run, whatever the delete
                        // returned.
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

// Finds the sensor in the parameter list, then drives its power device(s) from the live temperature.
public static class ResumableSub_Set_Power_Device extends BA.ResumableSub {
    /**
     * Finishes True when the entry's devices were handled (MQTT, single BLE or network device, or
     * a pair) and False when the sensor is not configured, has no device, its single device's
     * Pilote is not 1, or the handling threw.
     */
    public ResumableSub_Set_Power_Device(collecte_data_sensor parent,String _macadresssensor,String _temp_live,boolean _devicepresent) {
        this.parent = parent;
        this._macadresssensor = _macadresssensor;
        this._temp_live = _temp_live;
        this._devicepresent = _devicepresent;
    }
    collecte_data_sensor parent;
    String _macadresssensor;
    String _temp_live;
    /**
     * Local copy of the caller's flag; assigning it has no effect outside the sub.
     */
    boolean _devicepresent;
    boolean _sensor_found = false;
    String _mac_address_power2 = "";
    String _ip_power2 = "";
    int _type_power2 = 0;
    int _actif_power2 = 0;
    /**
     * True when the entry also names a second device under the "@" keys; its values go into the
     * fields ending in 2.
     */
    boolean _power_multiple = false;
    String _id_power2 = "";
    double _temp_control_value = 0;
    double _value_temp = 0;
    double _temp_control_value2 = 0;
    double _value_temp2 = 0;
    Map _mapdatasensor = null;
    Map _l_map = null;
    String[] _refsplit = null;
    /**
     * Two-digit year for the valve date frame.
     */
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
    /**
     * Loop state for the configuration list and for the MQTT status list.
     */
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
// Per-call values start from zero, so nothing from an earlier sensor leaks into this one.
_sensor_found = Common.False;
_mac_address_power2 = "";
_ip_power2 = "";
_type_power2 = 0;
_actif_power2 = 0;
_power_multiple = Common.False;
_id_power2 = "";
_temp_control_value = 0.0;
_value_temp = 0.0;
_temp_control_value2 = 0.0;
_value_temp2 = 0.0;
// Device control begins: DeviceFound, Manager_DataAvailable and Manager_Connected switch to their
// device branches while _control_power is true.
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._mac_address_power = "";
parent._thermo_found = Common.False;
parent._searchdeviceerror = Common.False;
// The watchdog starts from 0, so a device scan further down ends after 60 seconds through
// _searchdeviceerror.
parent._timer1.setEnabled(Common.True);
parent._delay = 0;
_mapdatasensor = new Map();
// break leaves the switch and the enclosing while loop runs the state just stored; return suspends
// the sub until it is resumed.
if (true) break;

case 1:
//try
this.state = 36;
// catchState names the step an exception jumps to; 0 means no protected block is active and the
// exception is rethrown.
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
// Looks for the configuration entry whose SensorMacAddress equals the argument; the loop stops at
// the first match.
group21 = parent.mostCurrent._param._readjsonlist;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 317;
if (true) break;

case 6:
this.state = 7;
_refsplit = Common.Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt(0)));
_mapdatasensor = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_l_map.Get(_l_map.GetKeyAt(0)))));
if (true) break;

case 7:
//if
this.state = 32;
if ((_macadresssensor).equals(BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The entry number comes from the key: "Pilote 7" gives 7; a key without a number throws, and the
// catch at state 35 logs it.
parent._id_power = (int) (Double.parseDouble(_refsplit[1]));
parent._local_sensor = BA.ObjectToString(_mapdatasensor.Get("Localisation"));
parent._offset_temp = BA.ObjectToString(_mapdatasensor.Get("MaxTemp"));
if (true) break;

case 10:
//if
this.state = 31;
// An empty DeviceMacAddress means the sensor has no device, and the sub finishes False at once.
if ((_mapdatasensor.Get("DeviceMacAddress")).equals("")) { 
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
// Address, IP, type and Pilote of the first device, read from the entry keys of the same names.
parent._mac_address_power = BA.ObjectToString(_mapdatasensor.Get("DeviceMacAddress"));
parent._ip_power = BA.ObjectToString(_mapdatasensor.Get("PowerIP"));
parent._type_power = (int) (BA.ObjectToNumber(_mapdatasensor.Get("Type")));
parent._actif_power = (int) (BA.ObjectToNumber(_mapdatasensor.Get("Pilote")));
parent._controlfilpilote = BA.ObjectToBoolean(_mapdatasensor.Get("ControlFilPilote"));
if (true) break;

case 15:
//if
this.state = 20;
// Only the two known Control_Type values change _type_control; any other value leaves the previous
// one in place.
if (parent._controltemp == BA.ObjectToNumber(_mapdatasensor.Get("Control_Type"))) { 
this.state = 17;
}else 
{ 
if (parent._limittemp == BA.ObjectToNumber(_mapdatasensor.Get("Control_Type"))) { 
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
// SetTemp of the first device, used by the set-point rule below.
_temp_control_value = BA.ObjectToNumber(_mapdatasensor.Get("SetTemp"));
if (true) break;

case 21:
//if
this.state = 30;
// A non-empty "@DeviceMacAddress" marks a second device with its own "@" keys; Json_Setup writes
// "" there for entries built from a command file.
if ((_mapdatasensor.Get("@DeviceMacAddress")).equals("") == false) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
_power_multiple = Common.True;
// the second device belongs to the same entry, so it carries the entry's id
_id_power2 = BA.NumberToString(parent._id_power);
_mac_address_power2 = BA.ObjectToString(_mapdatasensor.Get("@DeviceMacAddress"));
_ip_power2 = BA.ObjectToString(_mapdatasensor.Get("@PowerIP"));
_type_power2 = (int) (BA.ObjectToNumber(_mapdatasensor.Get("@Type")));
_actif_power2 = (int) (BA.ObjectToNumber(_mapdatasensor.Get("@Pilote")));
if (true) break;

case 24:
//if
this.state = 29;
if (parent._controltemp == BA.ObjectToNumber(_mapdatasensor.Get("@Control_Type"))) { 
this.state = 26;
}else 
{ 
if (parent._limittemp == BA.ObjectToNumber(_mapdatasensor.Get("@Control_Type"))) { 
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
_temp_control_value2 = BA.ObjectToNumber(_mapdatasensor.Get("@SetTemp"));
 if (true) break;

case 30:
this.state = 31;
// Found: state 33 leaves the search loop.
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
// Errors during the search are logged and the sub goes on with whatever was found.
Common.LogImpl("53145812",BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)),0);
 if (true) break;

case 36:
this.state = 37;
this.catchState = 0;
// Set once the search is over, unless the entry had no device; PrepareUpdate_files then writes the
// power JSON.
parent._power_available = Common.True;
// The year modulo 100, so only its last two digits go into the frame.
_year = Common.DateTime.GetYear(Common.DateTime.getNow())%100;
if (true) break;

case 37:
//if
this.state = 316;
// Without a device address (sensor not configured) the sub finishes False at state 315.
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
// MQTT devices are switched through servermqtt; no BLE scan follows, so the watchdog is stopped.
if (parent._type_power==parent._mqttdevice) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 46;
parent._timer1.setEnabled(Common.False);
parent._delay = 0;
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
// A device whose status line has field 5 "-1" does not answer: it is recorded with status -1 and
// the sub finishes True without sending a command.
group73 = parent.mostCurrent._servermqtt._liststatusdevice;
index73 = 0;
groupLen73 = group73.getSize();
this.state = 319;
if (true) break;

case 51:
this.state = 52;
_infosdevices = Common.Regex.Split(";",BA.ObjectToString(_infodevice));
_deviceid = "";
if (true) break;

case 52:
//if
this.state = 57;
// A leading "*" on the address field is not part of the address.
if (_infosdevices[1].startsWith("*")) { 
this.state = 54;
}else {
this.state = 56;
}if (true) break;

case 54:
this.state = 57;
_deviceid = _infosdevices[1].substring(1);
 if (true) break;

case 56:
this.state = 57;
_deviceid = _infosdevices[1];
 if (true) break;

case 57:
//if
this.state = 64;
if ((parent._mac_address_power).equals(_deviceid) && _infosdevices[5].equals("-1")) { 
this.state = 59;
}if (true) break;

case 59:
this.state = 60;
if (true) break;

case 60:
//if
this.state = 63;
// "T=21.5" becomes "21.5"; a value of two characters or fewer leaves _t_live as it was, "" for a
// new call.
if (_temp_live.length()>2) { 
this.state = 62;
}if (true) break;

case 62:
this.state = 63;
_t_live = _temp_live.substring(2);
 if (true) break;

case 63:
this.state = 64;
Common.LogImpl("53145843",">>>>>>>> La sonde "+parent._mac_address_power+" ne r"+"é"+"pond pas",0);
// Record "5;id;location;address;temperature;-1".
parent._list_data_power.Add(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";-1");
// -1 as device state goes into the history line written by ReadWrite_info_Power.
parent._read_ble_temp = BA.NumberToString(-1);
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
// Same stripping for the normal path; the temperature is then compared with the set point.
if (_temp_live.length()>2) { 
this.state = 70;
}if (true) break;

case 70:
this.state = 71;
_t_live = _temp_live.substring(2);
Common.LogImpl("53145856","T_Live : "+_t_live,0);
 if (true) break;

case 71:
//if
this.state = 82;
// Set point as in GetMQTTDevice: MaxTemp in limitation mode, SetTemp capped at MaxTemp in control
// mode.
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
_value_temp = Double.parseDouble(parent._offset_temp);
Common.LogImpl("53145860",">>>>>>>> Mode limitation <<<<<<<<<",0);
 if (true) break;

case 75:
this.state = 76;
Common.LogImpl("53145862",">>>>>>>> Mode Contrôle <<<<<<<<<",0);
if (true) break;

case 76:
//if
this.state = 81;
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
_value_temp = Double.parseDouble(parent._offset_temp);
 if (true) break;

case 81:
this.state = 82;
 if (true) break;

case 82:
//if
this.state = 151;
// At or above the set point heating must stop. Unlike GetMQTTDevice, the command is sent without
// looking at the relay's reported state.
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
// Normal wiring sends "off"; pilot wire sends "on", which stops heating on that wiring.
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
if (parent.mostCurrent._servermqtt._connected) { 
this.state = 90;
}if (true) break;

case 90:
this.state = 91;
Common.LogImpl("53145876",">>>>>>>>> Chauffage d"+"é"+"sactiv"+"é"+" >>>>>>>>>",0);
Common.LogImpl("53145877","Zone: "+parent._local_sensor,0);
Common.LogImpl("53145878","Température de consigne: "+BA.NumberToString(_value_temp)+"  "+_deviceidcde,0);
// "0" records heating off for the history line; it is set only when the command is actually sent.
parent._read_ble_temp = "0";
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"off");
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"on");
 if (true) break;

case 97:
this.state = 98;
 if (true) break;

case 98:
this.state = 99;
// Record with status 0 for the first device, added whether or not a command went out.
parent._list_data_power.Add(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";0");
 if (true) break;

case 99:
//if
this.state = 116;
// The second device gets the same command and a record carrying the same entry id.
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"off");
 if (true) break;

case 108:
this.state = 115;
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"on");
 if (true) break;

case 114:
this.state = 115;
 if (true) break;

case 115:
this.state = 116;
parent._list_data_power.Add(parent._mqttdevice+";"+_id_power2+";"+parent._local_sensor+";"+_mac_address_power2+";"+_t_live+";0");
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
// Below the set point heating must run: normal wiring sends "on" and pilot wire "off", and
// _read_ble_temp becomes "1". Example: 19.8 against 21 on normal wiring sends "on".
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"on");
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"off");
 if (true) break;

case 131:
this.state = 132;
 if (true) break;

case 132:
this.state = 133;
// Record with status 1, added even when MQTT was not connected.
parent._list_data_power.Add(parent._mqttdevice+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_t_live+";1");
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"on");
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
Common.CallSubNew3(processBA,parent.mostCurrent._servermqtt.getObject(),"sendmessage",_deviceidcde,"off");
 if (true) break;

case 148:
this.state = 149;
 if (true) break;

case 149:
this.state = 150;
parent._list_data_power.Add(parent._mqttdevice+";"+_id_power2+";"+parent._local_sensor+";"+_mac_address_power2+";"+_t_live+";1");
 if (true) break;

case 150:
this.state = 151;
 if (true) break;

case 151:
this.state = 152;
 if (true) break;

case 152:
this.state = 153;
// The MQTT path always finishes True here, whichever branch ran.
Common.ReturnFromResumableSub(this,Common.True);
return;

case 153:
//if
this.state = 310;
// BLE and network devices: a single device is handled only with Pilote 1; for a pair each valve
// whose own Pilote is 1 is handled; every other case finishes False.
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
// Before a valve is read it gets a frame of 0x03 followed by the two-digit year, month, day, hour,
// minute and second, which Manager_Connected writes on connection.
_cde_ble = new byte[]{(byte) (0x3),(byte) (_year),(byte) (Common.DateTime.GetMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetDayOfMonth(Common.DateTime.getNow())),(byte) (Common.DateTime.GetHour(Common.DateTime.getNow())),(byte) (Common.DateTime.GetMinute(Common.DateTime.getNow())),(byte) (Common.DateTime.GetSecond(Common.DateTime.getNow()))};
// Info_BLE_device connects, lets Manager_Connected write _cde_ble, and waits for the Disconnected
// event; it finishes True when a value came back in _read_ble_temp.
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
// With the valve's set point read, Prog_thermo decides whether a new set point must be written.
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
// The watchdog is stopped once the valve has been programmed.
parent._timer1.setEnabled(Common.False);
 if (true) break;

case 163:
this.state = 164;
Common.LogImpl("53146003","connexion Thermo ko :"+parent._mac_address_power,0);
parent._list_log.Add("connexion Thermo ko :"+parent._mac_address_power);
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add("Erreur Connect to vanne.Scan en cours...");
// The valve did not answer: a scan filtered on the valve service looks for it, and the next step
// polls until DeviceFound reports it or the 60-second watchdog gives up.
parent._scan_sensor(parent._service_ble_electrovanne);
 if (true) break;

case 164:
//wait until the scan finds the device or fails
this.state = 167;
if (!parent._thermo_found && !parent._searchdeviceerror) { 
this.state = 166;
}if (true) break;

case 166:
this.state = 164;
// Sleep(0) hands control back to the message loop, so DeviceFound and the timer can run between
// checks.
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
// Found by the scan: connect and program again; if it is not found, nothing is recorded for the
// valve.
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
// Reset so the next device search starts as not found.
parent._thermo_found = Common.False;
 if (true) break;

case 175:
this.state = 176;
 if (true) break;

case 176:
//if
this.state = 204;
// A plug is read first: _read_notif_power makes Manager_Connected read its on/off state, which
// Manager_DataAvailable stores as "0" or "1" in _read_ble_temp for Prog_Beewi.
if (parent._type_power==parent._beewi) { 
this.state = 178;
}if (true) break;

case 178:
this.state = 179;
Common.LogImpl("53146030","Tentative de connexion directe sur le Device :"+parent._mac_address_power,0);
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
parent._list_log.Add("connexion Prise Bluetooth ko :"+parent._mac_address_power);
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add("Erreur Connect to Prise Bluetooth.Scan en cours...");
// The plug is searched with an unfiltered scan, since DeviceFound matches it by name and address.
parent._servicedevicename = "";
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
// The programming result only changes the log line.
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
// The plug was not found: it is recorded with status -1 and the raw live value.
parent._list_data_power.Add(parent._beewi+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+_temp_live+";"+BA.NumberToString(-1));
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
// Network plug: the exchange service tpl_echange is started and the command goes over IP instead
// of BLE, so the BLE watchdog is stopped.
if (parent._type_power==parent._hs110) { 
this.state = 206;
}if (true) break;

case 206:
this.state = 207;
parent._timer1.setEnabled(Common.False);
parent._delay = 0;
Common.StartService(processBA,parent.mostCurrent._tpl_echange.getObject());
 if (true) break;

case 207:
//if
this.state = 255;
// Same stripping and set-point rule as the MQTT branch.
if (_temp_live.length()>2) { 
this.state = 209;
}if (true) break;

case 209:
this.state = 210;
_t_live = _temp_live.substring(2);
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
_value_temp = Double.parseDouble(parent._offset_temp);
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
_value_temp = Double.parseDouble(parent._offset_temp);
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
// scan_power._network holds the command to send; _sending_data is cleared here and becomes true
// once the plug has received it.
parent.mostCurrent._scan_power._sending_data = Common.False;
parent.mostCurrent._scan_power._network = parent._tplink_set_poweroff;
parent._read_ble_temp = "0";
// Two seconds pass before tpl_echange.ConnectToServer is called with the plug's IP.
Common.Sleep(processBA,this,2000);
this.state = 331;
return;
case 331:
this.state = 224;
Common.CallSubNew2(processBA,parent.mostCurrent._tpl_echange.getObject(),"ConnectToServer",parent._ip_power);
Common.LogImpl("53146116","Power in "+parent._local_sensor+": Off",0);
 if (true) break;

case 224:
//loop until the plug has received the command
this.state = 237;
// Polls with Sleep(0) until the command is delivered; each pass also checks for a failed
// connection.
if (!parent.mostCurrent._scan_power._sending_data) { 
this.state = 226;
}if (true) break;

case 226:
this.state = 227;
Common.Sleep(processBA,this,0);
this.state = 332;
return;
case 332:
this.state = 227;
 if (true) break;

case 227:
//if
this.state = 236;
// On a failed connection the state is reset and the plug's IP is searched again through
// tpl_power_control._ping_device, which finishes with the IP found or "".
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
// A new IP is remembered as "address;IP" so that PrepareUpdate_files can write it into the setup
// file, and the command is sent again.
parent._list_newip_device.Add(parent._mac_address_power+";"+parent._ip_power);
Common.CallSubNew2(processBA,parent.mostCurrent._tpl_echange.getObject(),"ConnectToServer",parent._ip_power);
 if (true) break;

case 234:
this.state = 235;
Common.LogImpl("53146134","Connexion impossible",0);
parent._read_ble_temp = BA.NumberToString(-1);
// No IP found: the state becomes -1 and state 237 leaves the wait loop.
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
Common.Sleep(processBA,this,2000);
this.state = 334;
return;
case 334:
this.state = 240;
Common.CallSubNew2(processBA,parent.mostCurrent._tpl_echange.getObject(),"ConnectToServer",parent._ip_power);
Common.LogImpl("53146155","Power in "+parent._local_sensor+": On",0);
parent._list_log.Add("Power in "+parent._local_sensor+": On");
 if (true) break;

case 240:
//loop until the plug has received the command
this.state = 253;
if (!parent.mostCurrent._scan_power._sending_data) { 
this.state = 242;
}if (true) break;

case 242:
this.state = 243;
Common.Sleep(processBA,this,0);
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
parent._list_log.Add("Recherche de l'ip en cours...");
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
parent._list_newip_device.Add(parent._mac_address_power+";"+parent._ip_power);
Common.CallSubNew2(processBA,parent.mostCurrent._tpl_echange.getObject(),"ConnectToServer",parent._ip_power);
 if (true) break;

case 250:
this.state = 251;
Common.LogImpl("53146175","Connexion impossible",0);
parent._list_log.Add("Connexion impossible");
parent._read_ble_temp = BA.NumberToString(-1);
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
// Network-plug record of seven fields: type, id, location, address, IP, temperature and state.
parent._list_data_power.Add(parent._hs110+";"+parent._id_power+";"+parent._local_sensor+";"+parent._mac_address_power+";"+parent._ip_power+";"+_t_live+";"+parent._read_ble_temp);
 if (true) break;

case 255:
this.state = 256;
 if (true) break;

case 256:
this.state = 310;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 258:
this.state = 259;
if (true) break;

case 259:
//if
this.state = 283;
// First device of a pair: only a valve with Pilote 1 is programmed.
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
parent._list_log.Add("connexion Thermo ko :"+parent._mac_address_power);
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add("Erreur Connect to vanne.Scan en cours...");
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
Common.Sleep(processBA,this,0);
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
// The second valve becomes the current device, since Info_BLE_device and the notification handler
// work on _mac_address_power.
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
parent._list_log.Add("connexion Thermo ko :"+parent._mac_address_power);
parent._device_control_end = Common.False;
parent._control_power = Common.True;
parent._list_log.Add("Erreur Connect to vanne.Scan en cours...");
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
Common.Sleep(processBA,this,0);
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
// Pilote is not 1 for a single device, or the sensor was not found.
Common.ReturnFromResumableSub(this,Common.False);
return;

case 310:
this.state = 313;
 if (true) break;

case 312:
this.state = 313;
this.catchState = 0;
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
// Reached after an exception caught at state 312 and at the normal end; the sub finishes False.
Common.ReturnFromResumableSub(this,Common.False);
return;

case 317:
this.state = 33;
// Loop test: an index past the end leaves the loop at state 33.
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
            // Exception dispatch used by every resumable sub here: outside a protected block the
            // exception is rethrown; inside one the sub continues at catchState with LastException
            // set.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            collecte_data_sensor.processBA.setLastException(e);
        }
    }
}
}

	// Start sequence of the service: parameters, software update, local configuration,
	// localisation, account check, then selection of the file to handle and Bluetooth scan.
	public static class ResumableSub_Service_Start extends BA.ResumableSub {
		/**
		 * Runs once for every start of the service.
		 */
		public ResumableSub_Service_Start(collecte_data_sensor parent,IntentWrapper _startingintent) {
			this.parent = parent;
			this._startingintent = _startingintent;
		}
		IntentWrapper _startingintent;
		/**
		 * Result fields for each awaited call; the resume states near the end store result[0] into
		 * them.
		 */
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
		collecte_data_sensor parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
				case -1:
					break;
				case 0: {
					// Per-run flags are reset, since the statics live on across starts within the
					// same process.
					state = 1;
					parent._scanstarded = false;
					parent._stop_search = false;
					parent._control_power = false;
					parent._list_newip_device.Initialize();
					parent._list_newip_device.Clear();
					parent._power_available = false;
					parent._controlpower = false;
					parent._updatetmax = false;
					parent._id_power = 0;
					parent._dirreadfile = "";
					// The configuration list is emptied so that no entry from an earlier run can
					// be matched.
					parent.mostCurrent._param._readjsonlist.Initialize();
					parent.mostCurrent._param._readjsonlist.Clear();
					// The shared HTTP job is reinitialized for this run with the main account.
					parent._https_transfert._initialize(processBA, "", getObject());
					parent._https_transfert._username = parent._https_loginone;
					parent._https_transfert._password = parent._https_pwdone;
					parent._bluetoothobjectdetected = false;
					continue;
				}
				case 1:
					state = 4;
					// On API 26 and later the service leaves automatic foreground mode.
					if (Phone.getSdkVersion() >= 26) {
						state = 3;
					}
					continue;
				case 3:
					state = 4;
					parent.mostCurrent._service.StopAutomaticForeground();
					continue;
				case 4:
					state = 5;
					Common.LogImpl("51048599", ">>>>>>>>>>>>>>>>>>>>>>>>> Statut Gateway >>>>>>>> : "
							+ BA.ObjectToString(_statusgateway), 0);
					continue;
				case 5:
					state = 8;
					// Wi-Fi is switched on when it is off.
					if (!_mywifi.isWifiEnabled()) {
						state = 7;
					}
					continue;
				case 7:
					state = 8;
					_mywifi.EnableWifi(true);
					continue;
				case 8:
					state = 9;
					// Network state for most of the run is decided here; later steps test
					// _networkok instead of pinging again, except PrepareUpdate_files.
					_controlreseau();
					parent._numhhdone = parent._macaddress.replace(":", "");
					parent._fileaccount = "HHDOne" + parent._numhhdone + ".json";
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonfileparam));
					state = 215;
					break;
				case 9:
					state = 12;
					if (!_result && !_networkok) {
						state = 11;
					}
					continue;
				case 11:
					state = 12;
					parent._end_service();
					// the service ends: without parameters nor network nothing more runs
					return;
				case 12:
					state = 23;
					if (_result) {
						state = 14;
					}
					continue;
				case 14:
					state = 15;
					Common.WaitFor("complete", processBA, this, _initvar());
					state = 216;
					break;
				case 15:
					state = 22;
					if (_networkok) {
						state = 17;
					}
					continue;
				case 17:
					state = 18;
					Common.WaitFor("complete", processBA, this, _read_infofile(_jsonfileparam));
					state = 217;
					break;
				case 18:
					state = 21;
					if (_newparameter) {
						state = 20;
					}
					continue;
				case 20:
					state = 21;
					Common.LogImpl("51048628", "New Param\u00e8tres", 0);
					continue;
				case 21:
					state = 22;
					continue;
				case 22:
					state = 23;
					continue;
				case 23:
					state = 34;
					if (_result && !_newparameter) {
						continue;
					}
					state = 25;
					continue;
				case 25:
					state = 26;
					parent._file_name = parent._jsonfileparam;
					parent._dirreadfile = "HHDOne";
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._https_adressone + parent._jsonfileparam));
					state = 218;
					break;
				case 26:
					state = 29;
					if (_result) {
						state = 28;
					}
					continue;
				case 28:
					state = 29;
					Common.LogImpl("51048639", "Pamam\u00e8tres T\u00e9l\u00e9charg\u00e9s", 0);
					continue;
				case 29:
					state = 30;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonfileparam));
					state = 219;
					break;
				case 30:
					state = 33;
					if (_result) {
						state = 32;
					}
					continue;
				case 32:
					state = 33;
					Common.WaitFor("complete", processBA, this, _initvar());
					state = 220;
					break;
				case 33:
					state = 34;
					continue;
				case 34:
					state = 57;
					if (_networkok) {
						state = 36;
					}
					continue;
				case 36:
					state = 37;
					Common.LogImpl("51048657", "Version appli " + BA.NumberToString(B4AApplication.getVersionCode()), 0);
					parent._dirreadfile = parent._https_adresscustomers;
					parent._adressdownload = parent._https_adressparameters + parent._https_adresscustomers;
					parent._file_name = parent._jsonsoftversion;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 221;
					break;
				case 37:
					state = 56;
					if (_newversion) {
						state = 39;
					}
					continue;
				case 39:
					state = 40;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 222;
					break;
				case 40:
					state = 43;
					if (_result) {
						state = 42;
					}
					continue;
				case 42:
					state = 43;
					Common.LogImpl("51048667", "VersionInfo T\u00e9l\u00e9charg\u00e9", 0);
					continue;
				case 43:
					state = 44;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonsoftversion));
					state = 223;
					break;
				case 44:
					state = 55;
					if (_mapsoft.getSize() != 0) {
						state = 46;
					}
					continue;
				case 46:
					state = 47;
					continue;
				case 47:
					state = 54;
					if (BA.ObjectToNumber(_mapsoft.Get("GVersion")) > B4AApplication.getVersionCode()
							&& _mapsoft.Get("GName").equals(B4AApplication.getVersionName())) {
						state = 49;
					}
					continue;
				case 49:
					state = 50;
					parent.mostCurrent._agent._type_file = parent.mostCurrent._agent._jsonapkversion;
					parent._jsonapkversion = BA.ObjectToString(_mapsoft.Get("GAPK"));
					Common.LogImpl("51048676", "Version appli " + BA.NumberToString(B4AApplication.getVersionCode()), 0);
					parent._adressdownload = parent._https_adressparameters + parent._https_adresscustomers + "Versions/";
					parent._file_name = parent._jsonapkversion;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 224;
					break;
				case 50:
					state = 53;
					if (_result) {
						state = 52;
					}
					continue;
				case 52:
					state = 53;
					Common.LogImpl("51048681", "APK T\u00e9l\u00e9charg\u00e9", 0);
					Common.WaitFor("complete", processBA, this, _installapkgateway());
					state = 225;
					break;
				case 53:
					state = 54;
					continue;
				case 54:
					state = 55;
					continue;
				case 55:
					state = 56;
					continue;
				case 56:
					state = 57;
					continue;
				case 57:
					state = 68;
					if (_networkok) {
						state = 59;
					}
					continue;
				case 59:
					state = 60;
					parent._dirreadfile = parent._diraccount + parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount + parent._diruser + "/";
					parent._file_name = parent._jsonconflocal;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 226;
					break;
				case 60:
					state = 67;
					if (_newconflocal) {
						state = 62;
					}
					continue;
				case 62:
					state = 63;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 227;
					break;
				case 63:
					state = 66;
					if (_result) {
						state = 65;
					}
					continue;
				case 65:
					state = 66;
					Common.LogImpl("51048706", "Conflocal T\u00e9l\u00e9charg\u00e9e", 0);
					continue;
				case 66:
					state = 67;
					continue;
				case 67:
					state = 68;
					continue;
				case 68:
					state = 69;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 228;
					break;
				case 69:
					state = 97;
					if (_resultconflocal) {
						state = 71;
						continue;
					}
					state = 96;
					continue;
				case 71:
					state = 72;
					Common.LogImpl("51048714", "Lecture Conf Local", 0);
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 229;
					break;
				case 72:
					state = 79;
					if (_newconf) {
						state = 74;
					}
					continue;
				case 74:
					state = 75;
					Common.LogImpl("51048726", "Nouvelle conf local", 0);
					parent._adressdownload = parent._https_adressparameters + parent._diraccount;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 231;
					break;
				case 75:
					state = 78;
					if (_resultconf) {
						state = 77;
					}
					continue;
				case 77:
					state = 78;
					Common.LogImpl("51048730", "Conflocal T\u00e9l\u00e9charg\u00e9e", 0);
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 232;
					break;
				case 78:
					state = 79;
					continue;
				case 79:
					state = 80;
					Common.LogImpl("51048740", "Statut Restart : " + BA.ObjectToString(_restartservicemqtt), 0);
					continue;
				case 80:
					state = 94;
					if (_servermqttstatus) {
						state = 82;
					}
					continue;
				case 82:
					state = 83;
					continue;
				case 83:
					state = 88;
					if (Common.IsPaused(processBA, parent.mostCurrent._servermqtt.getObject()) && !_restartservicemqtt) {
						state = 85;
						continue;
					}
					state = 87;
					continue;
				case 85:
					state = 88;
					Common.Sleep(processBA, this, 500);
					state = 234;
					break;
				case 87:
					state = 88;
					Common.LogImpl("51048747", "IP Server : " + parent.mostCurrent._servermqtt._server.GetMyIP(), 0);
					continue;
				case 88:
					state = 93;
					if (!parent.mostCurrent._servermqtt._server.GetMyIP().equals("192.168.12.100")) {
						state = 90;
						continue;
					}
					state = 92;
					continue;
				case 90:
					state = 93;
					Common.LogImpl("51048751", "La Gateway n'est pas connect\u00e9 au r\u00e9seau local", 0);
					continue;
				case 92:
					state = 93;
					continue;
				case 93:
					state = 94;
					continue;
				case 94:
					state = 97;
					continue;
				case 96:
					state = 97;
					parent._dirreadfile = "HHDOne";
					parent._adressdownload = parent._https_adresshhdone;
					continue;
				case 97:
					state = 132;
					if (File.Exists(File.getDirDefaultExternal(), parent._jsonlocalisation)) {
						state = 99;
						continue;
					}
					state = 131;
					continue;
				case 99:
					state = 100;
					continue;
				case 100:
					state = 129;
					if (_networkok) {
						state = 102;
						continue;
					}
					if (parent._localisation.equals("")) {
						state = 118;
						continue;
					}
					state = 128;
					continue;
				case 102:
					state = 103;
					parent._file_name = parent._jsonlocalisation;
					parent._dirreadfile = parent._diraccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 235;
					break;
				case 103:
					state = 116;
					if (parent._localisation.equals("")) {
						state = 105;
						continue;
					}
					state = 115;
					continue;
				case 105:
					state = 106;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 236;
					break;
				case 106:
					state = 113;
					if (_mapconf.getSize() != 0) {
						state = 108;
					}
					continue;
				case 108:
					state = 109;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 237;
					break;
				case 109:
					state = 112;
					if (_localexist) {
						state = 111;
					}
					continue;
				case 111:
					state = 112;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 112:
					state = 113;
					continue;
				case 113:
					state = 116;
					continue;
				case 115:
					state = 116;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 116:
					state = 129;
					continue;
				case 118:
					state = 119;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 238;
					break;
				case 119:
					state = 126;
					if (_mapconf.getSize() != 0) {
						state = 121;
					}
					continue;
				case 121:
					state = 122;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 239;
					break;
				case 122:
					state = 125;
					if (_localexist) {
						state = 124;
					}
					continue;
				case 124:
					state = 125;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 125:
					state = 126;
					continue;
				case 126:
					state = 129;
					continue;
				case 128:
					state = 129;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 129:
					state = 132;
					continue;
				case 131:
					state = 132;
					_newlocal = true;
					continue;
				case 132:
					state = 147;
					if (_newlocal && _networkok) {
						state = 134;
					}
					continue;
				case 134:
					state = 135;
					Common.LogImpl("51048807", "New Localisation", 0);
					parent._file_name = parent._jsonlocalisation;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 240;
					break;
				case 135:
					state = 138;
					if (_result) {
						state = 137;
					}
					continue;
				case 137:
					state = 138;
					Common.LogImpl("51048812", "Localisation T\u00e9l\u00e9charg\u00e9s", 0);
					continue;
				case 138:
					state = 139;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 241;
					break;
				case 139:
					state = 146;
					if (_mapconf.getSize() != 0) {
						state = 141;
					}
					continue;
				case 141:
					state = 142;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 242;
					break;
				case 142:
					state = 145;
					if (_localexist) {
						state = 144;
					}
					continue;
				case 144:
					state = 145;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 145:
					state = 146;
					continue;
				case 146:
					state = 147;
					continue;
				case 147:
					state = 176;
					if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._configaccount && _networkok) {
						state = 149;
						continue;
					}
					if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._configaccount && !_networkok) {
						state = 175;
					}
					continue;
				case 149:
					state = 150;
					Common.LogImpl("51048834", "Check ConfInstall", 0);
					parent._file_name = parent._fileaccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 243;
					break;
				case 150:
					state = 173;
					if (_account) {
						state = 152;
						continue;
					}
					state = 172;
					continue;
				case 152:
					state = 153;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 244;
					break;
				case 153:
					state = 170;
					if (_result2) {
						state = 155;
						continue;
					}
					state = 169;
					continue;
				case 155:
					state = 156;
					Common.WaitFor("complete", processBA, this, _createaccounthhdone());
					state = 245;
					break;
				case 156:
					state = 167;
					switch (_statusinstall) {
					case 0:
						state = 158;
						continue;
					case 1:
						state = 160;
						continue;
					case 2:
						state = 162;
						continue;
					case 3:
						state = 164;
						continue;
					case 4:
						state = 166;
						continue;
					default:
						continue;
					}
				case 158:
					state = 167;
					continue;
				case 160:
					state = 167;
					continue;
				case 162:
					state = 167;
					_jsonconf = new Map();
					_jsonconf.Initialize();
					_jsonconf.Put("LoginUser", parent._https_loginoneuser);
					_jsonconf.Put("PasswordUser", parent._https_pwdoneuser);
					_jsonconf.Put("SSIDuser", parent._wifissid);
					_jsonconf.Put("PasswordWifi", parent._wifipassword);
					_jsonconf.Put("ServerMQTT", parent._servermqttstatus);
					_jsonconf.Put("ScanBluetooth", parent._scanbluetoothstatus);
					_jsonconf.Put("TimeAutoChange", parent._timeautochange);
					_jsonconf.Put("TimeOutDetectDeviceDefault", parent._timeoutdetectdevicedefault);
					_jsonconf.Put("DelayControlDeviceStatus", parent._delaycontroldevicestatus);
					_jsonconf.Put("DelayStartAnalyze", parent._delaystartanalyze);
					parent._jg.Initialize(_jsonconf);
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._write_json_file(processBA, parent._jsonconflocal, parent._jg.ToPrettyString(4)));
					state = 246;
					break;
				case 164:
					state = 167;
					continue;
				case 166:
					state = 167;
					continue;
				case 167:
					state = 170;
					parent._end_service();
					continue;
				case 169:
					state = 170;
					parent._end_service();
					continue;
				case 170:
					state = 173;
					continue;
				case 172:
					state = 173;
					parent._end_service();
					continue;
				case 173:
					state = 176;
					continue;
				case 175:
					state = 176;
					parent._end_service();
					continue;
				case 176:
					state = 214;
					if (parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._configaccount
							&& !parent._json_file_setup.equals("")) {
						state = 178;
						continue;
					}
					state = 213;
					continue;
				case 178:
					state = 179;
					continue;
				case 179:
					state = 211;
					if (File.Exists(File.getDirDefaultExternal(), parent._jsonconflocal)) {
						state = 181;
						continue;
					}
					state = 210;
					continue;
				case 181:
					state = 182;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 247;
					break;
				case 182:
					state = 185;
					if (_result) {
						state = 184;
					}
					continue;
				case 184:
					state = 185;
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 248;
					break;
				case 185:
					state = 186;
					parent._dirreadfile = parent._diraccount + parent._diruser;
					parent._list_log.Clear();
					_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
					continue;
				case 186:
					state = 189;
					if (_month.length() == 1) {
						state = 188;
					}
					continue;
				case 188:
					state = 189;
					_month = "0" + _month;
					continue;
				case 189:
					state = 190;
					parent._file_data = parent._localisation + "_Data_Live_Sensor.txt";
					parent._file_setup = parent._localisation + "_setup.txt";
					parent._file_command = parent._localisation + "_command.txt";
					parent._file_histo = parent._localisation + "_Historique_" + _month
							+ BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + ".txt";
					parent._file_data_power = parent._localisation + "_Data_Live_Power.txt";
					parent._json_file_data_power = parent._localisation + "_Data_Live_Power.json";
					parent._json_file_data = parent._localisation + "_Data_Live_Sensor.json";
					continue;
				case 190:
					state = 199;
					if (parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._data_sensor_file
							&& parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._setup_file) {
						if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._command_file) {
							state = 194;
							continue;
						}
						if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._info_battery) {
							state = 196;
							continue;
						}
						state = 198;
						continue;
					}
					state = 192;
					continue;
				case 192:
					state = 199;
					parent._file_name = parent._json_file_setup;
					parent._repupload = parent._diruser;
					continue;
				case 194:
					state = 199;
					Common.LogImpl("51048922", "Check Commande", 0);
					parent._file_name = parent._file_command;
					parent._repupload = parent._diruser;
					continue;
				case 196:
					state = 199;
					parent._file_name = parent._json_file_setup;
					continue;
				case 198:
					state = 199;
					Common.LogImpl("51048928", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Type Fichier :"
							+ BA.NumberToString(parent.mostCurrent._agent._type_file), 0);
					parent._end_service();
					// the service ends: nothing more runs for an unknown file type
					return;
				case 199:
					state = 208;
					if (parent._admin.Enable()) {
						state = 201;
					}
					continue;
				case 201:
					state = 202;
					continue;
				case 202:
					state = 207;
					if (!_scanactif) {
						state = 204;
					}
					continue;
				case 204:
					state = 207;
					_start_scan();
					continue;
				case 207:
					state = 208;
					continue;
				case 208:
					state = 211;
					continue;
				case 210:
					state = 211;
					parent._end_service();
					continue;
				case 211:
					state = 214;
					continue;
				case 213:
					state = 214;
					parent._end_service();
					continue;
				case 214:
					state = -1;
					continue;
				// Resume points after Wait For / Sleep
				case 215:
					state = 9;
					_result = (Boolean) result[0];
					continue;
				case 216:
					state = 15;
					continue;
				case 217:
					state = 18;
					_newparameter = (Boolean) result[0];
					continue;
				case 218:
					state = 26;
					_result = (Boolean) result[0];
					continue;
				case 219:
					state = 30;
					_result = (Boolean) result[0];
					continue;
				case 220:
					state = 33;
					continue;
				case 221:
					state = 37;
					_newversion = (Boolean) result[0];
					continue;
				case 222:
					state = 40;
					_result = (Boolean) result[0];
					continue;
				case 223:
					state = 44;
					_mapsoft = (Map) result[0];
					continue;
				case 224:
					state = 50;
					_result = (Boolean) result[0];
					continue;
				case 225:
					state = 53;
					_resultapk = (Integer) result[0] == 0; // the shell exit code: 0 when pm install succeeded
					continue;
				case 226:
					state = 60;
					_newconflocal = (Boolean) result[0];
					Common.LogImpl("51048702", "Nouvelle conf local = " + BA.ObjectToString(_newconflocal), 0);
					continue;
				case 227:
					state = 63;
					_result = (Boolean) result[0];
					continue;
				case 228:
					state = 69;
					_resultconflocal = (Boolean) result[0];
					continue;
				case 229:
					state = 72;
					_resultconf = (Boolean) result[0];
					parent._dirreadfile = parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount;
					parent._file_name = parent._jsonconflocal;
					parent._dirreadfile = parent._diraccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 230;
					break;
				case 230:
					state = 72;
					_newconf = (Boolean) result[0];
					continue;
				case 231:
					state = 75;
					_resultconf = (Boolean) result[0];
					continue;
				case 232:
					state = 78;
					_resultconflocal = (Boolean) result[0];
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 233;
					break;
				case 233:
					state = 78;
					_resultconf = (Boolean) result[0];
					parent._dirreadfile = parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount + parent._diruser;
					continue;
				case 234:
					state = 88;
					Common.LogImpl("51048744", ">>>>>>>>>>>>>>>>>>>>>>>Lancement du server MQTT <<<<<<<<<<<<<<<<<<<<<<<<<", 0);
					Common.StartService(processBA, parent.mostCurrent._servermqtt.getObject());
					continue;
				case 235:
					state = 103;
					_newlocal = (Boolean) result[0];
					continue;
				case 236:
					state = 106;
					_mapconf = (Map) result[0];
					continue;
				case 237:
					state = 109;
					_localexist = (Boolean) result[0];
					continue;
				case 238:
					state = 119;
					_mapconf = (Map) result[0];
					continue;
				case 239:
					state = 122;
					_localexist = (Boolean) result[0];
					continue;
				case 240:
					state = 135;
					_result = (Boolean) result[0];
					continue;
				case 241:
					state = 139;
					_mapconf = (Map) result[0];
					continue;
				case 242:
					state = 142;
					_localexist = (Boolean) result[0];
					continue;
				case 243:
					state = 150;
					_account = (Boolean) result[0];
					continue;
				case 244:
					state = 153;
					_result2 = (Boolean) result[0];
					continue;
				case 245:
					state = 156;
					_statusinstall = (Integer) result[0];
					continue;
				case 246:
					state = 167;
					_result = (Boolean) result[0];
					continue;
				case 247:
					state = 182;
					_result = (Boolean) result[0];
					continue;
				case 248:
					state = 185;
					continue;
				default:
					continue;
				}
				return;
			}
		}
	}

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
_sensors_list1 = Regex.Split(";",_sensors_list);
parent._id_sensor = _sensors_list1[0];
parent._local_sensor = _sensors_list1[1];
parent._mac_adress_sensor = _sensors_list1[2];
parent._temp_sensor = _sensors_list1[3];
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
_hydro = _sensors_list1[4];
parent._histo_sensor.Add(parent._mac_adress_sensor+";"+parent._temp_sensor.substring(2)+";"+_hydro.substring(2)+";"+parent._read_ble_temp);
parent._list_log.Add(parent._mac_adress_sensor+";"+parent._temp_sensor.substring(2)+";"+_hydro.substring(2)+";"+parent._read_ble_temp);
 if (true) break;

case 13:
this.state = 14;
Common.LogImpl("52424865","Erreur parsing Power",0);
parent._list_log.Add("Erreur parsing Power");
 if (true) break;

case 14:
this.state = 36;
Common.Sleep(processBA,this,2000);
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
_refsplit = Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt(0)));
_findsensor = false;
_mapdatasensor = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _l_map.Get(_l_map.GetKeyAt(0)));
 if (true) break;

case 19:
this.state = 26;
group29 = parent._list_data_temp;
index29 = 0;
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
parent._mac_adress_sensor = _sensors_list1[2];
 if (true) break;

case 22:
this.state = 25;
if (parent._mac_adress_sensor.equals(BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")))) {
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
Common.LogImpl("52424895",BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")),0);
parent._temp_sensor = "T=100";
parent._hydro_sensor = "H=0";
parent._niv_batterie = "100";
_info_temperature = "Sensor "+_refsplit[1]+";"+BA.ObjectToString(_mapdatasensor.Get("Localisation"))+";"+BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress"))+";"+parent._temp_sensor+";"+parent._hydro_sensor+";"+BA.ObjectToString(_mapdatasensor.Get("MaxTemp"))+";"+parent._niv_batterie+";"+BA.NumberToString(DateTime.getNow());
parent._list_data_temp.Add(_info_temperature);
 if (true) break;

case 29:
this.state = 32;
if (BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")).contains("shelly1") == false) {
this.state = 31;
}
if (true) break;

case 31:
this.state = 32;
Common.WaitFor("complete", processBA, this, _set_power_device(BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")),parent._temp_sensor,_devicepresent));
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
limit12 = _list1.getSize()-1;
_el = 0 ;
this.state = 15;
if (true) break;

case 9:
this.state = 16;
_returnstatus.Put("NbreStatus",_list1.getSize());
_returnstatus.Put(_el+1,_list1.Get(_el));
 if (true) break;

case 10:
this.state = 11;
parent._jg.Initialize(_returnstatus);
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_json_file(processBA,parent._file_name,parent._jg.ToPrettyString(4)));
this.state = 17;
return;
case 17:
this.state = 11;
this._result3 = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _https_upload_file(parent._https_adress_php));
this.state = 18;
return;
case 18:
this.state = 11;
this._result = (Boolean) result[0];
if (true) break;

case 11:
this.state = 14;
if (_result3) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
File.Delete(File.getDirDefaultExternal(),parent._file_name);
 if (true) break;

case 14:
this.state = -1;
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

	// Downloads the server's file list and returns true when the target file is listed and newer than the local copy.
	public static class ResumableSub_read_infoFile extends BA.ResumableSub {
		long _targetdate = 0L;
		long _time_zone = 0L;

		public ResumableSub_read_infoFile(collecte_data_sensor parent,String targetname) {
			this.parent = parent;
			this._targetname = targetname;
		}
		collecte_data_sensor parent;
		String _targetname;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this,null);
						return;
					case 0:
						state = 1;
						this._https_file_listofattributes = new List();
						this._datalistfile = new List();
						_https_file_listofattributes.Initialize();
						_datalistfile.Initialize();
						_datalistfile.Clear();
						_https_file_listofattributes.Clear();
						parent._file_command_wainting = false;
						parent._https_transfert._username = parent._https_loginone;
						parent._https_transfert._password = parent._https_pwdone;
					case 1:
					//if
						this.state = 62;
						if (parent._networkok) { 
							this.state = 3;
						}if (true) break;

					case 3:
						this.state = 4;
					case 4:
					//try
						this.state = 61;
						this.catchState = 60;
						this.state = 6;
						if (true) break;

					case 6:
                        state = 7;
                        catchState = 60;
						Common.LogImpl("52818067",parent._dirreadfile,0);
                        parent._https_transfert._download(parent._https_read_file_php + parent._dirreadfile);
						Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
						this.state = 63;
						return;
					case 63:
						state = 7;
					case 7:
					//if
                        this.state = 58;
						if (parent._https_transfert._success) { 
							this.state = 9;
						}else {
							this.state = 57;
						}if (true) break;

					case 9:
						this.state = 10;
						this._res = parent._https_transfert._getstring();
						this._parser = new JSONParser();
						this._parser.Initialize(_res);
						_filename = "";
						_filedate = 0L;
						_https_file_listofattributes = _parser.NextArray();
					case 10:
					//for
                        this.state = 55;
						step22 = 1;
						limit22 = _https_file_listofattributes.getSize()-1;
						_i1 = 0 ;
						this.state = 64;
						if (true) break;
					case 64:
						this.state = 55;
						if (step22 > 0 && _i1 <= limit22 || step22 < 0 && _i1 >= limit22) {
							this.state = 12;
						}if (true) break;

					case 12:
						this.state = 13;
						this._myfiles = new Map();
						this._myfiles = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _https_file_listofattributes.Get(_i1)));
						_filename = BA.ObjectToString(_myfiles.Get("filename"));
						_filedate = BA.ObjectToLongNumber(_myfiles.Get("mtime"));
						this._unixtime = _filedate;
						this._targetdate = dateutils._unixtimetoticks(processBA,this._unixtime);
						DateTime.setDateFormat("dd.MM.yyyy");
						DateTime.setTimeFormat("HH:mm:ss");
						this._time_zone = (long)(DateTime.getTimeZoneOffset()*android.text.format.DateUtils.HOUR_IN_MILLIS);
						_datalistfile.Add(_filename+";"+BA.NumberToString(_targetdate));
						if (true) break;


					case 13:
					//if
                        this.state = 16;
						if (_filename.equals(parent._file_command) && (_targetname.equals(parent._file_command))) { 
							this.state = 15;
						}if (true) break;





					case 15:
						this.state = 16;
						parent._file_command_wainting = true;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 16:
					//if
                        this.state = 19;
						if (_filename.equals(parent._fileaccount) && (_targetname.equals(parent._fileaccount))) { 
							this.state = 18;
						}if (true) break;

					case 18:
						this.state = 19;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 19:
					//if
                        this.state = 26;
						if (_filename.equals(parent._jsonfileparam) && (_targetname.equals(parent._jsonfileparam))) { 
							this.state = 21;
						}if (true) break;

					case 21:
						this.state = 22;
					case 22:
					//if
                        this.state = 25;
                                if( anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonfileparam)+_time_zone < _targetdate + _time_zone) {
							this.state = 24;
						}if (true) break;
					case 24:
						this.state = 25;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 25:
                        state = 26;
					case 26:
					//if
                        this.state = 33;
						if (_filename.equals(parent._jsonconflocal) && (_targetname.equals(parent._jsonconflocal))) { 
							this.state = 28;
						}if (true) break;

					case 28:
						this.state = 29;
					case 29:
					//if
                        this.state = 32;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonconflocal)+_time_zone < _targetdate + _time_zone) { 
							this.state = 31;
						}if (true) break;

					case 31:
						this.state = 32;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 32:
                        state = 33;
					case 33:
					//if
                        this.state = 40;
						if (_filename.equals(parent._jsonlocalisation) && (_targetname.equals(parent._jsonlocalisation))) { 
							this.state = 35;
						}if (true) break;

					case 35:
						this.state = 36;
					case 36:
					//if
                        this.state = 39;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonlocalisation)+_time_zone < _targetdate + _time_zone) { 
							this.state = 38;
						}if (true) break;

					case 38:
						this.state = 39;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 39:
                        state = 40;
					case 40:
					//if
                        this.state = 47;
						if (_filename.equals(parent._jsonsoftversion) && (_targetname.equals(parent._jsonsoftversion))) { 
							this.state = 42;
						}if (true) break;

					case 42:
						this.state = 43;
					case 43:
					//if
                        this.state = 46;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonsoftversion)+_time_zone  < _targetdate + _time_zone) { 
							this.state = 45;
						}if (true) break;

					case 45:
						this.state = 46;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 46:
                        state = 47;
					case 47:
					//if
                        this.state = 54;
						if (_filename.equals(parent._jsonconflocal) && (_targetname.equals(parent._jsonconflocal))) { 
							this.state = 49;
						}if (true) break;

					case 49:
						this.state = 50;
					case 50:
					//if
                        this.state = 53;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonconflocal)+_time_zone < _targetdate + _time_zone) { 
							this.state = 52;
						}if (true) break;

					case 52:
						this.state = 53;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 53:
                        state = 54;
						if (true) break;

					case 54:
						this.state = 65;
						if (true) break;
					case 65:
						this.state = 64;
						_i1 = _i1 + 0 + step22 ;
						if (true) break;
					case 55:
						this.state = 58;
						if (true) break;

					case 57:
						this.state = 58;
					case 58:
						this.state = 61;
						if (true) break;

					case 60:
					//catch
						this.state = 61;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("52818167",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
							return ;}

					case 61:
						this.state = 62;
						this.catchState = 0;
					case 62:
						this.state = -1;
					if (true) {
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
						return ;}
				}
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					processBA.setLastException(e);
				}
			}
		}
		Map _myfiles = null;
		String _res = "";
		JSONParser _parser = null;
		int step22;
		int limit22;
		int _i1 = 0;
		List _https_file_listofattributes = null;
		String _filename = "";
		long _unixtime = 0L;
		long _filedate = 0L;
		List _datalistfile = null;
	}

	// Switches a Beewi plug on or off depending on the live temperature and the target value.
	public static class ResumableSub_Prog_Beewi extends BA.ResumableSub {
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
parent._servicebeewi = parent._servicebeewipoweronoff;
parent._beewicaracteristic = parent._beewisetpoweronoff;
break;

case 1:
this.state = 39;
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
parent._device_control_end = true;
Common.ReturnFromResumableSub(this, true);
return;

case 16:
this.state = 17;
break;

case 17:
this.state = 22;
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

    // Writes the collected data, uploads the data files and ends the collection job.
    public static class ResumableSub_PrepareUpdate_files extends BA.ResumableSub {
       public ResumableSub_PrepareUpdate_files(HH.Gateway.collecte_data_sensor parent) {
    		   this.parent = parent;
       }
       HH.Gateway.collecte_data_sensor parent;
       boolean _result = false;
       String _data_device = "";
       String [] _data_device1 = null;
       anywheresoftware.b4a.objects.collections.Map _mapdatasensor = null;
       anywheresoftware.b4a.objects.collections.Map _l_map = null;
       BA.IterableList group21;
       int index21;
       int groupLen21;
       BA.IterableList group25;
       int index25;
       int groupLen25;

       @Override
       public void resume(BA ba, Object[] result) throws Exception{
    
           while (true) {
              try {             
                  switch (state) {
                      case -1:
return;

case 0:
this.state = 1;
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_file_setup(processBA, _list_log, "log.txt", false));
this.state = 56;
return;
case 56:
this.state = 1;
_result = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _json_sensor(true));
this.state = 57;
return;
case 57:
this.state = 1;
_result = (Boolean) result[0];
if (true) break;

case 1:
this.state = 4;
if (_power_available) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.WaitFor("complete", processBA, this, _json_power(true));
this.state = 58;
return;
case 58:
this.state = 4;
_result = (Boolean) result[0];
if (true) break;

case 4:
this.state = 5;
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_file_setup(processBA, _histo_sensor, _file_histo, true));
this.state = 59;
return;
case 59:
this.state = 5;
_result = (Boolean) result[0];
_controlreseau();
if (true) break;

case 5:
this.state = 15;
if (_networkok) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 11;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_json_file_data)) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
_file_name = _json_file_data;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 60;
return;
case 60:
this.state = 11;
_result = (Boolean) result[0];
if (true) break;

case 11:
this.state = 14;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_file_histo)) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
_file_name = _file_histo;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 61;
return;
case 61:
this.state = 14;
_result = (Boolean) result[0];
if (true) break;

case 14:
this.state = 15;
if (true) break;

case 15:
this.state = 55;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_json_file_data_power) && _power_available) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
if (true) break;

case 18:
this.state = 54;
if (_type_power==_hs110) { 
this.state = 20;
}else if(_networkok) { 
this.state = 53;
}if (true) break;

case 20:
this.state = 21;
if (true) break;

case 21:
this.state = 51;
if (_list_newip_device.getSize()!=0) { 
this.state = 23;
}else if(_networkok) { 
this.state = 50;
}if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
this.state = 44;
group21 = _list_newip_device;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 62;
if (true) break;

case 26:
this.state = 27;
// Each entry is "mac;ip"
_data_device1 = Common.Regex.Split(";",_data_device);
_mapdatasensor = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 27:
this.state = 43;
this.catchState = 42;
this.state = 29;
if (true) break;

case 29:
this.state = 30;
this.catchState = 42;
if (true) break;

case 30:
this.state = 40;
_l_map = new anywheresoftware.b4a.objects.collections.Map();
group25 = mostCurrent._param._readjsonlist;
index25 = 0;
groupLen25 = group25.getSize();
this.state = 64;
if (true) break;

case 32:
this.state = 33;
_mapdatasensor = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) _l_map.Get(_l_map.GetKeyAt(0)));
if (true) break;

case 33:
this.state = 36;
if ((_data_device1[0]).equals(BA.ObjectToString(_mapdatasensor.Get("DeviceMacAddress")))) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
_mapdatasensor.Put("PowerIP",_data_device1[1]);
this.state = 40;
if (true) break;

case 36:
this.state = 39;
if ((_data_device1[0]).equals(BA.ObjectToString(_mapdatasensor.Get("@DeviceMacAddress")))) { 
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
_mapdatasensor.Put("@PowerIP",_data_device1[1]);
this.state = 40;
if (true) break;

case 39:
this.state = 65;
if (true) break;

case 40:
this.state = 43;
if (true) break;

case 42:
this.state = 43;
this.catchState = 0;
Common.LogImpl("52490442",BA.ObjectToString(Common.LastException(processBA)),0);
if (true) break;

case 43:
this.state = 63;
this.catchState = 0;
if (true) break;

case 44:
this.state = 45;
_jg.Initialize2(mostCurrent._param._readjsonlist);
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_json_file(processBA,_json_file_setup,_jg.ToPrettyString(4)));
this.state = 66;
return;
case 66:
this.state = 45;
_result = (Boolean) result[0];
if (true) break;

case 45:
this.state = 48;
if (_result) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
_file_name = _json_file_setup;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 67;
return;
case 67:
this.state = 48;
_result = (Boolean) result[0];
if (true) break;

case 48:
this.state = 51;
if (true) break;

case 50:
this.state = 51;
_file_name = _file_data_power;
_file_name = _json_file_data_power;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 68;
return;
case 68:
this.state = 51;
_result = (Boolean) result[0];
if (true) break;

case 51:
this.state = 54;
if (true) break;

case 53:
this.state = 54;
_file_name = _file_data_power;
_file_name = _json_file_data_power;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 69;
return;
case 69:
this.state = 54;
_result = (Boolean) result[0];
if (true) break;

case 54:
this.state = 55;
// [UpdateTmax]: the setup is written from the command file's entries and, once written, uploaded
// as the rewritten setup above.
if (_updatetmax) {
Common.WaitFor("complete", processBA, this, _json_setup(true));
this.state = 70;
return;
}
if (true) break;

case 70:
this.state = 55;
if ((Boolean) result[0]) {
_file_name = _json_file_setup;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
return;
}
if (true) break;

case 55:
this.state = -1;
_jobstatus = _status_done;
_updatetmax = false;
_admin.Disable();
_scanstarded = false;
_scanon_command = false;
_statusgateway = true;
_end_service();
if (true) break;

case 62:
this.state = 44;
if (index21 < groupLen21) {
this.state = 26;
_data_device = BA.ObjectToString(group21.Get(index21));}
if (true) break;

case 63:
this.state = 62;
index21++;
if (true) break;

case 64:
this.state = 40;
if (index25 < groupLen25) {
this.state = 32;
_l_map = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) group25.Get(index25));}
if (true) break;

case 65:
this.state = 64;
index25++;
if (true) break;
            }
        } 
       catch (Exception e) {
            if (catchState == 0)
                throw e;
            else {
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
   }
}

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
parent._list_log.Add("Found: "+_name+", "+_id+", RSSI = "+BA.NumberToString(_rssi)+BA.ObjectToString(Common.Chr(13))+BA.ObjectToString(Common.Chr(10)));
if (true) break;

case 7:
this.state = 56;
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
group21 = parent.mostCurrent._param._readjsonlist;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 60;
if (true) break;

case 28:
this.state = 29;
_refsplit = Regex.Split(" ",BA.ObjectToString(_l_map.GetKeyAt(0)));
_mapdatasensor = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_l_map.Get(_l_map.GetKeyAt(0)))));
if (true) break;

case 29:
this.state = 38;
if ((_id).equals(BA.ObjectToString(_mapdatasensor.Get("SensorMacAddress")))) { 
this.state = 31;
}if (true) break;

case 31:
this.state = 32;
parent._compteur_sensor++;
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
if (parent._compteur_sensor==parent.mostCurrent._param._readjsonlist.getSize() || parent._stop_search) { 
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
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			processBA.setLastException(e);}
    }
}

}

    /**
     * Handles BLE data-available notifications and decodes the battery, temperature,
     * hydrometry, power-valve and beewi values.
     */
    public static class ResumableSub_Manager_DataAvailable extends BA.ResumableSub {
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

                    while (true) {
                        try {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);
                return;
                case 0:
                    state = 1;

                    if (true) break;

                case 1:
                    //C
                    state = 98;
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
                    if (_characteristics.Get(_id)!= null) {
                        state = 9;
                    }
                    if (true) break;

                case 9:
                    //C
                    state = 10;
                    _value = (byte[])(_characteristics.Get(_id));
                    if (true) break;

                case 10:
                    //C
                    state = 93;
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
                    parent._niv_batterie =  BA.NumberToString(_value[0])+"%";
                    Common.LogImpl("52228238","Level Battery : "+ BA.NumberToString(_value[0])+"%",0);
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
                    Common.WaitFor("complete", processBA, this, _hexaformatte(_extracttemp));
                    state = 106;
                    return;
                case 106:
                    //C
                    state = 21;
                    _extract = (String) result[0];
                    ;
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
                    Common.LogImpl("52228283",Common.BytesToString(_value,0,_value.length,"UTF8"),0);
                    _data_sensor = Common.Regex.Split(" ",Common.BytesToString(_value,0,_value.length,"UTF8"));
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
                    if (_value[0]==0x02 && _value[1]==0x01) { 
                        state = 47;
                    }if (true) break;

                case 47:
                    //C
                    state = 48;
                    _data_power = BA.NumberToString(parent._id_power)+";"+parent._local_sensor+";"+parent._mac_address_power;

                    parent._list_log.Add("Notification Vanne en cours");

                    _value2 = new byte[0 + 1];
                    _value2[0] = _value[2];
                    _hexa_code = _bc.HexFromBytes(_value2);
                    if (true) break;

                case 48:
                    //select
                    state = 53;
                    switch (BA.switchObjectToInt( _hexa_code.substring(0,1),"0")) {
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
                    switch (BA.switchObjectToInt( _hexa_code.substring(1,2),"8","9","A","C","D","E")) {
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
                    _byte1 = new byte[0 + 1];
                    _byte1[0] = _value[3];
					
                    _temp2 = BA.NumberToString(_byte1[0]);
                    _vanneset = _temp2+"%";
                    parent._list_log.Add("Ouverture vanne :"+_vanneset+" "+parent._local_sensor);
                    _data_power = _data_power+";Ouverture vanne :"+_vanneset;
                    _byte1 = new byte[0 + 1];
                    _byte1[0] = _value[4];
                    _read_ble_bat = BA.NumberToString(_byte1[0]);
					Common.LogImpl("52228366","battery :"+_read_ble_bat,0);
                    parent._list_log.Add("battery :"+_read_ble_bat);
                    _byte1 = new byte[0 + 1];
                    _byte1[0] = _value[5];
                    parent._read_ble_temp = BA.NumberToString(_byte1[0]);
                    parent._list_log.Add("Réglage température :"+BA.NumberToString(Double.parseDouble(parent._read_ble_temp)/2)+"°C "+parent._local_sensor);
                    _data_power = _data_power+";Réglage température :"+BA.NumberToString(Double.parseDouble(parent._read_ble_temp)/2)+"°C ";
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
					parent._device_control_end = false;
                    Common.ReturnFromResumableSub(this,true);
                    return;

            }
        } catch (Exception e) {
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
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_list_log.Add("connected");
_connected = anywheresoftware.b4a.keywords.Common.True;
_connectedservices = _services;
if (true) break;

case 1:
//if
this.state = 82;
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
_list_log.Add("****** Sensor *******");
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
if (_type_power==_thermo) { 
this.state = 30;
}else if(_type_power==_beewi) { 
this.state = 44;
}if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.LogImpl("52293797","****** Thermo *******",0);
_list_log.Add("****** Thermo *******");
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
_list_log.Add("****** Power Read Data *******");
anywheresoftware.b4a.keywords.Common.LogImpl("52293822","****** Power Read Data *******",0);
_manager.ReadData2(_servicebeewipoweronoff,_beewisetpoweronoff);
 if (true) break;

case 52:
this.state = 53;
_list_log.Add("****** Power Write Data *******");
anywheresoftware.b4a.keywords.Common.LogImpl("52293827","****** Power Write Data *******",0);
anywheresoftware.b4a.keywords.Common.LogImpl("52293829",_servicebeewi+" / "+_beewicaracteristic,0);
_manager.WriteData(_servicebeewi,_beewicaracteristic,_cde_ble);
 if (true) break;

case 53:
//if
this.state = 56;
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
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 84;
return;
case 84:
this.state = 57;
;
_manager.Disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("52293844","Disconnected",0);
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
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}

    // Reads the setup JSON file (mode false) or writes it from param._list_read (mode true).
    public static class ResumableSub_Json_Setup extends BA.ResumableSub {
        BA.IterableList group11;
        int groupLen11;
        int index11;
        int _size = 0;
        Map[] _info_pilote = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Setup(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 16;
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                continue;
                            case 4:
                                state = 13;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 13;
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_setup));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                _size = param._list_read.getSize();
                                _info_pilote = new Map[_size];
                                for (int i = 0; i < _info_pilote.length; i++) {
                                    _info_pilote[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 12;
                                group11 = param._list_read;
                                index11 = 0;
                                groupLen11 = group11.getSize();
                                state = 17;
                                continue;
                            case 11:
                                state = 18;
                                _index_map = param._list_read.IndexOf(_value_p);
                                _info_pilote[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                // Entry fields are separated by ';', field 0 is the pilot number
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                _info_pilote[_index_map].Put("Localisation", _array_p[1]);
                                _info_pilote[_index_map].Put("SensorMacAddress", _array_p[2]);
                                _info_pilote[_index_map].Put("MaxTemp", _array_p[3]);
                                _info_pilote[_index_map].Put("DeviceMacAddress", _array_p[4]);
                                _info_pilote[_index_map].Put("PowerIP", _array_p[5]);
                                _info_pilote[_index_map].Put("Type", _array_p[6]);
                                _info_pilote[_index_map].Put("Pilote", _array_p[7]);
                                _info_pilote[_index_map].Put("Control_Type", _array_p[8]);
                                _info_pilote[_index_map].Put("SetTemp", _array_p[9]);
                                // An entry has no second device; Set_Power_Device reads this key
                                // and takes "" for none.
                                _info_pilote[_index_map].Put("@DeviceMacAddress", "");
                                _array_map[_index_map].Put("Pilote " + _array_p[0], _info_pilote[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 12:
                                state = 13;
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_setup,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 19;
                                break;
                            case 13:
                                state = 16;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 0;
                                Common.LogImpl("53473457",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 16:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 17:
                                state = 12;
                                if (index11 < groupLen11) {
                                    state = 11;
                                    _value_p = group11.Get(index11);
                                }
                                continue;
                            case 18:
                                state = 17;
                                index11++;
                                continue;
                            case 19:
                                state = 13;
                                // This state resumes when the write raises "complete". The sub
                                // reports the write's Boolean.
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, _result);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }

    // Reads the sensor data JSON file (mode false) or writes it from _list_data_temp (mode true).
    public static class ResumableSub_Json_Sensor extends BA.ResumableSub {
        BA.IterableList group13;
        int groupLen13;
        int index13;
        long _time_zone = 0L;
        int _size = 0;
        Map[] _info_sensor = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        long _time_data = 0L;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Sensor(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                DateTime.setDateFormat("dd MMM yyyy HH:mm:ss");
                                // Time zone offset in hours converted to milliseconds
                                _time_zone = (long) (DateTime.getTimeZoneOffset() * android.text.format.DateUtils.HOUR_IN_MILLIS);
                                continue;
                            case 1:
                                state = 16;
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                continue;
                            case 4:
                                state = 13;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 13;
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_data));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                _size = collecte_data_sensor._list_data_temp.getSize();
                                _info_sensor = new Map[_size];
                                for (int i = 0; i < _info_sensor.length; i++) {
                                    _info_sensor[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 12;
                                group13 = collecte_data_sensor._list_data_temp;
                                index13 = 0;
                                groupLen13 = group13.getSize();
                                state = 17;
                                continue;
                            case 11:
                                state = 18;
                                _index_map = collecte_data_sensor._list_data_temp.IndexOf(_value_p);
                                _info_sensor[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                _info_sensor[_index_map].Put("Localisation", _array_p[1]);
                                _info_sensor[_index_map].Put("SensorMacAddress", _array_p[2]);
                                _info_sensor[_index_map].Put("TLive", _array_p[3]);
                                _info_sensor[_index_map].Put("Hydro", _array_p[4]);
                                _info_sensor[_index_map].Put("SetTemp", _array_p[5]);
                                _info_sensor[_index_map].Put("Battery", _array_p[6]);
                                _time_data = (long) Double.parseDouble(_array_p[7]);
                                _info_sensor[_index_map].Put("TimeStamp", DateTime.Date(_time_data));
                                _array_map[_index_map].Put(_array_p[0], _info_sensor[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 12:
                                state = 13;
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_data,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 19;
                                break;
                            case 13:
                                state = 16;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 0;
                                Common.LogImpl("53538999",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 16:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 17:
                                state = 12;
                                if (index13 < groupLen13) {
                                    state = 11;
                                    _value_p = group13.Get(index13);
                                }
                                continue;
                            case 18:
                                state = 17;
                                index13++;
                                continue;
                            case 19:
                                state = 13;
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, _result);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }

    // Reads the power data JSON file (mode false) or writes it from _list_data_power (mode true).
    public static class ResumableSub_Json_Power extends BA.ResumableSub {
        BA.IterableList group11;
        int groupLen11;
        int index11;
        int _size = 0;
        Map[] _info_power = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Power(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 26;
                                catchState = 25;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 25;
                                continue;
                            case 4:
                                state = 23;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 23;
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_data_power));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                _size = collecte_data_sensor._list_data_power.getSize();
                                _info_power = new Map[_size];
                                for (int i = 0; i < _info_power.length; i++) {
                                    _info_power[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 22;
                                group11 = collecte_data_sensor._list_data_power;
                                index11 = 0;
                                groupLen11 = group11.getSize();
                                state = 27;
                                continue;
                            case 11:
                                state = 12;
                                _index_map = collecte_data_sensor._list_data_power.IndexOf(_value_p);
                                _info_power[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                continue;
                            case 12:
                                // Field 0 holds the device type
                                state = 21;
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._thermo))) {
                                    state = 14;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._hs110))) {
                                    state = 16;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._beewi))) {
                                    state = 18;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._mqttdevice))) {
                                    state = 20;
                                }
                                continue;
                            case 14:
                                state = 21;
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("KeysStatus", _array_p[4]);
                                _info_power[_index_map].Put("ControlType", _array_p[5]);
                                _info_power[_index_map].Put("Vanne", _array_p[6]);
                                _info_power[_index_map].Put("SetTemp", _array_p[7]);
                                continue;
                            case 16:
                                state = 21;
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("PowerIP", _array_p[4]);
                                _info_power[_index_map].Put("TLive", _array_p[5]);
                                _info_power[_index_map].Put("Status", _array_p[6]);
                                continue;
                            case 18:
                                state = 21;
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("TLive", _array_p[4]);
                                _info_power[_index_map].Put("Status", _array_p[5]);
                                continue;
                            case 20:
                                state = 21;
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("TLive", _array_p[4]);
                                _info_power[_index_map].Put("Status", _array_p[5]);
                                continue;
                            case 21:
                                state = 28;
                                _array_map[_index_map].Put("Power " + _array_p[1], _info_power[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 22:
                                state = 23;
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_data_power,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 29;
                                break;
                            case 23:
                                state = 26;
                                continue;
                            case 25:
                                state = 26;
                                catchState = 0;
                                Common.LogImpl("53407948",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 26:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 27:
                                state = 22;
                                if (index11 < groupLen11) {
                                    state = 11;
                                    _value_p = group11.Get(index11);
                                }
                                continue;
                            case 28:
                                state = 27;
                                index11++;
                                continue;
                            case 29:
                                state = 23;
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, _result);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }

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
this.parent._https_loginoneuser = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("LoginUser"));
this.parent._https_pwdoneuser = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PasswordUser"));
this.parent._wifissid = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("SSIDuser"));
this.parent._wifipassword = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PasswordWifi"));
this.parent._servermqttstatus = BA.ObjectToBoolean(this.parent.mostCurrent._param._parammap.Get("ServerMQTT"));
this.parent._scanbluetoothstatus = BA.ObjectToBoolean(this.parent.mostCurrent._param._parammap.Get("ScanBluetooth"));
this.parent._timeautochange = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get("TimeAutoChange")));
this.parent._timeoutdetectdevicedefault = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get("TimeOutDetectDeviceDefault")));
this.parent._delaycontroldevicestatus = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get("DelayControlDeviceStatus")));
this.parent._delaystartanalyze = (int)(BA.ObjectToNumber(this.parent.mostCurrent._param._parammap.Get("DelayStartAnalyze")));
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
this.parent._https_adressparameters = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("HHDOneParamAddress"));
this.parent._https_adresshhdone = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("HHDOneAddress"));
this.parent._https_adress = this.parent._https_adressparameters;
this.parent._https_adresscustomers = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("DirCustomersAddress"));
this.parent._uploadphp = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPUploadFile"));
this.parent._deletephp = BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPDeleteFile"));
this.parent._https_adress_php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPUploadFile"));
this.parent._https_read_file_php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPInfoFile"));
this.parent._https_adress_delete = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPDeleteFile"));
this.parent._https_adress_upload3php = this.parent._https_adressparameters+BA.ObjectToString(this.parent.mostCurrent._param._parammap.Get("PHPUploadFileUser"));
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
_nbreoflocalisation = 0;
_str_util = new stringfunctions();
_str_util._initialize(collecte_data_sensor.processBA);
_nbreoflocalisation = (int)(BA.ObjectToNumber(_mapconf.Get("NberOfHome")));
 if (true) break;

case 1:
// loop over Home1 .. HomeN
state = 12;
loopStep = 1;
loopLimit = _nbreoflocalisation;
_i1 = 1 ;
state = 13;
if (true) break;

case 3:
// entry format: "<mac without colons>/<localisation>"
state = 4;
_datahome = BA.ObjectToString(_mapconf.Get("Home"+BA.NumberToString(_i1)));
_lieu = Common.Regex.Split("/",_datahome);
_mac = Common.Regex.Replace(":",parent._macaddress,"");
 if (true) break;

case 4:
state = 11;
if ((_lieu[0]).equals(_mac)) { 
state = 6;
}if (true) break;

case 6:
state = 7;
this.parent._localisation = _lieu[1];
 if (true) break;

case 7:
state = 10;
if (_mapconf.ContainsKey(("Home"+BA.NumberToString(_i1))+"Log")) { 
state = 9;
}if (true) break;

case 9:
state = 10;
this.parent._tracelog = BA.ObjectToBoolean(_mapconf.Get(("Home"+BA.NumberToString(_i1))+"Log"));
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
_i1 = 0 + _i1 + loopStep;
if (true) break;
        }
        }
        }
}

// Installs gateway.apk from the app's private cache folder through a root shell and returns the shell
// exit code.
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
Common.File.WriteString(Common.File.getDirInternalCache(),"command","pm install -r "+Common.File.Combine(Common.File.getDirInternalCache(),"gateway.apk")+"\n"+"exit");
_result = _ph.Shell("sh",new String[]{_runner},_stdout.getObject(),_stderr.getObject());
Common.ReturnFromResumableSub(this, _result);
return;
        }
        }
        }
}

public static class ResumableSub_Info_BLE_device extends BA.ResumableSub {
public ResumableSub_Info_BLE_device(collecte_data_sensor parent,String _address) {
this.parent = parent;
this._address = _address;
}
collecte_data_sensor parent;
String _address;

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
parent._read_ble_temp = "";
 // read_write_failed = False
parent._read_write_failed = false;
 // If type_power = thermo Then
if (true) break;

case 1:
this.state = 6;
if (parent._type_power==parent._thermo) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // list_log.Add("Connect to vanne")
parent._list_log.Add("Connect to vanne");
 // read_notif_power= True
parent._read_notif_power = true;
 // read_notif_power= True
parent._read_notif_power = true;
 if (true) break;

case 5:
this.state = 6;
 // list_log.Add("Connect to Power Bluetooth")
parent._list_log.Add("Connect to Power Bluetooth");
 if (true) break;

case 6:
this.state = 29;
this.catchState = 22;
this.state = 8;
 if (true) break;

case 8:
this.state = 9;
this.catchState = 22;
 // device_control_end=True
parent._device_control_end = true;
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 30;
return;
case 30:
this.state = 9;
 // manager.Connect2(address,False)
parent._manager.Connect2(_address,false);
 // Log("1er essai connexion : " & address)
Common.LogImpl("53342354","1er essai connexion : "+_address,0);
 // list_log.Add("1er essai connexion : " & address)
parent._list_log.Add("1er essai connexion : "+_address);
 // Wait For manager_disconnected
Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 31;
return;
case 31:
this.state = 9;
 // Sleep(1000)
Common.Sleep(processBA,this,1000);
this.state = 32;
return;
case 32:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
if (parent._read_write_failed || parent._read_ble_temp.equals("")) { 
this.state = 11;
}else {
this.state = 19;
}if (true) break;

case 11:
this.state = 12;
 // device_control_end=True
parent._device_control_end = true;
 // read_write_failed = False
parent._read_write_failed = false;
 // Log("2ème essai connexion avant scan : " & address)
Common.LogImpl("53342362","2\u00e8me essai connexion avant scan : "+_address,0);
 // list_log.Add("2ème essai connexion avant scan : " & address)
parent._list_log.Add("2\u00e8me essai connexion avant scan : "+_address);
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 33;
return;
case 33:
this.state = 12;
 // manager.Connect2(address,False)
parent._manager.Connect2(_address,false);
 // Wait For manager_disconnected
Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 34;
return;
case 34:
this.state = 12;
 // Sleep(2000)
Common.Sleep(processBA,this,2000);
this.state = 35;
return;
case 35:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._read_write_failed || parent._read_ble_temp.equals("")) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // read_write_failed = False
parent._read_write_failed = false;
 // Return False
if (true) {
Common.ReturnFromResumableSub(this,false);
return;};
 if (true) break;

case 16:
this.state = 17;
 // Return True
if (true) {
Common.ReturnFromResumableSub(this,true);
return;};
 if (true) break;

case 17:
this.state = 20;
 if (true) break;

case 19:
this.state = 20;
 // Return True
if (true) {
Common.ReturnFromResumableSub(this,true);
return;};
 if (true) break;

case 20:
this.state = 29;
 if (true) break;

case 22:
this.state = 23;
this.catchState = 0;
 // device_control_end=False
parent._device_control_end = false;
 // control_power=True
parent._control_power = true;
 if (true) break;

case 23:
this.state = 28;
if (parent._type_power==parent._thermo) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 28;
parent._list_log.Add("Erreur Connect to vanne.Scan en cours...");
 if (true) break;

case 27:
this.state = 28;
parent._list_log.Add("Erreur Connect to Power Bluetooth.Scan en cours...");
 if (true) break;

case 28:
this.state = 29;
 // Log(LastException)
Common.LogImpl("53342388",BA.ObjectToString(Common.LastException(processBA)),0);
 // Return False
if (true) {
Common.ReturnFromResumableSub(this,false);
return;};
 if (true) break;

case 29:
this.state = -1;
this.catchState = 0;
 if (true) break;
    }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}

/**
 * Downloads link into file_name under DirDefaultExternal (a package, .apk, under DirInternalCache)
 * and completes with the job's Success, or False when the file could not be written. When networkok
 * is False nothing is requested and the sub completes with no value.
 */
public static class ResumableSub_Https_Download_File extends BA.ResumableSub {
public ResumableSub_Https_Download_File(collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
collecte_data_sensor parent;
String _link;
File.OutputStreamWrapper _out = null;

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
 // jobstatus = status_download_working
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
this.state = 6;
if (parent._dirreadfile.equals("HHDOne") || parent._dirreadfile.equals(parent._https_adresscustomers)) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // https_transfert.Username = https_loginone
parent._https_transfert._username = parent._https_loginone;
 // https_transfert.Password = https_pwdone
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 5:
this.state = 6;
 // https_transfert.Username = https_loginoneuser
parent._https_transfert._username = parent._https_loginoneuser;
 // https_transfert.Password = https_pwdoneuser
parent._https_transfert._password = parent._https_pwdoneuser;
 if (true) break;

case 6:
this.state = 21;
 // If networkok=True Then
if (parent._networkok) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
 // Log("Download : " & link)
Common.LogImpl("52686993","Download : "+_link,0);
 // https_transfert.Download(link)
parent._https_transfert._download(_link);
 // Wait For (https_transfert) JobDone
Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._https_transfert._success) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // Dim Out As OutputStream
_out = new File.OutputStreamWrapper();
// Append is False, so an existing file with the same name is replaced. A package to install is
// kept in the app's private folder, where no other app can replace it before the install.
_out = File.OpenOutput(parent._file_name.endsWith(".apk") ? File.getDirInternalCache() : File.getDirDefaultExternal(),parent._file_name,false);
 // File.Copy2(Job.GetInputStream,Out)
File.Copy2(parent._https_transfert._getinputstream().getObject(),_out.getObject());
_out.Close();
 // Log("Download https Success")
Common.LogImpl("52687001","Download https Success",0);
 if (true) break;

case 16:
this.state = 17;
Common.LogImpl("52687003","Download https error",0);
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
 // Log(LastException)
Common.LogImpl("52687012",BA.ObjectToString(Common.LastException(processBA)),0);
// The file is closed and the job released; a file that could not be written is no download.
if (_out != null && _out.IsInitialized()) { _out.Close(); }
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,false);
return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
    }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}

public static class ResumableSub_Https_Upload_File extends BA.ResumableSub {
public ResumableSub_Https_Upload_File(collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
collecte_data_sensor parent;
String _link;
httpjob._multipartfiledata _mfd = null;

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
 // Dim Mfd As MultipartFileData
_mfd = new httpjob._multipartfiledata();
 // Mfd.Initialize
_mfd.Initialize();
 // Mfd.Dir = File.DirDefaultExternal
_mfd.Dir = File.getDirDefaultExternal();
 // Mfd.FileName = file_name
_mfd.FileName = parent._file_name;
 // Mfd.KeyName = "userfile"
_mfd.KeyName = "userfile";
 // Mfd.ContentType = "application/octet-stream"
_mfd.ContentType = "application/octet-stream";
if (true) break;

case 1:
this.state = 6;
if (!parent._repupload.equals("HHDOne")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
 // link = https_adressparameters & diraccount & UploadPhp
_link = parent._https_adressparameters+parent._diraccount+parent._uploadphp;
 // https_transfert.Username = https_loginoneuser
parent._https_transfert._username = parent._https_loginoneuser;
 // https_transfert.Password = https_pwdoneuser
parent._https_transfert._password = parent._https_pwdoneuser;
 if (true) break;

case 5:
this.state = 6;
 // https_transfert.Username = https_loginone
parent._https_transfert._username = parent._https_loginone;
 // https_transfert.Password = https_pwdone
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 6:
this.state = 21;
 // If networkok=True Then
if (parent._networkok) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
 // https_transfert.PostMultipart(link & "?Dirfile=" & repupload, Null, Array(Mfd))
parent._https_transfert._postmultipart(_link+"?Dirfile="+parent._repupload,(Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) Common.Null),Common.ArrayToList(new Object[]{_mfd}));
 // jobstatus = status_download_working
parent._jobstatus = parent._status_download_working;
 // Wait For (https_transfert) JobDone
Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
 if (true) break;

case 12:
this.state = 17;
if (parent._https_transfert._success) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
 // Log("Upload https Success : " & file_name)
Common.LogImpl("52883614","Upload https Success : "+parent._file_name,0);
 if (true) break;

case 16:
this.state = 17;
Common.LogImpl("52883616","Upload https error",0);
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
 // Log(LastException)
Common.LogImpl("52883625",BA.ObjectToString(Common.LastException(processBA)),0);
parent._https_transfert._release();
 // Return https_transfert.Success
if (true) {
Common.ReturnFromResumableSub(this,parent._https_transfert._success);
return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
    }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}

public static class ResumableSub_Https_delete_File extends BA.ResumableSub {
public ResumableSub_Https_delete_File(HH.Gateway.collecte_data_sensor parent,String _link) {
this.parent = parent;
this._link = _link;
}
HH.Gateway.collecte_data_sensor parent;
String _link;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;

case 0:
this.state = 1;
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
this.state = 6;
// "HHDOne" uses the main account; any other upload folder uses the user account and folder
if (!parent._repupload.equals("HHDOne")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._https_transfert._username = parent._https_loginoneuser;
parent._https_transfert._password = parent._https_pwdoneuser;
parent._dirreadfile = parent._diruser;
 if (true) break;

case 5:
this.state = 6;
parent._https_transfert._username = parent._https_loginone;
parent._https_transfert._password = parent._https_pwdone;
 if (true) break;

case 6:
this.state = 21;
if (parent._networkok) {
this.state = 8;
}
if (true) break;

case 8:
this.state = 9;
 if (true) break;

case 9:
this.state = 20;
this.catchState = 19;
this.state = 11;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 19;
parent._https_transfert._download(_link+"?File="+parent._file_name+"&Dirfile="+parent._dirreadfile);
parent._jobstatus = parent._status_download_working;
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
this.state = 22;
return;
case 22:
this.state = 12;
if (true) break;

case 12:
this.state = 17;
if ((parent._https_transfert._success)) { 
this.state = 14;
}else {
this.state = 16;
}
if (true) break;

case 14:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("52752538","Delete https Success : "+parent._file_name,0);
 if (true) break;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("52752540","Delete https error",0);
parent._https_transfert._release();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 17:
this.state = 20;
parent._https_transfert._release();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("52752550",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
parent._https_transfert._release();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._https_transfert._success);return;};
 if (true) break;

case 20:
this.state = 21;
this.catchState = 0;
 if (true) break;

case 21:
this.state = -1;
 if (true) break;
            }
        }
        catch (Exception e) {
            if (catchState == 0)
                throw e;
            else {
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }

}
}

// Left-pads a hexadecimal string of 1 to 7 characters with zeros to 8 characters.
public static class ResumableSub_HexaFormatte extends BA.ResumableSub {
public ResumableSub_HexaFormatte(HH.Gateway.collecte_data_sensor parent,String _extract) {
this.parent = parent;
this._extract = _extract;
}
HH.Gateway.collecte_data_sensor parent;
String _extract;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 16;
switch (BA.switchObjectToInt(_extract.length(),1,2,3,4,5,6,7)) {
case 0: {
this.state = 3;
break; }
case 1: {
this.state = 5;
break; }
case 2: {
this.state = 7;
break; }
case 3: {
this.state = 9;
break; }
case 4: {
this.state = 11;
break; }
case 5: {
this.state = 13;
break; }
case 6: {
this.state = 15;
break; }
}
if (true) break;

case 3:
this.state = 16;
_extract = "0000000"+_extract;
 if (true) break;

case 5:
this.state = 16;
_extract = "000000"+_extract;
 if (true) break;

case 7:
this.state = 16;
_extract = "00000"+_extract;
 if (true) break;

case 9:
this.state = 16;
_extract = "0000"+_extract;
 if (true) break;

case 11:
this.state = 16;
_extract = "000"+_extract;
 if (true) break;

case 13:
this.state = 16;
_extract = "00"+_extract;
 if (true) break;

case 15:
this.state = 16;
_extract = "0"+_extract;
 if (true) break;

case 16:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_extract);return;
            }
        }

}
}

// Reads every scanned sensor over BLE (up to three connection attempts), fills in defaults
// for missing values and appends one ";"-separated record per sensor to list_data_temp.
public static class ResumableSub_Extract_data_BLE extends BA.ResumableSub {
public ResumableSub_Extract_data_BLE(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
String _data = "";
String[] _sensors_list1 = null;
String _info_temperature = "";
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(HH.Gateway.collecte_data_sensor.processBA,this,2000);
this.state = 30;
return;
case 30:
this.state = 1;
parent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 1:
this.state = 29;
group3 = parent._scan_sensor_data;
index3 = 0;
groupLen3 = group3.getSize();
this.state = 31;
if (true) break;

case 31:
this.state = 29;
if (index3 < groupLen3) {
this.state = 3;
_data = BA.ObjectToString(group3.Get(index3));}
if (true) break;

case 32:
this.state = 31;
index3++;
if (true) break;

case 3:
this.state = 4;
parent._manager.Disconnect();
parent._temp_sensor = "";
parent._hydro_sensor = "";
parent._niv_batterie = "";
parent._notif_batterie = anywheresoftware.b4a.keywords.Common.False;
// id;location;MAC address;temperature offset;sensor type
_sensors_list1 = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_data);
parent._id_sensor = _sensors_list1[0];
parent._local_sensor = _sensors_list1[1];
parent._mac_adress_sensor = _sensors_list1[2];
parent._offset_temp = _sensors_list1[3];
parent._bleprogsensortype = _sensors_list1[4];
 if (true) break;

case 4:
this.state = 9;
if (parent._bleprogsensortype.equals(parent._refsensormini)) {
this.state = 6;
}else {
this.state = 8;
}
if (true) break;

case 6:
this.state = 9;
parent._service_temperature = parent._service_temperatureminisensor;
parent._temperature = parent._temperatureminisensor;
 if (true) break;

case 8:
this.state = 9;
parent._service_temperature = parent._service_temperatureclassicsensor;
parent._temperature = parent._temperatureclassicsensor;
 if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("51835036","Sensor "+parent._mac_adress_sensor,0);
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 33;
return;
case 33:
this.state = 10;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 34;
return;
case 34:
this.state = 10;
 if (true) break;

case 10:
this.state = 13;
if (parent._temp_sensor.equals("")) {
this.state = 12;
}
if (true) break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("51835043","2ème tentative de connexions",0);
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 35;
return;
case 35:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 36;
return;
case 36:
this.state = 13;
 if (true) break;

case 13:
this.state = 16;
if (parent._temp_sensor.equals("")) {
this.state = 15;
}
if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("51835050","3ème tentative de connexions",0);
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 37;
return;
case 37:
this.state = 16;
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 38;
return;
case 38:
this.state = 16;
 if (true) break;

case 16:
this.state = 19;
if (parent._bleprogsensortype.equals(parent._refsensor)) {
this.state = 18;
}
if (true) break;

case 18:
this.state = 19;
// extra connection to read the battery level
parent._notif_batterie = anywheresoftware.b4a.keywords.Common.True;
parent._niv_batterie = "";
parent._manager.Connect2(parent._mac_adress_sensor,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.WaitFor("manager_disconnected", processBA, this, null);
this.state = 39;
return;
case 39:
this.state = 19;
 if (true) break;

case 19:
this.state = 22;
if (parent._temp_sensor.equals("")) {
this.state = 21;
}
if (true) break;

case 21:
this.state = 22;
parent._temp_sensor = "100";
 if (true) break;

case 22:
this.state = 25;
if (parent._hydro_sensor.equals("")) {
this.state = 24;
}
if (true) break;

case 24:
this.state = 25;
parent._hydro_sensor = "H=0";
 if (true) break;

case 25:
this.state = 28;
if (parent._niv_batterie.equals("")) {
this.state = 27;
}
if (true) break;

case 27:
this.state = 28;
parent._niv_batterie = "100";
 if (true) break;

case 28:
this.state = 32;
_info_temperature = parent._id_sensor+";"+parent._local_sensor+";"+parent._mac_adress_sensor+";"+parent._temp_sensor+";"+parent._hydro_sensor+";"+parent._offset_temp+";"+parent._niv_batterie+";"+BA.NumberToString(anywheresoftware.b4a.keywords.DateTime.getNow());
parent._list_data_temp.Add(_info_temperature);
if (true) break;

case 29:
this.state = -1;
parent._endofmesure = anywheresoftware.b4a.keywords.Common.True;
parent._disconnect();
 if (true) break;
            }
        }

}
}

// Drives the power device of every sensor listed in param.list_read with a live value of 0 (below any
// threshold, so heating is switched on), then prepares the file update.
public static class ResumableSub_EnumProgThermo extends BA.ResumableSub {
public ResumableSub_EnumProgThermo(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
String _power_list = "";
String[] _power_list1 = null;
boolean _result = false;
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
group1 = parent.mostCurrent._param._list_read;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 5;
if (true) break;

case 5:
this.state = 4;
if (index1 < groupLen1) {
this.state = 3;
_power_list = BA.ObjectToString(group1.Get(index1));}
if (true) break;

case 6:
this.state = 5;
index1++;
if (true) break;

case 3:
this.state = 6;
_power_list1 = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_power_list);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent._set_power_device(_power_list1[2],"0.0",anywheresoftware.b4a.keywords.Common.False));
this.state = 7;
return;
case 7:
this.state = 6;
_result = (Boolean) result[0];
 if (true) break;

case 4:
this.state = -1;
parent._controlpower = anywheresoftware.b4a.keywords.Common.False;
parent._prepareupdate_files();
 if (true) break;
            }
        }

}
}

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
parent._jobstatus = parent._status_download_working;
if (true) break;

case 1:
//try
this.state = 45;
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
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}

public static class ResumableSub_CreateAccountHHDOne extends BA.ResumableSub {
public ResumableSub_CreateAccountHHDOne(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
int _status = 0;
anywheresoftware.b4a.objects.collections.List _list1 = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_status = 0;
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
// The delete result is overwritten by the next wait, so only reading the parameter file decides
// whether any action runs. The file is deleted where read_infoFile listed it (_dirreadfile), with
// the main account.
_repupload = "HHDOne";
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _https_delete_file(parent._https_adress_delete));
this.state = 86;
return;
case 86:
this.state = 1;
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("51310731", "ConfigAccount T\u00e9l\u00e9charg\u00e9", 0);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, HH.Gateway.param._read_jsonfileparameter(processBA,_fileaccount));
this.state = 87;
return;
case 87:
this.state = 1;
_result = (Boolean) result[0];
if (true) break;

case 1:
this.state = 85;
if (_result==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
 if (true) break;

case 4:
// account / Wi-Fi branch when either flag is set, sensor and device branch otherwise
this.state = 84;
if (!(mostCurrent._param._parammap.Get("CreateWifiConnect")).equals(anywheresoftware.b4a.keywords.Common.True) && !(mostCurrent._param._parammap.Get("CreateAccount")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 37;
}else {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
 if (true) break;

case 7:
this.state = 10;
if ((mostCurrent._param._parammap.Get("CreateAccount")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_https_loginoneuser = BA.ObjectToString(mostCurrent._param._parammap.Get("AccountLogin"));
_https_pwdoneuser = BA.ObjectToString(mostCurrent._param._parammap.Get("AccountPassword"));
 if (true) break;

case 10:
this.state = 35;
if ((mostCurrent._param._parammap.Get("CreateWifiConnect")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_localisation = BA.ObjectToString(mostCurrent._param._parammap.Get("Localisation"));
_wifissid = BA.ObjectToString(mostCurrent._param._parammap.Get("WifiSSID"));
_wifipassword = BA.ObjectToString(mostCurrent._param._parammap.Get("WifiPassword"));
_status = 1;
 if (true) break;

case 13:
this.state = 16;
if (anywheresoftware.b4a.keywords.Common.Not(_mywifi.isWifiEnabled())) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_mywifi.EnableWifi(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 16:
this.state = 17;
com.airlinemates.mlwifi.MLwifi.saveWifiAP(processBA,_wifissid,2,_wifipassword,anywheresoftware.b4a.keywords.Common.False,30000);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 88;
return;
case 88:
this.state = 17;
_mywifi.connectWifiAP(processBA,_wifissid,2,_wifipassword,30000);
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.True;
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 17:
// poll until the Wi-Fi lock is released
this.state = 24;
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid) && mostCurrent._agent._wifilocked /*boolean*/ ) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 89;
return;
case 89:
this.state = 20;
 if (true) break;

case 20:
this.state = 23;
if (com.airlinemates.mlwifi.MLwifi.isWifiConnected()) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 23:
this.state = 17;
 if (true) break;

case 24:
this.state = 29;
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid)) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
this.state = 29;
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("51310779", " Wifi connect\u00e9 \u00e0 "+_wifissid, 0);
 if (true) break;

case 28:
this.state = 29;
anywheresoftware.b4a.keywords.Common.LogImpl("51310781", "Echec Connexion Wifi", 0);
 if (true) break;

case 29:
this.state = 34;
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid)) { 
this.state = 31;
}else {
this.state = 33;
}if (true) break;

case 31:
this.state = 34;
_list1.Add("ConnectedToWifi");
_status = 2;
 if (true) break;

case 33:
this.state = 34;
_list1.Add("NoConnectedToWifi");
_status = 3;
 if (true) break;

case 34:
this.state = 35;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 90;
return;
case 90:
this.state = 35;
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, _status);
return;

case 35:
this.state = 84;
 if (true) break;

case 37:
this.state = 38;
 if (true) break;

case 38:
this.state = 50;
if ((mostCurrent._param._parammap.Get("AddSensor")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 40;
}if (true) break;

case 40:
this.state = 41;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get("ProgSensorType"));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get("Location"));
// The installation appends to the setup list: the local setup file is read into it first.
HH.Gateway.param._read_jsonfile(processBA, _json_file_setup);
anywheresoftware.b4a.keywords.Common.StartService(processBA,HH.Gateway.installation.getObject());
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 91;
return;
case 91:
this.state = 41;
 if (true) break;

case 41:
// wait while the installation service is running
this.state = 44;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(processBA,HH.Gateway.installation.getObject()))) {
this.state = 43;
}if (true) break;

case 43:
this.state = 41;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 92;
return;
case 92:
this.state = 41;
 if (true) break;

case 44:
this.state = 49;
if (mostCurrent._installation._installok /*boolean*/ ) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
_file_name = _json_file_setup;
// Into the user folder, where Download_file reads the setup.
_repupload = _diruser;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 93;
return;
case 93:
this.state = 49;
_result = (Boolean) result[0];
_list1.Add("InstallationSensorOK");
_status = 4;
 if (true) break;

case 48:
this.state = 49;
_list1.Add("InstallationSensorKO");
_status = 0;
 if (true) break;

case 49:
this.state = 50;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 94;
return;
case 94:
this.state = 50;
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, _status);
return;

case 50:
this.state = 62;
if ((mostCurrent._param._parammap.Get("ModifSensor")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 52;
}if (true) break;

case 52:
this.state = 53;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get("ProgSensorType"));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get("Location"));
anywheresoftware.b4a.keywords.Common.StartService(processBA,HH.Gateway.installation.getObject());
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,10000);
this.state = 95;
return;
case 95:
this.state = 53;
 if (true) break;

case 53:
// wait while the installation service is running
this.state = 56;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(processBA,HH.Gateway.installation.getObject()))) {
this.state = 55;
}if (true) break;

case 55:
this.state = 53;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 96;
return;
case 96:
this.state = 53;
 if (true) break;

case 56:
this.state = 61;
if (mostCurrent._installation._installok /*boolean*/ ) { 
this.state = 58;
}else {
this.state = 60;
}if (true) break;

case 58:
this.state = 61;
_list1.Add("InstallationSensorOK");
_status = 4;
 if (true) break;

case 60:
this.state = 61;
_list1.Add("InstallationSensorKO");
_status = 0;
 if (true) break;

case 61:
this.state = 62;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 97;
return;
case 97:
this.state = 62;
_result = (Boolean) result[0];
 if (true) break;

case 62:
this.state = 65;
if ((mostCurrent._param._parammap.Get("DeleteSensor")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 64;
}if (true) break;

case 64:
this.state = 65;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get("ProgSensorType"));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get("Location"));
 if (true) break;

case 65:
this.state = 68;
if ((mostCurrent._param._parammap.Get("AddDevice")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 67;
}if (true) break;

case 67:
this.state = 68;
 if (true) break;

case 68:
this.state = 71;
if ((mostCurrent._param._parammap.Get("ModifDevice")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 70;
}if (true) break;

case 70:
this.state = 71;
 if (true) break;

case 71:
this.state = 74;
if ((mostCurrent._param._parammap.Get("DeleteDevice")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 73;
}if (true) break;

case 73:
this.state = 74;
 if (true) break;

case 74:
this.state = 77;
if ((mostCurrent._param._parammap.Get("AddBeacon")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 76;
}if (true) break;

case 76:
this.state = 77;
 if (true) break;

case 77:
this.state = 80;
if ((mostCurrent._param._parammap.Get("ModifBeacon")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 79;
}if (true) break;

case 79:
this.state = 80;
 if (true) break;

case 80:
this.state = 83;
if ((mostCurrent._param._parammap.Get("DeleteBeacon")).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 82;
}if (true) break;

case 82:
this.state = 83;
 if (true) break;

case 83:
this.state = 84;
 if (true) break;

case 84:
this.state = 85;
 if (true) break;

case 85:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, 0);
return;

default:
 if (true) break;

            }
        }
    }
}
}
