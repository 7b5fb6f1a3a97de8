/*
 * Runs a background service that can host an embedded MQTT broker, connects its own MQTT client to
 * it, and tracks the live status of the relay devices listed in a JSON setup file. Service_Create
 * initializes the shared static lists, the broker and two timers, then loads the setup list.
 * Service_Start calls _connectto, which starts the broker and the client; Client_Connected
 * subscribes to the device topics, and Client_MessageArrived rewrites one semicolon-separated
 * entry of _liststatusdevice per device message. The ControlAgent timer tick ages those entries,
 * counts ticks with silent devices, and when the watchdog trips it tears down the client, broker
 * and socket and stops the service. Service_Destroy schedules the next start, so a stop works as a
 * restart.
 */
package HH.Gateway;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;
import anywheresoftware.b4j.objects.MqttBroker;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Android service whose lifecycle callbacks forward to the underscore-named static subs by raising
 * service_create, service_start and service_destroy through processBA. All connection and device
 * state lives in static fields, so it outlives a single service instance.
 */
public class servermqtt extends Service {
    /**
     * Starts the service when a broadcast arrives. The received intent travels as the
     * b4a_internal_intent extra so that handleStart can hand it to service_start wrapped in an
     * IntentWrapper.
     */
    public static class servermqtt_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (servermqtt) OnReceive **");
            Intent in = new Intent(context, servermqtt.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }
    }

    /**
     * The running instance, set in onCreate and cleared in onDestroy. The static handlers reach
     * other modules through it, as in mostCurrent._collecte_data_sensor, so it is null between a
     * destroy and the next create.
     */
    static servermqtt mostCurrent;
    /**
     * Process-wide runtime used to raise events, run the timers and resumable subs, and record the
     * last exception that the catch blocks log.
     */
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return servermqtt.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so the runtime is set up once per process. Later creations of the
        // service only rebind it.
        if (processBA == null) {
            processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.servermqtt");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Runs the process globals of the main module, found by reflection under the
                // package name. A failure aborts creation with a RuntimeException instead of
                // leaving the globals half set.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs so that raiseEvent and the htSubs lookup in handleStart
            // can find service_create, service_start and the event handlers by name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.servermqtt", processBA, _service, Common.Density);
        }
        // Returns true when the starter service is ready, in which case service_create is raised
        // now. Otherwise it is raised later from the deferred runnable in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (servermqtt) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When the starter helper accepts the start, the runnable runs handleStart at once. A
        // false return means the create event was deferred, so the fallback raises create and
        // start together.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
            // The starter service is not ready yet: create and start once the layout wait is over
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (servermqtt) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // The hook and the return value apply to every start, whether it was handled at once or
        // deferred.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (servermqtt) Start **");
        // Chooses between raising service_start with an IntentWrapper and without arguments, based
        // on the parameter count of the registered sub. _service_start takes one argument, so the
        // first branch is the one taken.
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (servermqtt) Destroy **");
        // service_destroy is raised before processBA.service and mostCurrent are cleared, so the
        // destroy handler still runs with the instance fields in place.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Common __c = null;
    /**
     * Embedded broker, initialized on _port in Service_Create, started in _connectto, and stopped
     * by Client_Disconnected in server mode and by the watchdog restart.
     */
    public static MqttBroker _broker = null;
    /**
     * Client whose events use the prefix client, so its connect, disconnect and message callbacks
     * arrive in _client_connected, _client_disconnected and _client_messagearrived.
     */
    public static MqttAsyncClientWrapper _client = null;
    public static int _port = 0;
    /**
     * Encodes user names and the user list for the all/connect, all/disconnect and all/users
     * topics. Device payloads are not serialized and are read as UTF-8 text.
     */
    public static B4XSerializator _serializator = null;
    /**
     * Set by a successful connect and cleared by a disconnect. _sendmessage and _disconnect do
     * nothing while it is false.
     */
    public static boolean _connected = false;
    /**
     * _connectto only initializes and connects the client while this is true, so a client
     * connection depends on the broker having been started in this process.
     */
    public static boolean _brokerstarted = false;
    /**
     * Names of connected clients. It is kept only by the broker host and cleared on each server
     * connect and on each watchdog restart.
     */
    public static List _users = null;
    /**
     * True only when _connectto was called with the loopback host string. It decides whether this
     * process keeps the user list and stops the broker on disconnect.
     */
    public static boolean _isserver = false;
    public static String _currentname = "";
    public static ByteConverter _conv1 = null;
    public static SocketWrapper.ServerSocketWrapper _server = null;
    public static String _zone = "";
    public static double _settempmax = 0.0;
    public static double _settempmin = 0.0;
    /**
     * Device setup read from the JSON file. Each item is a map whose first key holds a group map
     * with Localisation, NumberOfDevice and the keys DeviceMacAddress 1 up to DeviceMacAddress N.
     * A device value holds an id, an optional leading star that marks a sensor device, and an
     * optional second part after a slash.
     */
    public static List _setupdevicelist = null;
    /**
     * One string per device in the form location;device;relay state;info;sensor flag;alive flag.
     * Client_MessageArrived writes relay and temperature values into it, and ControlAgent_Tick
     * adds placeholders and rewrites the two flags.
     */
    public static List _liststatusdevice = null;
    public static List _listactiondevice = null;
    public static Map _heatersetup = null;
    public static Map _localheatersetup = null;
    /**
     * Sum of NumberOfDevice over all setup groups, recomputed on every non-command message. The
     * tick clears the status list when it holds more entries than this.
     */
    public static int _nbdevice = 0;
    public static List _setmanueltemp = null;
    /**
     * Alert names. _connectto adds Router when the broker did not start and removes one Router
     * entry when a client connect is attempted.
     */
    public static List _typealert = null;
    /**
     * Counts ticks that found at least one silent device. The watchdog compares it with
     * _timeoutalerte and resets it only when it restarts.
     */
    public static int _compteurerreurdevice = 0;
    /**
     * Fires ControlAgent_Tick. It starts at 60000 ms, and incoming messages replace the interval
     * with the configured delay in minutes.
     */
    public static Timer _controlagent = null;
    public static Timer _timerseconde = null;
    /**
     * Heartbeat state. Any non-command message sets it to 1, a tick that finds 1 sets it back to
     * 0, and a restart sets it to -1.
     */
    public static int _serverlife = 0;
    /**
     * Error-tick limit for the watchdog, copied from the default timeout of the data collection
     * module when a message arrives. While it is still 0, the counter test in the tick holds on
     * every tick, because any count is at least 0.
     */
    public static int _timeoutalerte = 0;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public collecte_data_sensor _collecte_data_sensor = null;
    public param _param = null;
    public agent _agent = null;
    public tpl_echange _tpl_echange = null;
    public tpl_power_control _tpl_power_control = null;
    public scan_power _scan_power = null;
    public installation _installation = null;
    public logviewer _logviewer = null;
    public jsonfileaction _jsonfileaction = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    public static boolean _application_error(B4AException _error, String _stacktrace) throws Exception {
        return true;
    }

    public static String _client_connected(boolean _success) throws Exception {
        // Runs when the asynchronous Connect2 started in _connectto completes; _success tells
        // whether the broker accepted the connection.
        Common.LogImpl("539256065", "Connected: " + Common.SmartStringFormatter("", _success), 0);
        try {
            if (_success) {
                _connected = true;
                // The all/# filter covers all/connect, all/disconnect and all/users. Because it is
                // set before the connect announcement is published, the client receives its own
                // announcement, and on the broker host this adds the current name to _users.
                _client.Subscribe("all/#", 0);
                // The name is serialized rather than sent as text, because the receiver in
                // _client_messagearrived decodes it with ConvertBytesToObject.
                _client.Publish2("all/connect", _serializator.ConvertObjectToBytes(_currentname), 0, false);
                // Subscribe to the topics of every configured Shelly device
                BA.IterableList group = _setupdevicelist;
                int groupLen = group.getSize();
                for (int _j = 0; _j < groupLen; _j++) {
                    // Each setup item is wrapped as a Map; its first key holds the group map with
                    // the device keys read below.
                    Map _m0 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(_j));
                    Map _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _m0.Get(_m0.GetKeyAt(0)));
                    int limit = (int) BA.ObjectToNumber(_m.Get("NumberOfDevice"));
                    for (int _i = 1; _i <= limit; _i++) {
                        // A value such as *abc/xyz splits into *abc and xyz. Only the first part
                        // is used here, so the topic becomes shellies/abc/# once the star is
                        // stripped.
                        String[] _v = Regex.Split("/", BA.ObjectToString(_m.Get("DeviceMacAddress " + BA.NumberToString(_i))));
                        String _k = _v[0].startsWith("*") ? _v[0].substring(1) : _v[0];
                        _client.Subscribe("shellies/" + _k + "/#", 0);
                    }
                }
            } else {
                // On failure nothing is retried here. The watchdog restart in ControlAgent_Tick is
                // what brings the connection back.
                Common.ToastMessageShow(BA.ObjectToCharSequence("Error connecting: "
                        + BA.ObjectToString(Common.LastException(processBA))), true);
            }
        } catch (Exception e) {
            // An exception here ends the subscription loop early, so devices after the failing
            // entry get no subscription until the next connect.
            processBA.setLastException(e);
            Common.LogImpl("539256105", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    public static String _client_disconnected() throws Exception {
        // The flag drops before anything else, so _sendmessage stops publishing even if stopping
        // the broker below fails.
        _connected = false;
        try {
            if (_isserver) {
                // Only the broker host stops the broker. Clearing _brokerstarted lets the next
                // _connectto start it again instead of logging that it is already running.
                _broker.Stop();
                _brokerstarted = false;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539583756", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    public static String _client_messagearrived(String _topic, byte[] _payload) throws Exception {
        // The payload is decoded as UTF-8 text for the device branches. The user-list branch
        // further down reads the raw bytes with the serializator instead.
        String _payload1 = _conv1.StringFromBytes(_payload, "UTF8");
        int _found = 0;
        // The delay setting is in minutes and the timer interval in milliseconds. Example: 5 gives
        // 300000 ms. A setting of 0 is ignored and keeps the current interval, which starts at
        // 60000 from Service_Create.
        if (_controlagent.getInterval() != mostCurrent._collecte_data_sensor._delaycontroldevicestatus * 60000) {
            if (mostCurrent._collecte_data_sensor._delaycontroldevicestatus != 0) {
                _controlagent.setInterval(mostCurrent._collecte_data_sensor._delaycontroldevicestatus * 60000);
                Common.LogImpl("539321614", "Mise \u00e0 jour Timer control Device : "
                        + BA.NumberToString(mostCurrent._collecte_data_sensor._delaycontroldevicestatus) + "mn", 0);
            }
        }
        // A new non-zero default replaces the error-tick limit that the watchdog in
        // ControlAgent_Tick compares against. A value of 0 leaves the previous limit in place.
        if (_timeoutalerte != mostCurrent._collecte_data_sensor._timeoutdetectdevicedefault) {
            if (mostCurrent._collecte_data_sensor._timeoutdetectdevicedefault != 0) {
                _timeoutalerte = mostCurrent._collecte_data_sensor._timeoutdetectdevicedefault;
                Common.LogImpl("539321619", "Mise \u00e0 jour du TimeOut D\u00e9faut Device : "
                        + BA.NumberToString(mostCurrent._collecte_data_sensor._timeoutdetectdevicedefault) + "mn", 0);
            }
        }
        try {
            // Any topic without command in it counts as a sign of life, including the all/ topics.
            // The watchdog treats a tick with no such message as a blocked server.
            if (!_topic.contains("command")) {
                _serverlife = 1;
                // The device count is rebuilt from the setup list on every message, so it follows
                // setup changes without a separate refresh.
                _nbdevice = 0;
                if (_setupdevicelist.getSize() != 0) {
                    BA.IterableList group = _setupdevicelist;
                    int groupLen = group.getSize();
                    for (int _j = 0; _j < groupLen; _j++) {
                        Map _m0 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(_j));
                        // Each setup entry is a map whose first key holds the device group map. An
                        // entry with no key fails at GetKeyAt(0), and the exception is caught
                        // below.
                        Map _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _m0.Get(_m0.GetKeyAt(0)));
                        _nbdevice = (int) (_nbdevice + BA.ObjectToNumber(_m.Get("NumberOfDevice")));
                        int limit = (int) BA.ObjectToNumber(_m.Get("NumberOfDevice"));
                        for (int _i = 1; _i <= limit; _i++) {
                            String[] _value = Regex.Split("/", BA.ObjectToString(_m.Get("DeviceMacAddress " + BA.NumberToString(_i))));
                            String _v = _value[0];
                            String _vs;
                            // The part after the slash is the linked id used to pick up info from
                            // another entry. Without it the placeholder - is used, which the relay
                            // branch and step 73 of the tick both test for.
                            if (_value.length == 2) {
                                _vs = _value[1];
                            } else {
                                _vs = "-";
                            }
                            if (_v.startsWith("*")) {
                                _v = _v.substring(1);
                            }
                            // Status entries: location;device;relay state;info;sensor flag;alive flag
                            if (_topic.contains("shellies/" + _v + "/relay/")) {
                                Common.LogImpl("539321649", BA.ObjectToString(_m.Get("Localisation")) + ": " + _v + " : Status = " + _payload1, 0);
                                String _o = BA.ObjectToString(_m.Get("Localisation"));
                                BA.IterableList group1 = _liststatusdevice;
                                int groupLen1 = group1.getSize();
                                int index1 = 0;
                                while (index1 < groupLen1) {
                                    String _o1 = BA.ObjectToString(group1.Get(index1));
                                    // Entries are found by the location;device prefix, not by
                                    // exact equality of the whole string.
                                    if (!_o1.contains(_o + ";" + _v)) {
                                        index1++;
                                        continue;
                                    }
                                    String[] _statut = Regex.Split(";", BA.ObjectToString(_liststatusdevice.Get(_liststatusdevice.IndexOf(_o1))));
                                    // When the info field contains shelly1 or a linked id exists,
                                    // the info field is copied from the status entry whose device
                                    // field equals the linked id. Example: with linked id xyz and
                                    // an entry Salon;xyz;on;22.5;1;1, the info becomes 22.5.
                                    if (_statut[3].contains("shelly1") || !_vs.equals("-")) {
                                        BA.IterableList group2 = _liststatusdevice;
                                        int groupLen2 = group2.getSize();
                                        for (int index2 = 0; index2 < groupLen2; index2++) {
                                            String _v1 = BA.ObjectToString(group2.Get(index2));
                                            String[] _parts = Regex.Split(";", _v1);
                                            if (_vs.equals(_parts[1])) {
                                                _statut[3] = _parts[3];
                                            }
                                        }
                                    }
                                    // A starred device keeps its stored sensor flag; any other
                                    // device gets 0. Both set the alive flag to 1, which the next
                                    // tick reads as having reported.
                                    if (_value[0].startsWith("*")) {
                                        _liststatusdevice.Set(_liststatusdevice.IndexOf(_o1),
                                                _o + ";" + _v + ";" + _payload1 + ";" + _statut[3] + ";" + _statut[4] + ";" + BA.NumberToString(1));
                                    } else {
                                        _liststatusdevice.Set(_liststatusdevice.IndexOf(_o1),
                                                _o + ";" + _v + ";" + _payload1 + ";" + _statut[3] + ";" + BA.NumberToString(0) + ";" + BA.NumberToString(1));
                                    }
                                    // _found is not reset between devices. Once any entry has
                                    // matched in this message, the add below is skipped for the
                                    // rest of it.
                                    _found = 1;
                                    break;
                                }
                                // A relay message for a device that has no entry yet appends a new
                                // entry with the linked id or - as info and flags 0;1.
                                if (_found == 0) {
                                    if (_value[0].startsWith("*")) {
                                        _liststatusdevice.Add(_o + ";" + _v + ";" + _payload1 + ";" + _vs + ";" + BA.NumberToString(0) + ";" + BA.NumberToString(1));
                                    } else {
                                        _liststatusdevice.Add(_o + ";" + _v + ";" + _payload1 + ";" + _vs + ";" + BA.NumberToString(0) + ";" + BA.NumberToString(1));
                                    }
                                }
                            } else if (_topic.contains("shellies/" + _v + "/ext_temperature/0")) {
                                Common.LogImpl("539321686", BA.ObjectToString(_m.Get("Localisation")) + ": " + _v + " Temp\u00e9rature " + _payload1, 0);
                                String _o = BA.ObjectToString(_m.Get("Localisation"));
                                BA.IterableList group1 = _liststatusdevice;
                                int groupLen1 = group1.getSize();
                                for (int index1 = 0; index1 < groupLen1; index1++) {
                                    String _o1 = BA.ObjectToString(group1.Get(index1));
                                    if (_o1.contains(_o + ";" + _v)) {
                                        String[] _statut = Regex.Split(";", BA.ObjectToString(_liststatusdevice.Get(_liststatusdevice.IndexOf(_o1))));
                                        if (_value[0].startsWith("*")) {
                                            _liststatusdevice.Set(_liststatusdevice.IndexOf(_o1),
                                                    _o + ";" + _v + ";" + _statut[2] + ";" + _payload1 + ";" + BA.NumberToString(1) + ";" + BA.NumberToString(1));
                                        } else {
                                            _liststatusdevice.Set(_liststatusdevice.IndexOf(_o1),
                                                    _o + ";" + _v + ";" + _statut[2] + ";" + _payload1 + ";" + BA.NumberToString(0) + ";" + BA.NumberToString(1));
                                        }
                                        _found = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here abandons the device scan for this message only. The user-list
            // handling below runs in its own try block and still runs.
            processBA.setLastException(e);
            Common.LogImpl("539321722", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        try {
            // Connect and disconnect payloads are user names serialized with B4XSerializator (see
            // _client_connected and the last will in _connectto). Only the broker host keeps the
            // user list and republishes it on all/users after each change.
            if (!_topic.equals("all/connect") && !_topic.equals("all/disconnect")) {
                if (_topic.equals("all/users")) {
                    Object _obj = _serializator.ConvertBytesToObject(_payload);
                    List _list1 = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _obj);
                }
            } else {
                // Connect and disconnect payloads carry a single name. Example: a client named
                // Server publishing on all/connect adds Server once, and a repeated connect with
                // the same name changes nothing.
                String _user = BA.ObjectToString(_serializator.ConvertBytesToObject(_payload));
                if (_isserver) {
                    Common.LogImpl("539321733", Common.SmartStringFormatter("", _topic) + ": " + Common.SmartStringFormatter("", _user), 0);
                    int _i = _users.IndexOf(_user);
                    // all/disconnect ends with disconnect but not with /connect, so the two tests
                    // never both hold for one message.
                    if (_topic.endsWith("/connect") && _i == -1) {
                        _users.Add(_user);
                    }
                    if (_topic.endsWith("disconnect") && _i >= 0) {
                        _users.RemoveAt(_i);
                    }
                    // The list is republished after every connect or disconnect message, even when
                    // it did not change. The host receives its own publication through the all/#
                    // subscription.
                    _client.Publish2("all/users", _serializator.ConvertObjectToBytes(_users.getObject()), 0, false);
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539321748", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    public static String _connectto(String _server1, String _name) throws Exception {
        Common.LogImpl("539190529", "Connexion du server MQTT en cours", 0);
        // The name is kept for the connect announcement and the last will, which are both built
        // from _currentname.
        _currentname = _name;
        // Server mode depends on the exact loopback string, so calling with a host name for the
        // same machine is treated as a client connection.
        _isserver = _server1.equals("127.0.0.1");
        try {
            // The broker starts only in server mode and only when the device's own IP matches a
            // fixed address. On any other address _brokerstarted stays false, and the client part
            // below logs the router alert instead of connecting.
            if (_isserver && _server.GetMyIP().equals("192.168.12.100")) {
                if (!_brokerstarted) {
                    _broker.setDebugLog(false);
                    // These credentials must match the pair given to the connect options in the
                    // second try block, or the broker refuses the client.
                    _broker.SetUserAndPassword("<MQTT_USER>", "<MQTT_PASSWORD>");
                    _broker.Start();
                    _brokerstarted = true;
                } else {
                    Common.LogImpl("539190543", "Broker d\u00e9j\u00e0 d\u00e9marr\u00e9", 0);
                }
                // Each server connect empties the user list, so it is rebuilt from the all/connect
                // messages that follow.
                _users.Clear();
                _server1 = "127.0.0.1";
            }
            Common.LogImpl("539190548", "IP Server : " + _server.GetMyIP(), 0);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539190551", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        try {
            // The two try blocks are separate, so a failure while starting the broker is logged
            // and the decision here still runs on the current _brokerstarted value.
            if (_brokerstarted) {
                _client.Initialize(processBA, "client",
                        "tcp://" + Common.SmartStringFormatter("", _server1) + ":" + Common.SmartStringFormatter("", _port),
                        "android" + BA.NumberToString(Common.Rnd(1, 10000000)));
                MqttAsyncClientWrapper.MqttConnectOptionsWrapper _op = new MqttAsyncClientWrapper.MqttConnectOptionsWrapper();
                _op.Initialize("<MQTT_USER>", "<MQTT_PASSWORD>");
                // The broker publishes this last will with QoS 1 if the client drops. It reaches
                // the user-list handling in _client_messagearrived like a normal disconnect.
                _op.SetLastWill("all/disconnect", _serializator.ConvertObjectToBytes(_currentname), 1, false);
                // The connect is asynchronous; its outcome arrives later as the client connected
                // event, handled by _client_connected.
                _client.Connect2(_op.getObject());
                // Only the first Router entry is removed, and the removal happens when the connect
                // is started, before its result is known.
                if (_typealert.IndexOf("Router") != -1) {
                    _typealert.RemoveAt(_typealert.IndexOf("Router"));
                }
            } else {
                Common.LogImpl("539190568", "Connexion au routeur impossible. Le serveur MQTT n'a pu d\u00e9marrer", 0);
                // Reached when the broker is not running in this process, either because the IP
                // did not match or because this was not a server call.
                _typealert.Add("Router");
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539190573", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        return "";
    }

    /**
     * Timer event for ControlAgent. It runs as a resumable sub because the restart path has to
     * sleep while the client closes and before the service stops.
     */
    public static void _controlagent_tick() throws Exception {
        // The parent is null. Every parent field used by the state machine is static, and Java
        // resolves a static field through a null reference without using the instance.
        ResumableSub_ControlAgent_Tick rsub = new ResumableSub_ControlAgent_Tick(null);
        rsub.resume(processBA, null);
    }

    /**
     * State machine behind the tick. The first phase, cases 3 to 52, makes sure each configured
     * device has a status entry. The second, cases 55 to 81, reads the alive and sensor flags. The
     * third, cases 82 to 100, decides whether to restart. state -1 ends the sub, and catchState
     * names the case an exception jumps to.
     */
    public static class ResumableSub_ControlAgent_Tick extends BA.ResumableSub {
        public ResumableSub_ControlAgent_Tick(servermqtt parent) {
            this.parent = parent;
        }

        servermqtt parent;
        BA.IterableList group21;
        BA.IterableList group40;
        BA.IterableList group5;
        BA.IterableList group63;
        int groupLen21;
        int groupLen40;
        int groupLen5;
        int groupLen63;
        int index21;
        int index40;
        int index5;
        int index63;
        int limit7;
        int step7;
        Map _mapdatadevice = null;
        String[] _infostatusdevice = null;
        Map _l_map = null;
        int _d1 = 0;
        String _device = "";
        int _sensorintegred = 0;
        String _local = "";
        String[] _deviceinfo = null;
        boolean _finddevice = false;
        String _value = "";
        String _event = "";
        String[] _events = null;
        boolean _alertedevice = false;
        String _datadevice = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                this.state = 1;
                                Common.LogImpl("539059463", "Surveillance devices", 0);
                                continue;
                            case 1:
                                this.state = 55;
                                // Exceptions raised in the first phase jump to case 54, which logs
                                // them and moves on to the flag checks, so a bad setup entry does
                                // not stop the watchdog.
                                this.catchState = 54;
                                this.state = 3;
                                continue;
                            case 3:
                                this.state = 4;
                                this.catchState = 54;
                                _mapdatadevice = new Map();
                                _infostatusdevice = new String[0];
                                Arrays.fill(_infostatusdevice, "");
                                continue;
                            case 4:
                                this.state = 49;
                                _l_map = new Map();
                                group5 = parent._setupdevicelist;
                                index5 = 0;
                                groupLen5 = group5.getSize();
                                // Jumps to the loop head at case 105, which walks the setup groups
                                // and falls through to case 49 when they are exhausted.
                                this.state = 105;
                                continue;
                            case 6:
                                this.state = 7;
                                _mapdatadevice = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (Map.MyMap) _l_map.Get(_l_map.GetKeyAt(0)));
                                continue;
                            case 7:
                                this.state = 48;
                                step7 = 1;
                                limit7 = (int) BA.ObjectToNumber(_mapdatadevice.Get("NumberOfDevice"));
                                _d1 = 1;
                                this.state = 107;
                                continue;
                            case 9:
                                this.state = 10;
                                _device = "";
                                _sensorintegred = 0;
                                _local = BA.ObjectToString(_mapdatadevice.Get("Localisation"));
                                // The device value is split on the slash. Only the first part is
                                // used to decide the id and the sensor flag in cases 10 to 14.
                                _deviceinfo = Regex.Split("/",
                                        BA.ObjectToString(_mapdatadevice.Get("DeviceMacAddress " + BA.NumberToString(_d1))));
                                _finddevice = false;
                                continue;
                            case 10:
                                this.state = 15;
                                if (_deviceinfo[0].startsWith("*")) {
                                    this.state = 12;
                                    continue;
                                }
                                this.state = 14;
                                continue;
                            case 12:
                                this.state = 15;
                                _device = _deviceinfo[0].substring(1);
                                _sensorintegred = 1;
                                continue;
                            case 14:
                                this.state = 15;
                                _device = _deviceinfo[0];
                                _sensorintegred = 0;
                                continue;
                            case 15:
                                this.state = 16;
                                _finddevice = false;
                                continue;
                            case 16:
                                this.state = 23;
                                group21 = parent._liststatusdevice;
                                index21 = 0;
                                groupLen21 = group21.getSize();
                                this.state = 109;
                                continue;
                            case 18:
                                this.state = 19;
                                continue;
                            case 19:
                                this.state = 22;
                                // The lookup uses the same location;device substring test as the
                                // message handler, so an entry written there is found here.
                                if (_value.contains(BA.ObjectToString(_mapdatadevice.Get("Localisation")) + ";" + _device)) {
                                    this.state = 21;
                                }
                                continue;
                            case 21:
                                this.state = 22;
                                _finddevice = true;
                                this.state = 23;
                                continue;
                            case 22:
                                this.state = 110;
                                continue;
                            case 23:
                                this.state = 26;
                                if (!_finddevice) {
                                    this.state = 25;
                                }
                                continue;
                            case 25:
                                this.state = 26;
                                // A device without an entry gets the placeholder
                                // location;device;off;0;0;0. Its alive flag is 0, so later in the
                                // same tick case 64 marks it silent and the error counter can
                                // rise. Example: a newly configured device that never reported
                                // counts as silent from its first tick.
                                parent._liststatusdevice.Add(BA.ObjectToString(_mapdatadevice.Get("Localisation"))
                                        + ";" + _device + ";off;" + BA.NumberToString(0) + ";"
                                        + BA.NumberToString(0) + ";" + BA.NumberToString(0));
                                continue;
                            case 26:
                                this.state = 31;
                                if (_deviceinfo[0].startsWith("*")) {
                                    this.state = 28;
                                    continue;
                                }
                                this.state = 30;
                                continue;
                            case 28:
                                this.state = 31;
                                _device = _deviceinfo[0].substring(1);
                                _sensorintegred = 1;
                                continue;
                            case 30:
                                this.state = 31;
                                _device = _deviceinfo[0];
                                _sensorintegred = 0;
                                continue;
                            case 31:
                                this.state = 44;
                                // An empty status list takes case 33, and any other list is
                                // searched in cases 36 to 42 for an entry whose device field
                                // equals the id exactly.
                                if (parent._liststatusdevice.getSize() == 0) {
                                    this.state = 33;
                                    continue;
                                }
                                this.state = 35;
                                continue;
                            case 33:
                                this.state = 44;
                                _infostatusdevice = new String[]{"", _device, "off", BA.ObjectToString(true), _local,
                                        BA.NumberToString(_sensorintegred)};
                                continue;
                            case 35:
                                this.state = 36;
                                continue;
                            case 36:
                                this.state = 43;
                                group40 = parent._liststatusdevice;
                                index40 = 0;
                                groupLen40 = group40.getSize();
                                this.state = 111;
                                continue;
                            case 38:
                                this.state = 39;
                                _events = Regex.Split(";", _event);
                                continue;
                            case 39:
                                this.state = 42;
                                if (_device.equals(_events[1])) {
                                    this.state = 41;
                                }
                                continue;
                            case 41:
                                this.state = 42;
                                _finddevice = true;
                                _infostatusdevice = new String[]{"", _device, "off", BA.ObjectToString(true), _local,
                                        BA.NumberToString(_sensorintegred)};
                                _infostatusdevice = new String[]{_events[3].substring(1), _events[1], _events[2],
                                        BA.ObjectToString(false), _events[0], _events[4]};
                                this.state = 43;
                                continue;
                            case 42:
                                this.state = 112;
                                continue;
                            case 43:
                                this.state = 44;
                                continue;
                            case 44:
                                this.state = 47;
                                // Falls back to the off placeholder when the list has entries but
                                // none of them carries this device id.
                                if (!_finddevice && parent._liststatusdevice.getSize() != 0) {
                                    this.state = 46;
                                }
                                continue;
                            case 46:
                                this.state = 47;
                                _infostatusdevice = new String[]{"", _device, "off", BA.ObjectToString(true), _local,
                                        BA.NumberToString(_sensorintegred)};
                                continue;
                            case 47:
                                this.state = 108;
                                continue;
                            case 48:
                                this.state = 106;
                                continue;
                            case 49:
                                this.state = 52;
                                // _nbdevice is the sum of NumberOfDevice computed in
                                // _client_messagearrived. When the status list has grown beyond
                                // it, the list is emptied. It is then rebuilt from placeholders on
                                // the next tick and from incoming relay messages.
                                if (parent._liststatusdevice.getSize() > parent._nbdevice) {
                                    this.state = 51;
                                }
                                continue;
                            case 51:
                                this.state = 52;
                                parent._liststatusdevice.Clear();
                                continue;
                            case 52:
                                this.state = 55;
                                continue;
                            case 54:
                                this.state = 55;
                                this.catchState = 0;
                                // Logs the first-phase exception and clears catchState, so the
                                // second phase starts without an active handler until case 56 sets
                                // one.
                                Common.LogImpl("539059540", BA.ObjectToString(Common.LastException(processBA)), 0);
                                continue;
                            case 55:
                                this.state = 56;
                                this.catchState = 0;
                                // The flag starts false on each tick, so the error counter in case
                                // 67 can rise once per tick.
                                _alertedevice = false;
                                continue;
                            case 56:
                                this.state = 104;
                                // Exceptions in the flag checks and the restart jump to case 103,
                                // which logs them and ends the tick.
                                this.catchState = 103;
                                this.state = 58;
                                continue;
                            case 58:
                                this.state = 59;
                                this.catchState = 103;
                                continue;
                            case 59:
                                this.state = 82;
                                group63 = parent._liststatusdevice;
                                index63 = 0;
                                groupLen63 = group63.getSize();
                                // Loop head at case 113. Set calls inside the loop replace strings
                                // in the list without changing its size, so groupLen63 stays
                                // valid.
                                this.state = 113;
                                continue;
                            case 61:
                                this.state = 62;
                                _events = Regex.Split(";", _event);
                                continue;
                            case 62:
                                // Last field: alive flag (1 = seen since last tick), second to last: sensor flag
                                this.state = 81;
                                // Entries are sorted by their two last fields. An alive flag of 0
                                // or -1 means no relay message came since the reset at step 72. A
                                // sensor flag of 0 means no probe is known. An alive flag of 1
                                // means the device reported since the last tick. The tests run in
                                // this order, so a silent device never reaches the sensor check.
                                if (_events[_events.length - 1].equals(BA.NumberToString(0))
                                        || _events[_events.length - 1].equals(BA.NumberToString(-1))) {
                                    this.state = 64;
                                } else if (_events[_events.length - 2].equals(BA.NumberToString(0))) {
                                    this.state = 70;
                                } else if (_events[_events.length - 1].equals(BA.NumberToString(1))) {
                                    this.state = 72;
                                } else {
                                    this.state = 80;
                                }
                                continue;
                            case 64:
                                this.state = 65;
                                // Marks the entry as not responding by setting its alive flag to
                                // -1. Example: Salon;abc;on;21.5;1;0 becomes
                                // Salon;abc;on;21.5;1;-1, and the entry keeps matching this branch
                                // on later ticks until a relay message sets the flag back to 1.
                                _datadevice = _events[0] + ";" + _events[1] + ";" + _events[2] + ";" + _events[3]
                                        + ";" + _events[4] + ";-1";
                                // IndexOf finds the first entry equal to the string read at case
                                // 113, so the entry being inspected is the one replaced.
                                parent._liststatusdevice.Set(parent._liststatusdevice.IndexOf(_event), _datadevice);
                                Common.LogImpl("539059554", _events[1] + " Ne r\u00e9pond pas", 0);
                                continue;
                            case 65:
                                this.state = 68;
                                if (!_alertedevice) {
                                    this.state = 67;
                                }
                                continue;
                            case 67:
                                this.state = 68;
                                _alertedevice = true;
                                // The counter rises at most once per tick, however many devices
                                // are silent, because _alertedevice gates it. It is reset only at
                                // step 98, so it counts ticks with at least one silent device, and
                                // those ticks need not be consecutive. Example: _timeoutalerte 5
                                // with a 1-minute timer gives a restart after the fifth such tick.
                                parent._compteurerreurdevice++;
                                continue;
                            case 68:
                                this.state = 81;
                                _infostatusdevice = new String[0];
                                Arrays.fill(_infostatusdevice, "");
                                _infostatusdevice = new String[]{"", _events[1], "off", BA.ObjectToString(true),
                                        _events[0], _events[4]};
                                continue;
                            case 70:
                                this.state = 81;
                                // Moves the fields along: the sensor flag becomes -1, and the old
                                // sensor flag of 0 becomes the alive flag. Example:
                                // Salon;abc;on;-;0;1 becomes Salon;abc;on;-;-1;0, so a device
                                // without a probe has to report again before the next tick or it
                                // falls into case 64.
                                _datadevice = _events[0] + ";" + _events[1] + ";" + _events[2] + ";" + _events[3]
                                        + ";-1;" + _events[4];
                                parent._liststatusdevice.Set(parent._liststatusdevice.IndexOf(_event), _datadevice);
                                Common.LogImpl("539059567", _events[1] + " Pas de sonde d\u00e9tect\u00e9e", 0);
                                _infostatusdevice = new String[0];
                                Arrays.fill(_infostatusdevice, "");
                                _infostatusdevice = new String[]{"", _events[1], "off", BA.ObjectToString(true),
                                        _events[0], _events[4]};
                                continue;
                            case 72:
                                this.state = 73;
                                // Both flags go back to 0, so each device has to report again
                                // before the next tick. Otherwise it falls into the not-responding
                                // branch at step 64.
                                _datadevice = _events[0] + ";" + _events[1] + ";" + _events[2] + ";" + _events[3]
                                        + ";0;0";
                                parent._liststatusdevice.Set(parent._liststatusdevice.IndexOf(_event), _datadevice);
                                _infostatusdevice = new String[0];
                                Arrays.fill(_infostatusdevice, "");
                                continue;
                            case 73:
                                this.state = 78;
                                // An info field of - is used as is. Any other value has its first
                                // character removed before it goes into the info array.
                                if (_events[3].equals("-")) {
                                    this.state = 75;
                                    continue;
                                }
                                this.state = 77;
                                continue;
                            case 75:
                                this.state = 78;
                                _infostatusdevice = new String[]{_events[3], _events[1], _events[2],
                                        BA.ObjectToString(false), _events[0], _events[4]};
                                continue;
                            case 77:
                                this.state = 78;
                                _infostatusdevice = new String[]{_events[3].substring(1), _events[1], _events[2],
                                        BA.ObjectToString(false), _events[0], _events[4]};
                                continue;
                            case 78:
                                this.state = 81;
                                continue;
                            case 80:
                                // Reached when the alive flag is none of 0, -1 or 1. The entry is
                                // left unchanged.
                                this.state = 81;
                                _infostatusdevice = new String[0];
                                Arrays.fill(_infostatusdevice, "");
                                _infostatusdevice = new String[]{"", _events[1], "off", BA.ObjectToString(true),
                                        _events[0], _events[4]};
                                continue;
                            case 81:
                                this.state = 114;
                                continue;
                            case 82:
                                this.state = 85;
                                // A tick with no non-command message since the last reset logs the
                                // blocked-server alert. The same value takes part in the restart
                                // test at case 86.
                                if (parent._serverlife == 0) {
                                    this.state = 84;
                                }
                                continue;
                            case 84:
                                this.state = 85;
                                Common.LogImpl("539059594", "Alerte serveur bloqu\u00e9!", 0);
                                continue;
                            case 85:
                                this.state = 86;
                                Common.LogImpl("539059596", "Agent Delta : " + BA.NumberToString(parent.mostCurrent._agent._delta), 0);
                                continue;
                            case 86:
                                // Restart when no message arrived or too many device errors, unless a scan is running
                                this.state = 101;
                                // The agent delta is a long, and a restart needs it to exceed 2.
                                // While a scan runs in the data collection module no restart
                                // happens, even if both triggers are met.
                                if ((parent._serverlife == 0 || parent._compteurerreurdevice >= parent._timeoutalerte)
                                        && !parent.mostCurrent._collecte_data_sensor._scanstarded
                                        && parent.mostCurrent._agent._delta > 2L) {
                                    this.state = 88;
                                    continue;
                                }
                                // _serverlife cycles through three values. It is set to 1 by any
                                // non-command message, reset to 0 here on each quiet tick,
                                // and set to -1 during a restart. A tick that finds -1 neither
                                // restarts nor resets.
                                if (parent._serverlife == 1) {
                                    this.state = 100;
                                }
                                continue;
                            case 88:
                                this.state = 89;
                                // -1 keeps the next tick from taking the reset path at step 100 while
                                // this restart is still in progress.
                                parent._serverlife = -1;
                                Common.LogImpl("539059600",
                                        ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<Alerte Relance serveur. Un ou des Devices absent(s)!<<<<<<<<<<<<<<<<<<<<<<<<<<",
                                        0);
                                continue;
                            case 89:
                                this.state = 98;
                                this.catchState = 97;
                                this.state = 91;
                                continue;
                            case 91:
                                this.state = 92;
                                this.catchState = 97;
                                // Close is asynchronous, so the loop through cases 92 and 94 polls
                                // getConnected until the client reports that it is closed.
                                parent._client.Close();
                                continue;
                            case 92:
                                this.state = 95;
                                if (parent._client.getConnected()) {
                                    this.state = 94;
                                }
                                continue;
                            case 94:
                                this.state = 92;
                                // A zero-length sleep returns control to the message loop so the
                                // close can make progress. The sub resumes at case 115, which
                                // leads back to the test at case 92.
                                Common.Sleep(processBA, this, 0);
                                this.state = 115;
                                break;
                            case 95:
                                this.state = 98;
                                Common.LogImpl("539059608", "Statut connexion client: " + BA.ObjectToString(parent._client.getConnected()), 0);
                                parent._users.Clear();
                                // The broker, user list and server socket are torn down before the
                                // stop, so the next Service_Create and _connectto start from a
                                // stopped broker.
                                parent._broker.Stop();
                                parent._brokerstarted = false;
                                parent._server.Close();
                                Common.LogImpl("539059615", " Attente 5s avant red\u00e9marrage", 0);
                                // After this 5000 ms wait the service is stopped, and
                                // _service_destroy schedules the next start 2000 ms later, so
                                // about 7 s pass between the restart alert and the new start.
                                Common.Sleep(processBA, this, 5000);
                                this.state = 116;
                                break;
                            case 97:
                                // A failure while closing is logged and the flow still reaches
                                // case 98, so the counter reset and the stop run even when the
                                // teardown fails.
                                this.state = 98;
                                this.catchState = 103;
                                Common.LogImpl("539059622", BA.ObjectToString(Common.LastException(processBA)), 0);
                                continue;
                            case 98:
                                this.state = 101;
                                this.catchState = 103;
                                // Resetting the counter here is the only reset, so error ticks add
                                // up across ticks until a restart happens.
                                parent._compteurerreurdevice = 0;
                                // The flag is set before StopService, so other modules can see
                                // that the stop is a restart request. _service_create clears it
                                // again.
                                parent.mostCurrent._collecte_data_sensor._restartservicemqtt = true;
                                // Stopping the service raises service_destroy through onDestroy,
                                // and that handler schedules the next start.
                                Common.StopService(processBA, servermqtt.getObject());
                                continue;
                            case 100:
                                this.state = 101;
                                // Consumes the heartbeat. If no non-command message arrives before
                                // the next tick, that tick finds 0 and can restart the server.
                                parent._serverlife = 0;
                                continue;
                            case 101:
                                this.state = 104;
                                continue;
                            case 103:
                                this.state = 104;
                                this.catchState = 0;
                                Common.LogImpl("539059632", BA.ObjectToString(Common.LastException(processBA)), 0);
                                continue;
                            case 104:
                                this.state = -1;
                                this.catchState = 0;
                                continue;
                            case 105:
                                this.state = 49;
                                if (index5 < groupLen5) {
                                    this.state = 6;
                                    _l_map = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group5.Get(index5));
                                }
                                continue;
                            case 106:
                                this.state = 105;
                                index5++;
                                continue;
                            case 107:
                                this.state = 48;
                                if (step7 > 0 && _d1 <= limit7 || step7 < 0 && _d1 >= limit7) {
                                    this.state = 9;
                                }
                                continue;
                            case 108:
                                this.state = 107;
                                _d1 = _d1 + step7;
                                continue;
                            case 109:
                                this.state = 23;
                                if (index21 < groupLen21) {
                                    this.state = 18;
                                    _value = BA.ObjectToString(group21.Get(index21));
                                }
                                continue;
                            case 110:
                                this.state = 109;
                                index21++;
                                continue;
                            case 111:
                                this.state = 43;
                                if (index40 < groupLen40) {
                                    this.state = 38;
                                    _event = BA.ObjectToString(group40.Get(index40));
                                }
                                continue;
                            case 112:
                                this.state = 111;
                                index40++;
                                continue;
                            case 113:
                                this.state = 82;
                                if (index63 < groupLen63) {
                                    this.state = 61;
                                    _event = BA.ObjectToString(group63.Get(index63));
                                }
                                continue;
                            case 114:
                                this.state = 113;
                                index63++;
                                continue;
                            case 115:
                                this.state = 92;
                                continue;
                            case 116:
                                this.state = 98;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception leaves the sub. Otherwise it is recorded as
                    // the last exception and the loop resumes at the catch case, where
                    // LastException is logged.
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
     * Returns only the UTF-8 bytes of the body, which matches the UTF-8 decoding that the message
     * handler applies to non-serialized payloads.
     */
    public static byte[] _createmessage(String _body) throws Exception {
        _message _m = new _message();
        _m.Initialize();
        _m.Body = _body;
        _m.From = _currentname;
        return _conv1.StringToBytes(_body, "UTF8");
    }

    public static String _disconnect() throws Exception {
        // Close is skipped when no connection was established, which avoids closing a client that
        // was never connected.
        if (_connected) {
            _client.Close();
        }
        return "";
    }

    /**
     * Called once per process through the globals initialization in onCreate. Lists, maps and
     * timers are only created here; Service_Create initializes them before use.
     */
    public static String _process_globals() throws Exception {
        _broker = new MqttBroker();
        _client = new MqttAsyncClientWrapper();
        _port = 8201;
        _serializator = new B4XSerializator();
        _connected = false;
        _brokerstarted = false;
        _users = new List();
        _isserver = false;
        _currentname = "";
        _conv1 = new ByteConverter();
        _server = new SocketWrapper.ServerSocketWrapper();
        _zone = "";
        _settempmax = 0.0;
        _settempmin = 0.0;
        _setupdevicelist = new List();
        _liststatusdevice = new List();
        _listactiondevice = new List();
        _heatersetup = new Map();
        _localheatersetup = new Map();
        _nbdevice = 0;
        _setmanueltemp = new List();
        _typealert = new List();
        _compteurerreurdevice = 0;
        _controlagent = new Timer();
        _timerseconde = new Timer();
        _serverlife = 0;
        _timeoutalerte = 0;
        return "";
    }

    public static String _sendmessage(String _to, String _body) throws Exception {
        try {
            // Messages are dropped without notice while the client is not connected. Publishes use
            // QoS 0 and are not retained.
            if (_connected) {
                Common.LogImpl("539387142", _to + "  ------  " + _body, 0);
                _client.Publish2(_to, _createmessage(_body), 0, false);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539387149", BA.ObjectToString(Common.LastException(processBA)), 0);
            // A publish failure closes the client and stops the service, and the restart in
            // _service_destroy follows from that stop.
            _client.Close();
            Common.StopService(processBA, servermqtt.getObject());
        }
        return "";
    }

    /**
     * Runs as a resumable sub because it waits for the asynchronous JSON read before it finishes.
     */
    public static void _service_create() throws Exception {
        ResumableSub_Service_Create rsub = new ResumableSub_Service_Create(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_Service_Create extends BA.ResumableSub {
        public ResumableSub_Service_Create(servermqtt parent) {
            this.parent = parent;
        }

        servermqtt parent;
        List _datalist = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        this.state = 1;
                        // The broker is initialized on each service creation but started only
                        // later in _connectto. Initializing here keeps it ready for that call.
                        parent._broker.Initialize("", parent._port);
                        parent._broker.setDebugLog(false);
                        // Each list and map is initialized again on every creation, so a restart
                        // begins with an empty user list, status list and alert list.
                        parent._users.Initialize();
                        parent._setupdevicelist.Initialize();
                        parent._liststatusdevice.Initialize();
                        parent._listactiondevice.Initialize();
                        parent._heatersetup.Initialize();
                        parent._localheatersetup.Initialize();
                        parent._setmanueltemp.Initialize();
                        parent._typealert.Initialize();
                        // The timer raises the ControlAgent tick handler every 60000 ms until a
                        // message applies the configured delay.
                        parent._controlagent.Initialize(processBA, "ControlAgent", 60000L);
                        parent._timerseconde.Initialize(processBA, "TimerSeconde", 1000L);
                        parent._controlagent.setEnabled(true);
                        parent._timerseconde.setEnabled(false);
                        // Clears the restart marker that step 98 of the tick sets before stopping
                        // the service.
                        parent.mostCurrent._collecte_data_sensor._restartservicemqtt = false;
                        continue;
                    case 1:
                        this.state = 4;
                        // Until the wait below resumes, the setup list is the empty one
                        // initialized above. A connection completing before then subscribes to
                        // no device topics.
                        if (File.Exists(File.getDirDefaultExternal(), "SmsG-Setup.json")) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        // Waits for the sub returned by _read_jsonfile. Its result arrives in
                        // result[0] when case 5 runs.
                        Common.WaitFor("complete", processBA, this,
                                parent.mostCurrent._jsonfileaction._read_jsonfile(processBA, "SmsG-Setup.json"));
                        this.state = 5;
                        break;
                    case 4:
                        this.state = -1;
                        continue;
                    case 5:
                        this.state = 4;
                        // The list object is replaced by the one read from the file, not filled in
                        // place. An unreadable file gives False and leaves the empty list.
                        if (result[0] instanceof List) {
                            _datalist = (List) result[0];
                            // A new list replaces the shared reference. Code that kept the old
                            // list object keeps seeing the empty one.
                            parent._setupdevicelist = _datalist;
                        }
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static void _complete(List list) throws Exception {
    }

    public static String _service_destroy() throws Exception {
        // Every destroy schedules a new start 2 s later with wakeup enabled. This includes the
        // stops in ControlAgent_Tick and _sendmessage. START_NOT_STICKY in onStartCommand means
        // the system itself will not recreate the service.
        Common.StartServiceAt(processBA, servermqtt.getObject(), DateTime.getNow() + 2000L, true);
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        // The heartbeat starts at 0, so the first tick restarts the server if no non-command
        // message has arrived by then and the other watchdog conditions hold.
        _serverlife = 0;
        try {
            // The service always starts in server mode under the name Server. The connect result
            // arrives later in _client_connected.
            _connectto("127.0.0.1", "Server");
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("539125000", BA.ObjectToString(Common.LastException(processBA)), 0);
        }
        // Ends the automatic foreground mode that the service helper can enter for a start, once
        // the connection work has been started.
        mostCurrent._service.StopAutomaticForeground();
        return "";
    }

    /**
     * Message record with a body and a sender name. Initialize sets IsInitialized and empties both
     * strings, and toString formats the fields through BA.TypeToString.
     */
    public static class _message {
        public String Body;
        public String From;
        public boolean IsInitialized;

        public void Initialize() {
            IsInitialized = true;
            Body = "";
            From = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
