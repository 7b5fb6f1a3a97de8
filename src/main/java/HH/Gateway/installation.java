/*
 * Runs a background service that scans for Bluetooth LE devices and installs the first one whose
 * advertised name equals the sensor type chosen in the collecte_data_sensor module. A nested
 * receiver forwards broadcasts to the service. onCreate builds the per-process BA once, and
 * onStartCommand routes to handleStart, which raises service_start to reset the scan state and
 * call _startscan. Each found device is handled by a resumable state machine. On a match it
 * records the address, waits on _updateorcreatejsonsetup to append an entry to the setup JSON and
 * write it through param, and then stops the service. All handlers share state through static
 * fields.
 */
package HH.Gateway;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class installation extends  android.app.Service {
	/**
	 * The receiver forwards the broadcast to the service by nesting it under the
	 * "b4a_internal_intent" extra, and leaves the extra out when the broadcast intent is null.
	 */
	public static class installation_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (installation) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, installation.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; service_create and service_start reach the
     * ServiceHelper through it, so they must only run while a service instance exists.
     */
    static installation mostCurrent;
	/**
	 * Kept for the whole process and created only when null, so a service recreated later in the
	 * same process reuses the existing BA and its loaded sub table.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return installation.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // One-time process setup runs here: process globals, the sub lookup table and
        // ServiceHelper.init; later creates skip it.
        if (processBA == null) {
			processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.installation");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);	
			}
            try {
                // Finds the main class by the app package name plus ".main" and calls
                // initializeProcessGlobals; any failure is rethrown unchecked, which aborts
                // service creation.
                java.lang.reflect.Method m = Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals");
                m.invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			// Fills htSubs, which handleStart uses to find the service_start handler and count its
			// parameters.
			processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.installation", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it; otherwise the
        // deferred runnable in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (installation) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start callback delegates with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			// Starter service is not ready yet: create and start once the layout is available
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (installation) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not recreate the service after killing it; it
		// runs again only on a new start request.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (installation) Start **");
    	// If no service_start handler is registered, nothing is raised. If the handler takes
    	// parameters, the intent is wrapped by the starter helper and passed in.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        // service_destroy is raised before service and mostCurrent are cleared, so the handler can
        // still reach them.
        super.onDestroy();
        BA.LogInfo("** Service (installation) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.IntentWrapper _i = null;
public static anywheresoftware.b4a.objects.BleManager2 _managerble = null;
public static anywheresoftware.b4a.objects.Serial.BluetoothAdmin _admin = null;
public static boolean _bluetoothstate = false;
public static boolean _bluetoothstate_off = false;
public static String _currentstatetext = "";
/**
 * Holds the raw state number from managerBLE_StateChanged, which also updates it for states that
 * have no text.
 */
public static int _currentstate = 0;
public static boolean _connected = false;
public static String _connectedname = "";
public static anywheresoftware.b4a.objects.collections.List _connectedservices = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public static String _sharedfolder = "";
public static boolean _installok = false;
public static String _service_ble = "";
public static String _send_command_ble = "";
public static String _notify_ble = "";
/**
 * The event codes are assigned 0 through 6 in _process_globals.
 */
public static int _event_type = 0;
public static int _event_search_ble = 0;
public static int _event_connect_ble = 0;
public static int _event_read_temp_ble = 0;
public static int _event_read_mode_ble = 0;
public static int _event_read_boost_ble = 0;
public static int _event_read_statut_key_ble = 0;
public static int _event_read_statut_vanne = 0;
public static String _servicebeewi = "";
public static String _beewisetpoweronoff = "";
/**
 * The device type codes are zeroed in _process_globals and then set to 1 through 4.
 */
public static int _typedevice = 0;
public static int _sensor = 0;
public static int _blepower = 0;
public static int _blethermos = 0;
public static int _wifipower = 0;
public static String _modelsensor = "";
public static String _compteur_sensor = "";
public static anywheresoftware.b4a.objects.collections.List _listdevice = null;
public static String _id_sensor = "";
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.tpl_echange _tpl_echange = null;
public HH.Gateway.tpl_power_control _tpl_power_control = null;
public HH.Gateway.scan_power _scan_power = null;
public HH.Gateway.logviewer _logviewer = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.httputils2service _httputils2service = null;
public b4a.example.dateutils _dateutils = null;
public static anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jg = null;
public static HH.Gateway.httpjob _https_transfert1 = null;
/**
 * Set on a name match and reset only in service_start. Because state 7 tests this flag and not the
 * current name, any device found after a match while it is still true also takes the install path.
 */
public static boolean _findsensor = false;
public static String _macaddress_ble = "";
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public static anywheresoftware.b4a.phone.Phone _phone1 = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;
/**
 * Turning Bluetooth on starts a scan, and turning it off asks the adapter to enable again.
 * Intermediate states only update the two flags.
 */
public static String  _admin_statechanged(int _oldstate,int _newstate) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("537814274","state changed: "+BA.NumberToString(_newstate),0);
_bluetoothstate = (_newstate==_admin.STATE_ON);
_bluetoothstate_off = (_newstate==_admin.STATE_OFF);
if (_bluetoothstate) { 
_startscan();
 }else 
{ 
if (_bluetoothstate_off) { 
_admin.Enable();
 };};
return "";
}
/**
 * Connects to the address stored in _macaddress_ble, which is filled only after a matching sensor
 * is found.
 */
public static String  _connect_ble() throws Exception{
_managerble.Connect2(_macaddress_ble,anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Calls the disconnected handler directly, so _connected is cleared at once instead of waiting for
 * the stack's event.
 */
public static String  _disconnect() throws Exception{
_managerble.Disconnect();
_managerble_disconnected();
return "";
}
public static String  _installsensor() throws Exception{
return "";
}
/**
 * Keeps the discovered service list for _readdata, which reads each entry.
 */
public static String  _managerble_connected(anywheresoftware.b4a.objects.collections.List _services) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("538404097","Connected",0);
_connected = anywheresoftware.b4a.keywords.Common.True;
_connectedservices = _services;
return "";
}
/**
 * Each found event gets its own state machine, so separate discoveries keep separate locals while
 * sharing the static fields.
 */
public static void  _managerble_devicefound(String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
ResumableSub_managerBLE_DeviceFound rsub = new ResumableSub_managerBLE_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
/**
 * Example path: if _typesensor is true and _progsensortype equals the advertised name, the states
 * run 0, 1, 3, 4, 6, 7, 9 and then suspend. When the JSON write completes, they continue 12, 10,
 * 11, -1. If _typesensor is false, the path goes from 1 straight to 11.
 */
public static class ResumableSub_managerBLE_DeviceFound extends BA.ResumableSub {
public ResumableSub_managerBLE_DeviceFound(HH.Gateway.installation parent,String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
HH.Gateway.installation parent;
String _name;
String _id;
anywheresoftware.b4a.objects.collections.Map _advertisingdata;
double _rssi;
boolean _resultfile = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State machine: break moves on to the next state, return suspends until resumed
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("538076418","Found: "+_name+", "+_id+", RSSI = "+BA.NumberToString(_rssi)+", "+BA.ObjectToString(_advertisingdata),0);
if (true) break;

case 1:
this.state = 11;
if (parent.mostCurrent._collecte_data_sensor._typesensor) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
 if (true) break;

case 4:
this.state = 7;
// The comparison uses String.equals, so it is case-sensitive, and a null name never matches.
if (parent.mostCurrent._collecte_data_sensor._progsensortype.equals(_name)) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_findsensor = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 7:
this.state = 10;
if (_findsensor) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// Each list entry is a fixed label, a semicolon and the device id, and _listdevice is cleared in
// service_start.
_listdevice.Add("Thermomètre Xiaomi;"+_id);
_macaddress_ble = _id;
_managerble.StopScan();
// Suspends until the JSON update sub raises complete. It resumes in state 12 with result[0]
// holding the Boolean write result.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _updateorcreatejsonsetup());
this.state = 12;
return;
case 12:
this.state = 10;
_resultfile = (Boolean) result[0];
parent._installok = _resultfile;
// The service stops whatever the write result was; _installok keeps that outcome for other modules
// to read.
anywheresoftware.b4a.keywords.Common.StopService(processBA,installation.getObject());
 if (true) break;

case 10:
this.state = 11;
 if (true) break;

case 11:
this.state = -1;
if (true) break;
            }
        }
    
}
}
public static String  _managerble_disconnected() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("538338561","Disconnected",0);
_connected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * The switch maps the state to its index in the listed constants; an unlisted state leaves
 * _currentstatetext unchanged.
 */
public static String  _managerble_statechanged(int _state) throws Exception{
switch (BA.switchObjectToInt(_state,_managerble.STATE_POWERED_OFF,_managerble.STATE_POWERED_ON,_managerble.STATE_UNSUPPORTED)) {
case 0:
_currentstatetext = "POWERED OFF";
 break;
case 1:
_currentstatetext = "POWERED ON";
 break;
case 2:
_currentstatetext = "UNSUPPORTED";
 break;
}
;
_currentstate = _state;
return "";
}
/**
 * Sets every static to its starting value. The wrappers created here still need Initialize calls,
 * which service_create and _startscan provide.
 */
public static String  _process_globals() throws Exception{
_i = new anywheresoftware.b4a.objects.IntentWrapper();
_managerble = new anywheresoftware.b4a.objects.BleManager2();
_admin = new anywheresoftware.b4a.objects.Serial.BluetoothAdmin();
_bluetoothstate = anywheresoftware.b4a.keywords.Common.True;
_bluetoothstate_off = anywheresoftware.b4a.keywords.Common.False;
_currentstatetext = "UNKNOWN";
_currentstate = 0;
_connected = anywheresoftware.b4a.keywords.Common.False;
_connectedname = "";
_connectedservices = new anywheresoftware.b4a.objects.collections.List();
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_sharedfolder = "";
_installok = anywheresoftware.b4a.keywords.Common.False;
_service_ble = "3e135142-654f-9090-134a-a6ff5bb77046";
_send_command_ble = "3fa4585a-ce4a-3bad-db4b-b8df8179ea09";
_notify_ble = "d0e8434d-cd29-0996-af41-6c90f4e0eb2a";
_event_type = 0;
_event_search_ble = 0;
_event_connect_ble = 1;
_event_read_temp_ble = 2;
_event_read_mode_ble = 3;
_event_read_boost_ble = 4;
_event_read_statut_key_ble = 5;
_event_read_statut_vanne = 6;
_servicebeewi = "a8b3ff00-4834-4051-89d0-3de95cddd318";
_beewisetpoweronoff = "a8b3ff04-4834-4051-89d0-3de95cddd318";
_typedevice = 0;
_sensor = 0;
_blepower = 0;
_blethermos = 0;
_wifipower = 0;
// thermometer
_sensor = 1;
// BLE power driver
_blepower = 2;
// BLE thermostat
_blethermos = 3;
// Wi-Fi power driver
_wifipower = 4;
_modelsensor = "";
_compteur_sensor = "";
_listdevice = new anywheresoftware.b4a.objects.collections.List();
_id_sensor = "";
_https_transfert1 = new HH.Gateway.httpjob();
_findsensor = anywheresoftware.b4a.keywords.Common.False;
_macaddress_ble = "";
_jg = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_phone1 = new anywheresoftware.b4a.phone.Phone();
return "";
}
/**
 * Calls ReadData once for each entry in _connectedservices; an empty or never-filled list issues
 * no reads.
 */
public static String  _readdata() throws Exception{
String _node = "";
{
final anywheresoftware.b4a.BA.IterableList services = _connectedservices;
final int count = services.getSize()
;int index = 0;
;
for (; index < count;index++){
_node = BA.ObjectToString(services.Get(index));
_managerble.ReadData(_node);
 }
};
return "";
}
public static String  _service_create() throws Exception{
// On API 26 and later the service may run in automatic foreground mode 3 while starting, and
// service_start ends that mode.
if (_phone1.getSdkVersion()>=26) { 
installation.mostCurrent._service.AutomaticForegroundMode = 3;};
// The settings screens are opened only while the intent is uninitialized, so later creates skip them.
if (_i.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
// The one intent wrapper is reinitialized between the two StartActivity calls, so the Bluetooth
// settings screen and then the location settings screen are launched in turn.
_i.Initialize("android.settings.BLUETOOTH_SETTINGS","");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_i.getObject());
_i.Initialize("android.settings.LOCATION_SOURCE_SETTINGS","");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_i.getObject());
 };
// The "admin" prefix routes adapter events to _admin_statechanged.
_admin.Initialize(processBA,"admin");
// Sets up the shared HTTP job with this service as its event target.
_https_transfert1._initialize(processBA,"",installation.getObject());
_listdevice.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Clears the device list, address and match flag before scanning, so a new start never installs
 * the address from an earlier run.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
installation.mostCurrent._service.StopAutomaticForeground();
_listdevice.Clear();
_macaddress_ble = "";
_findsensor = anywheresoftware.b4a.keywords.Common.False;
_startscan();
return "";
}
/**
 * Reinitializes the manager with the "managerBLE" prefix, which routes its events to the
 * managerble_ handlers. The scan passes a null service filter and false for the second argument.
 * It is requested once before the checks and again only when coarse location permission is
 * granted.
 */
public static String  _startscan() throws Exception{
_managerble.Initialize(processBA,"managerBLE");
_managerble.Scan2((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) anywheresoftware.b4a.keywords.Common.Null),anywheresoftware.b4a.keywords.Common.False);
// This check only logs; execution continues to the permission check.
if (_managerble.getState()!=_managerble.STATE_POWERED_ON) { 
anywheresoftware.b4a.keywords.Common.LogImpl("538273030","Not powered on.",0);
 };
if (_rp.Check(_rp.PERMISSION_ACCESS_COARSE_LOCATION)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("538273034","No location permission.",0);
 }else {
_managerble.Scan2((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) anywheresoftware.b4a.keywords.Common.Null),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Starts the sub, which runs until its first wait, and returns a wrapper the caller can WaitFor;
 * the Boolean result arrives with the complete event.
 */
public static Common.ResumableSubWrapper  _updateorcreatejsonsetup() throws Exception{
ResumableSub_UpdateorCreateJsonSetup rsub = new ResumableSub_UpdateorCreateJsonSetup(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Builds the new entry. _size is the current list length, or 0 when the list had to be
 * initialized. The entry key is "Pilote" followed by _size + 1, so a list holding 2 entries gets
 * "Pilote 3".
 */
public static class ResumableSub_UpdateorCreateJsonSetup extends BA.ResumableSub {
public ResumableSub_UpdateorCreateJsonSetup(HH.Gateway.installation parent) {
this.parent = parent;
}
HH.Gateway.installation parent;
int _size = 0;
anywheresoftware.b4a.objects.collections.Map _datasensormap = null;
anywheresoftware.b4a.objects.collections.Map _sensormap = null;
boolean _resultfile = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State machine: break moves on to the next state, return suspends until resumed
    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_size = 0;
if (true) break;

case 1:
this.state = 6;
if (parent.mostCurrent._param._readjsonlist.IsInitialized()) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_size = parent.mostCurrent._param._readjsonlist.getSize();
 if (true) break;

case 5:
this.state = 6;
parent.mostCurrent._param._readjsonlist.Initialize();
 if (true) break;

case 6:
this.state = -1;
;
_datasensormap = new anywheresoftware.b4a.objects.collections.Map();
_sensormap = new anywheresoftware.b4a.objects.collections.Map();
_datasensormap.Initialize();
_sensormap.Initialize();
// The location comes from collecte_data_sensor and the address from the match. The other fields
// get fixed defaults: MaxTemp "18", Pilote 0, Control_Type 1 and empty strings.
_datasensormap.Put("Localisation",parent.mostCurrent._collecte_data_sensor._location);
_datasensormap.Put("SensorMacAddress",_macaddress_ble);
_datasensormap.Put("MaxTemp","18");
_datasensormap.Put("DeviceMacAddress","");
_datasensormap.Put("PowerIP","");
_datasensormap.Put("Type","");
_datasensormap.Put("Pilote",0);
_datasensormap.Put("Control_Type",1);
_datasensormap.Put("SetTemp","");
_sensormap.Put("Pilote "+BA.NumberToString((_size+1)),_datasensormap.getObject());
// The single-key map is appended, so existing entries are kept and the whole list is rewritten
// below.
parent.mostCurrent._param._readjsonlist.Add(_sensormap.getObject());
// The generator takes the full list, and ToPrettyString(4) produces the file text with four-space
// indentation.
parent._jg.Initialize2(parent.mostCurrent._param._readjsonlist);
// Waits on param's write_json_file for the setup file path. State 7 then hands that call's Boolean
// result to the waiting caller.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent.mostCurrent._param._write_json_file(processBA,parent.mostCurrent._collecte_data_sensor._json_file_setup,_jg.ToPrettyString(4)));
this.state = 7;
return;
case 7:
this.state = -1;
_resultfile = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, _resultfile);
return;
}
}

}
}
}
