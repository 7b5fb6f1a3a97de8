package HH.Gateway;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Service that holds one TCP client connection. All connection state is in static fields, so it
 * lasts for the process rather than for one service instance.
 */
public class tpl_echange extends  android.app.Service{
	public static class tpl_echange_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (tpl_echange) OnReceive **");
            // The receiver only forwards: the original broadcast travels inside the service intent
            // under the "b4a_internal_intent" extra.
            android.content.Intent in = new android.content.Intent(context, tpl_echange.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
        }

    }
    static tpl_echange mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return tpl_echange.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs once. A service created again later reuses processBA and the
        // subs it already loaded.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.tpl_echange");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            // Main's process globals must be set up before any event of this service runs. Any
            // failure here is rethrown, so service creation fails.
            try {
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.tpl_echange", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create fires here only if the starter helper allows it. Otherwise the deferred
        // runnable in onStartCommand raises it just before handleStart, so Create always precedes
        // the first Start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
		    BA.LogInfo("*** Service (tpl_echange) Create ***");
		    processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Older entry point. flags and startId are passed on as zero.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (tpl_echange) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// After the system kills the service, it is not restarted.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (tpl_echange) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The intent wrapper is built only when Service_Start declares a parameter.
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
        // service_destroy is raised before service and mostCurrent are cleared, so its handler can
        // still reach both.
        super.onDestroy();
        BA.LogInfo("** Service (tpl_echange) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Binding is not supported.
        return null;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static boolean _connected = false;
public static anywheresoftware.b4a.objects.SocketWrapper _client = null;
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _server = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static int _port = 0;
public static boolean _working = false;
public static boolean _return_data_tplink = false;
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
public static boolean _answer_data = false;
public static String _response_data_device = "";
public static boolean _data_loaded = false;
/**
 * Holds NoConnected (0), OKConnected (1) or FailConnected (2), as assigned in Process_Globals.
 */
public static int _statut_connetion = 0;
public static int _noconnected = 0;
public static int _okconnected = 0;
public static int _failconnected = 0;
public b4a.example.dateutils _dateutils = null;
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.tpl_power_control _tpl_power_control = null;
public HH.Gateway.scan_power _scan_power = null;
public HH.Gateway.installation _installation = null;
public HH.Gateway.logviewer _logviewer = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public HH.Gateway.httputils2service _httputils2service = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
 //BA.debugLine="Sub Application_Error (Error As Exception, StackTr";
 //BA.debugLine="Return True";
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _astream_error() throws Exception{
 //BA.debugLine="Sub Astream_Error";
 //BA.debugLine="UpdateState(False)";
_updatestate(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="End Sub";
return "";
}
public static String  _astream_newdata(byte[] _buffer) throws Exception{
 //BA.debugLine="Sub Astream_NewData (Buffer() As Byte)";
 //BA.debugLine="Return_Data_TpLink = True";
_return_data_tplink = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="NewData(Buffer)";
_newdata(_buffer);
 //BA.debugLine="End Sub";
return "";
}
public static String  _astream_terminated() throws Exception{
 //BA.debugLine="Sub Astream_Terminated";
 //BA.debugLine="UpdateState(False)";
_updatestate(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="End Sub";
return "";
}
/**
 * The IsInitialized guards cover the case where ConnectToServer never ran. Connected always ends
 * up false.
 */
public static String  _closeexistingconnection() throws Exception{
 //BA.debugLine="Sub CloseExistingConnection";
 //BA.debugLine="If Astream.IsInitialized Then Astream.Close";
if (_astream.IsInitialized()) { 
_astream.Close();};
 //BA.debugLine="If Client.IsInitialized Then Client.Close";
if (_client.IsInitialized()) { 
_client.Close();};
 //BA.debugLine="UpdateState(False)";
_updatestate(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Runs ConnectToServer only up to its first Wait For and then returns. The outcome shows later
 * through StatutConnetion and UpdateState.
 */
public static void  _connecttoserver(String _host) throws Exception{
ResumableSub_ConnectToServer rsub = new ResumableSub_ConnectToServer(null,_host);
rsub.resume(processBA, null);
}
public static class ResumableSub_ConnectToServer extends BA.ResumableSub {
public ResumableSub_ConnectToServer(HH.Gateway.tpl_echange parent,String _host) {
this.parent = parent;
this._host = _host;
}
HH.Gateway.tpl_echange parent;
String _host;
boolean _successful = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step of ConnectToServer. state selects the next step, and catchState is the
    // step to jump to when an exception is thrown.
    while (true) {
    try {
        switch (state) {
            case -1:
return;

case 0:
// This step runs with catchState 0, so an exception from Initialize or Connect propagates out of
// _connecttoserver instead of reaching the log in case 11. Connect uses port 9999 and gives up
// after 10000 ms.
this.state = 1;
 //BA.debugLine="StatutConnetion = NoConnected 'OK";
parent._statut_connetion = parent._noconnected;
 //BA.debugLine="Answer_data=False 'OK";
parent._answer_data = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Log(\"Trying to connect to: \" & Host)";
anywheresoftware.b4a.keywords.Common.LogImpl("536044804","Trying to connect to: "+_host,0);
 //BA.debugLine="Client.Initialize(\"client\")";
parent._client.Initialize("client");
 //BA.debugLine="Client.Connect(Host, Port, 10000) '10s";
parent._client.Connect(parent.processBA,_host,parent._port,10000);
 //BA.debugLine="Wait For Client_Connected (Successful As Boolean)";
anywheresoftware.b4a.keywords.Common.WaitFor("client_connected", processBA, this, null);
// Suspends until Client_Connected fires. result[0] is its Successful flag.
this.state = 13;
return;
case 13:
this.state = 1;
_successful = (Boolean) result[0];
 //BA.debugLine="If Successful Then";
if (true) break;

case 1:
this.state = 12;
// From here on, exceptions in either branch are logged in case 11 and the sub then ends.
this.catchState = 11;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 11;
 if (true) break;

case 4:
this.state = 9;
if (_successful) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

// The "astream" prefix binds Astream_NewData, Astream_Error and Astream_Terminated.
// UpdateState(True) comes only after the stream is initialised, so SendData can write to it.
case 6:
this.state = 9;
 //BA.debugLine="StatutConnetion = OKConnected 'OK";
parent._statut_connetion = parent._okconnected;
 //BA.debugLine="Astream.Initialize(Client.InputStream, Client.Outp";
parent._astream.Initialize(parent.processBA,parent._client.getInputStream(),parent._client.getOutputStream(),"astream");
 //BA.debugLine="UpdateState(True)";
_updatestate(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

// On failure Connected is left as it was, and a toast is shown.
case 8:
this.state = 9;
 //BA.debugLine="StatutConnetion = FailConnected 'OK";
parent._statut_connetion = parent._failconnected;
 //BA.debugLine="Log(\"Failed to connect: \" & LastException)";
anywheresoftware.b4a.keywords.Common.LogImpl("536044821","Failed to connect: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.processBA)),0);
 //BA.debugLine="ToastMessageShow(\"Echec de connexion\", True)";
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Echec de connexion"),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 9:
this.state = 12;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 0;
 //BA.debugLine="Log(LastException)";
anywheresoftware.b4a.keywords.Common.LogImpl("536044825",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.processBA)),0);
 if (true) break;

case 12:
this.state = -1;
this.catchState = 0;
 //BA.debugLine="End Sub";
if (true) break;

            }
    } catch (Exception e) {
        // With no catch target the exception leaves resume. Otherwise execution continues at the
        // catch step with LastException set.
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        processBA.setLastException(e);
    }
    }
    }

}
public static void  _client_connected(boolean _successful) throws Exception{
}
public static String  _disconnect() throws Exception{
 //BA.debugLine="Sub Disconnect";
 //BA.debugLine="Log(\"Disconnect Astream\")";
anywheresoftware.b4a.keywords.Common.LogImpl("536110337","Disconnect Astream",0);
 //BA.debugLine="CloseExistingConnection";
_closeexistingconnection();
 //BA.debugLine="End Sub";
return "";
}
public static String  _listenforconnections() throws Exception{
 //BA.debugLine="Sub ListenForConnections";
 //BA.debugLine="End Sub";
return "";
}
/**
 * Decodes one received buffer on its own: the key restarts at 171 and bytes 0-3 are skipped on
 * every call. Data_loaded becomes true for every buffer, including ones without a zero err_code.
 */
public static String  _newdata(byte[] _buffer) throws Exception{
byte _c = (byte)0;
 // autokey XOR decoding: each byte is XORed with the previous encrypted byte, starting with 171
int _key = 171;
String _s = "";
int _i = 0;
 //BA.debugLine="Sub NewData (Buffer() As Byte)";
 //BA.debugLine="Dim s As String";
_s = "";
 //BA.debugLine="For i = 4 To Buffer.Length - 1";
{
final int step4 = 1;
final int limit4 = _buffer.length-1;
// With 4 bytes or fewer the loop does not run, so s stays empty and Answer_data becomes false.
for (_i = 4; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = 0 + _i + step4 ) {
 //BA.debugLine="Dim c As Byte = Bit.Xor(Bit.And(Buffer(i), 0xFF), k";
_c = (byte)(Bit.Xor(Bit.And(_buffer[_i],0xff),_key));
 //BA.debugLine="s = s & bconv.StringFromBytes(Array As Byte(c), \"A";
_s = _s+_bconv.StringFromBytes(new byte[]{_c},"ASCII");
// key takes the signed byte, so 0xD0 is stored as -48 (0xFFFFFFD0). XOR with a value below 256
// followed by the byte cast keeps only the low 8 bits, which gives the same result as with 0xD0.
 //BA.debugLine="key = Buffer(i)";
_key = _buffer[_i];
 }
};
 //BA.debugLine="Log(s)";
anywheresoftware.b4a.keywords.Common.LogImpl("536503572",_s,0);
 //BA.debugLine="Response_Data_Device=s";
_response_data_device = _s;
// The exact text "err_code":0 with no space is needed for Answer_data to be true.
 //BA.debugLine="If s.Contains(Chr(34) & \"err_code\" & Chr(34) & \":";
if (_s.contains(anywheresoftware.b4a.keywords.Common.Chr(34)+"err_code"+anywheresoftware.b4a.keywords.Common.Chr(34)+":0")) { 
 //BA.debugLine="Answer_data=True";
_answer_data = anywheresoftware.b4a.keywords.Common.True;
 }else {
 //BA.debugLine="Answer_data=False";
_answer_data = anywheresoftware.b4a.keywords.Common.False;
 };
 //BA.debugLine="If Not(GatewayInterface) Then";
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._main._gatewayinterface)) { 
 //BA.debugLine="If IU_setup_power_connected <> Null Then CallSub";
if (mostCurrent._main._iu_setup_power_connected!= null) { 
// The notified screen depends on GatewayInterface, and CallSubDelayed queues the call, so it runs
// after NewData returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main._iu_setup_power_connected,"SetState_Answer_data");};
 }else {
 //BA.debugLine="If main_actif Then CallSubDelayed(main";
if (mostCurrent._main._main_actif) { 
// In gateway mode Main is notified only while main_actif is set.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"SetState_Answer_data");};
 };
 //BA.debugLine="Data_loaded=True";
_data_loaded = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="End Sub";
return "";
}
public static String  _process_globals() throws Exception{
 //BA.debugLine="Sub Process_Globals";
 //BA.debugLine="Dim Connected As Boolean = False";
_connected = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Private Client As Socket";
_client = new anywheresoftware.b4a.objects.SocketWrapper();
 //BA.debugLine="Private Server As ServerSocket";
_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
 //BA.debugLine="Private Astream As AsyncStreams";
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
 //BA.debugLine="Private Port As Int = 9999";
_port = 9999;
 //BA.debugLine="Private Working As Boolean = True";
_working = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="Private Return_Data_TpLink As Boolean=False";
_return_data_tplink = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Private bconv As ByteConverter";
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
 //BA.debugLine="Public Answer_data As Boolean=False";
_answer_data = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Public Response_Data_Device As String=\"\"";
_response_data_device = "";
 //BA.debugLine="Public Data_loaded As Boolean=False";
_data_loaded = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Public StatutConnetion As Int= 0 'OK";
_statut_connetion = 0;
 //BA.debugLine="Public NoConnected As Int=0 'OK";
_noconnected = 0;
 //BA.debugLine="Public OKConnected As Int=1 'OK";
_okconnected = 1;
 //BA.debugLine="Public FailConnected As Int= 2 'OK";
_failconnected = 2;
 //BA.debugLine="End Sub";
return "";
}
/**
 * While not connected, the buffer is dropped without any error.
 */
public static String  _senddata(byte[] _buffer) throws Exception{
 //BA.debugLine="Public Sub SendData(Buffer() As Byte)";
 //BA.debugLine="If Connected Then Astream.Write(Buffer)";
if (_connected) { 
_astream.Write(_buffer);};
 //BA.debugLine="End Sub";
return "";
}
public static String  _service_create() throws Exception{
 //BA.debugLine="Sub Service_Create";
 //BA.debugLine="Answer_data=False";
_answer_data = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="End Sub";
return "";
}
public static String  _service_destroy() throws Exception{
 //BA.debugLine="Sub Service_Destroy";
 //BA.debugLine="Client.Close";
_client.Close();
 //BA.debugLine="End Sub";
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
 //BA.debugLine="Sub Service_Start (StartingIntent As Intent)";
 //BA.debugLine="End Sub";
return "";
}
/**
 * state_connexion is queued on scan_power whatever GatewayInterface is. This sub reads through
 * mostCurrent, which is set only between onCreate and onDestroy.
 */
public static String  _updatestate(boolean _state) throws Exception{
 //BA.debugLine="Sub UpdateState(State As Boolean)";
 //BA.debugLine="Connected = State";
_connected = _state;
 //BA.debugLine="If Not(GatewayInterface) Then";
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._main._gatewayinterface)) { 
 //BA.debugLine="If IU_setup_power_connected<>Null Then CallSubDela";
if (mostCurrent._main._iu_setup_power_connected!= null) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main._iu_setup_power_connected,"SetState");};
 };
 //BA.debugLine="CallSubDelayed(scan_power,\"state_connexion\")";
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._scan_power.getObject(),"state_connexion");
 //BA.debugLine="End Sub";
return "";
}
}
