package HH.Gateway;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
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
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.airlinemates.mlwifi.MLwifi;

import flm.b4a.cache.Cache;

import java.lang.reflect.Method;

public class collecte_data_sensor extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this service
     * is alive.
     */
    static collecte_data_sensor mostCurrent;
    /**
     * Shared by all instances of this service; created in the first onCreate and never reset in
     * this class.
     */
    public static BA processBA;
    public static String _trace = "";
    public static BleManager2 _manager = null;
    public static String _currentstatetext = "";
    public static int _currentstate = 0;
    public static boolean _connected = false;
    public static String _connectedname = "";
    public static List _connectedservices = null;
    public static RuntimePermissions _rp = null;
    public static ByteConverter _bc = null;
    public static String _progsensortype = "";
    public static String _location = "";
    public static boolean _typesensor = false;
    public static boolean _typedevice = false;
    public static boolean _typebeacon = false;
    public static boolean _tracelog = false;
    // control if BLE scan is started
    public static boolean _scanstarded = false;
    public static boolean _scanon_command = false;
    public static String _json_file_setup = "";
    public static int _timeoutdetectdevicedefault = 0;
    public static int _delaycontroldevicestatus = 0;
    public static int _delaystartanalyze = 0;
    public static boolean _restartservicemqtt = false;
    public static boolean _statusgateway = false;
    public static String _servicebeewi = "";
    public static String _beewicaracteristic = "";
    public static String _servicebeewipoweronoff = "";
    public static String _beewisetpoweronoff = "";
    public static String _beewigetconso = "";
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
    public static String _temp_sensor = "";
    public static String _hydro_sensor = "";
    public static String _service_ble_electrovanne = "";
    public static String _command_ble_electrovanne = "";
    public static String _notify_ble = "";
    public static byte[] _cde_ble = null;
    public static String _tplink_get_conso = "";
    public static String _tplink_set_poweron = "";
    public static String _tplink_set_poweroff = "";
    public static boolean _searchdeviceerror = false;
    public static String _macaddress = "";
    public static Phone _phone1 = null;
    public static nb6 _notif_mess = null;
    public static NotificationWrapper _notif_sensor = null;
    public static List _list_data_temp = null;
    public static String _id_sensor = "";
    public static String _local_sensor = "";
    public static String _mac_adress_sensor = "";
    public static String _mac_address_power = "";
    public static String _ip_power = "";
    public static int _actif_power = 0;
    public static String _offset_temp = "";
    public static int _oompteur_sensor = 0;
    public static int _compteur_power = 0;
    public static boolean _endofmesure = false;
    public static String _local_home = "";
    public static String _ident_sensor = "";
    public static String _niv_batterie = "";
    public static boolean _notif_batterie = false;
    public static Timer _timer1 = null;
    public static int _delay = 0;
    public static String _localisation = "";
    public static SFtpWrapper _s_ftp_transfert = null;
    public static httpjob _https_transfert = null;
    public static String _https_adresshhdone = "";
    public static String _https_adress = "";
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
    public static boolean _servermqttstatus = false;
    public static boolean _scanbluetoothstatus = false;
    public static int _timeautochange = 0;
    public static String _json_file_data_power = "";
    public static String _json_file_histo = "";
    public static String _json_file_data = "";
    public static String _json_file_name = "";
    public static String _json_file_command = "";
    public static String _file_data_power = "";
    public static String _file_histo = "";
    public static String _file_data = "";
    public static String _file_name = "";
    public static String _file_setup = "";
    public static String _file_command = "";
    public static boolean _file_command_wainting = false;
    public static String _log_histo = "";
    public static String _pathserver = "";
    public static int _jobstatus = 0;
    public static int _status_none = 0;
    public static int _status_upload_working = 0;
    public static int _status_download_working = 0;
    public static int _status_done = 0;
    public static int _status_destroy = 0;
    public static int _statut_error = 0;
    public static IntentWrapper _i = null;
    public static List _scan_sensor_data = null;
    public static Serial.BluetoothAdmin _admin = null;
    public static boolean _bluetoothstate = false;
    public static boolean _bluetoothstate_off = false;
    public static boolean _networkok = false;
    public static int _type_power = 0;
    public static int _hs110 = 0;
    public static int _beewi = 0;
    public static int _thermo = 0;
    public static int _mqttdevice = 0;
    public static boolean _controlfilpilote = false;
    public static boolean _control_doors = false;
    public static boolean _control_power = false;
    public static boolean _device_control_end = false;
    public static String _read_ble_temp = "";
    public static List _histo_sensor = null;
    public static int _nbre_filetoupload = 0;
    public static int _file_count = 0;
    public static List _list_log = null;
    public static List _list_data_power = null;
    public static int _id_power = 0;
    public static boolean _read_notif_power = false;
    public static boolean _read_write_failed = false;
    public static int _protocol = 0;
    public static boolean _stop_search = false;
    public static int _noconnected = 0;
    public static int _okconnected = 0;
    public static int _failconnected = 0;
    public static List _list_newip_device = null;
    public static boolean _power_available = false;
    public static boolean _thermo_found = false;
    public static int _type_control = 0;
    public static int _type_control2 = 0;
    public static int _controltemp = 0;
    public static int _limittemp = 0;
    public static JSONParser _json = null;
    public static JSONParser.JSONGenerator _jg = null;
    public static boolean _controlpower = false;
    public static boolean _updatetmax = false;
    public static MLwifi _mywifi = null;
    public static String _numhhdone = "";
    public static String _fileaccount = "";
    public static String _jsonfileparam = "";
    public static String _jsonsoftversion = "";
    public static String _jsonapkversion = "";
    public static String _repupload = "";
    public static String _dirreadfile = "";
    public static String _jsonconflocal = "";
    public static String _jsonlocalisation = "";
    public static String _diruser = "";
    public static String _diraccount = "";
    public static String _refsensor = "";
    public static String _refsensormini = "";
    public static String _refthermo = "";
    public static String _refbeewi = "";
    public static String _bleprogsensortype = "";
    public static String _adressdownload = "";
    public static boolean _scanactif = false;
    public static boolean _bluetoothobjectdetected = false;
    public static Phone.PhoneWakeState _pws = null;
    public static Cache _cache = null;
    public static int _memorysize = 0;
    public static int _disksize = 0;
    private ServiceHelper _service;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main_2 _main = null;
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
     * Class handle used as the target when starting or stopping this service.
     */
    public static Class<?> getObject() {
        return collecte_data_sensor.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup happens only once: later service instances reuse the existing
        // processBA and its loaded subs.
        if (processBA == null) {
            processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.collecte_data_sensor");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals come from the main class by reflection; any failure aborts
                // service creation instead of running with uninitialised globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.collecte_data_sensor", processBA, _service,
                    Common.Density);
        }
        // service_create is raised here only when the starter allows it; otherwise it is raised
        // from the queued runnable in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (collecte_data_sensor) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The legacy start callback is routed through onStartCommand with zero flags and id, so
        // both entry points share one start path.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the starter service is ready, handleStart runs now; otherwise the start is queued
        // below until layout completes.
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
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // The hook runs on both paths, so it can run before a queued handleStart.
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // Value 2 is Service.START_NOT_STICKY: if Android kills the process, the service is not
        // recreated until a new start request arrives.
        return 2;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (collecte_data_sensor) Start **");
        Method method = processBA.htSubs.get("service_start");
        if (method != null) {
            // The start intent is wrapped and passed only if service_start declares a parameter;
            // if the sub does not exist, nothing is raised.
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
        super.onDestroy();
        BA.LogInfo("** Service (collecte_data_sensor) Destroy **");
        // service_destroy is raised before the service reference and mostCurrent are cleared, so
        // the destroy sub still sees a live service.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works as a started service.
        return null;
    }

    // Re-enables network location through a root shell script
    public static String _activelocalisation() throws Exception {
        StringBuilderWrapper stdOut = new StringBuilderWrapper();
        StringBuilderWrapper stdErr = new StringBuilderWrapper();
        new Phone();
        stdOut.Initialize();
        stdErr.Initialize();
        // Both scripts go into the internal cache; the runner feeds the command file to su, so
        // this works only on a rooted device.
        String runnerPath = File.Combine(File.getDirInternalCache(), "runner");
        String commandPath = File.Combine(File.getDirInternalCache(), "command");
        File.WriteString(File.getDirInternalCache(), "runner", "su < " + commandPath);
        // The trailing exit ends the su shell so the call returns once the setting is applied.
        File.WriteString(File.getDirInternalCache(), "command",
                "settings put secure location_providers_allowed +network\nexit");
        Common.LogImpl("52162702", "R\u00e9activation Localisation", 0);
        _list_log.Add("R\u00e9activation Localisation");
        // Output and errors are collected but never examined, and the method returns "" whatever
        // the outcome.
        Phone.Shell("sh", new String[]{runnerPath}, stdOut.getObject(), stdErr.getObject());
        return "";
    }

    public static String _admin_statechanged(int newState, int oldState) throws Exception {
        Common.LogImpl("5851972", "state changed: " + BA.NumberToString(newState), 0);
        // 12 = STATE_ON, 10 = STATE_OFF
        _bluetoothstate = newState == 12;
        _bluetoothstate_off = newState == 10;
        if (_bluetoothstate) {
            // A scan is started only if none is active, so repeated STATE_ON events do not start
            // duplicate scans.
            if (!_scanactif) {
                _start_scan();
            }
        } else if (_bluetoothstate_off) {
            // The adapter is switched back on whenever it reaches STATE_OFF, so Bluetooth stays
            // enabled while this service handles state events.
            _admin.Enable();
        }
        return "";
    }

    public static boolean _application_error(B4AException error, String stackTrace) throws Exception {
        return true;
    }

    public static String _controlreseau() throws Exception {
        try {
            // The ping waits up to 10000 ms, so this call can block for about 10 seconds with no
            // connection.
            _networkok = _mywifi.isOnlinePing4("www.google.com", 10000L);
            if (!_networkok) {
                Common.LogImpl("51114117",
                        ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Pas de r\u00e9seau Internet <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
                        0);
            }
        } catch (Exception e) {
            // If the ping throws, _networkok is not assigned and keeps its previous value; the
            // error is only logged.
            processBA.setLastException(e);
            Common.LogImpl("51114120", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    public static Common.ResumableSubWrapper _createaccounthhdone() throws Exception {
        // resume runs the sub up to its first wait point; the returned wrapper lets callers wait
        // for it to finish.
        ResumableSub_CreateAccountHHDOne resumableSub = new ResumableSub_CreateAccountHHDOne(null);
        resumableSub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                resumableSub);
    }

    public static void _complete(boolean success) throws Exception {}

    public static Object _createfileprovideruri(String dir, String fileName) throws Exception {
        JavaObject fileProvider = new JavaObject();
        JavaObject context = new JavaObject();
        context.InitializeContext(processBA);
        fileProvider.InitializeStatic("androidx.core.content.FileProvider");
        JavaObject file = new JavaObject();
        // Builds java.io.File(dir, fileName); dir and fileName are joined by the File constructor,
        // not checked for existence.
        file.InitializeNewInstance("java.io.File", new Object[]{dir, fileName});
        Object[] args = new Object[3];
        args[0] = context.getObject();
        // The authority must equal the provider declared in the manifest (package name plus
        // ".provider"), and the file must be under one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        args[1] = B4AApplication.getPackageName() + ".provider";
        args[2] = file.getObject();
        return fileProvider.RunMethod("getUriForFile", args);
    }

    public static String _disconnect() throws Exception {
        // After requesting the disconnect, the disconnected handler is called directly so its
        // cleanup runs at this point.
        _manager.Disconnect();
        _manager_disconnected();
        return "";
    }

    public static void _download_file() throws Exception {
        // Started without keeping a wrapper, so callers cannot wait for the download to finish.
        new ResumableSub_Download_file(null).resume(processBA, null);
    }

    public static String _end_service() throws Exception {
        // Automatic foreground handling applies only from API 26, where background services must
        // run in the foreground.
        if (Phone.getSdkVersion() >= 26) {
            // Depends on mostCurrent, so this must only be called while the service instance
            // exists.
            mostCurrent._service.StopAutomaticForeground();
        }
        // The two companion services are stopped before this one stops itself.
        Common.StopService(processBA, tpl_echange.getObject());
        Common.StopService(processBA, scan_power.getObject());
        Common.StopService(processBA, getObject());
        return "";
    }

    public static void _enumprogthermo() throws Exception {
        // Fire-and-forget like the other resumable starters: no wrapper is returned.
        new ResumableSub_EnumProgThermo(null).resume(processBA, null);
    }

    public static void _extract_data_ble() throws Exception {
        // Fire-and-forget: the extraction runs as a resumable sub and the caller continues right
        // away.
        new ResumableSub_Extract_data_BLE(null).resume(processBA, null);
    }
}
