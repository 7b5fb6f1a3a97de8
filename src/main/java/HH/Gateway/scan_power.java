/*
 * Runs as an Android service that scans nearby Wi-Fi networks, picks an access point whose SSID
 * contains "TP-LINK", joins it and sends it a command frame built from a stored file. onCreate
 * sets up the shared processBA once per process and raises service_create, and each start request
 * reaches service_start through handleStart. scan parses each scan result into the static string
 * fields, rates its signal and matches it against saved configurations. It then joins the plug,
 * returns to the remembered network through connect_toNetwork, or schedules another scan.
 * state_connexion, once tpl_echange reports a connection, runs load_data, which reads the file,
 * builds the frame in the shared byte builder _bb with encode_data, logs it through newdata and
 * hands it to tpl_echange; all working values live in static fields that every run of scan
 * overwrites.
 */
package HH.Gateway;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class scan_power extends  android.app.Service{
	/**
	 * Forwards any broadcast to this service, wrapping the received intent under the
	 * "b4a_internal_intent" extra so the start handling can recover it; a null intent starts the
	 * service without that extra.
	 */
	public static class scan_power_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (scan_power) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, scan_power.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * The running instance, set in onCreate and cleared in onDestroy; service_start reaches
     * _service through it, and scan and state_connexion read peer module fields such as
     * _tpl_echange and _main through it.
     */
    static scan_power mostCurrent;
	/**
	 * Shared by the whole process: created only by the first onCreate and never reset in
	 * onDestroy, so later service instances reuse its sub table.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return scan_power.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs once: the globals of the modules are initialised through main's
        // initializeProcessGlobals before the sub table is loaded, and any reflection failure
        // aborts creation as a RuntimeException.
        if (processBA == null) {
		processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.scan_power");
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);		}
        	try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
		processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
        }
        // Refreshed on every creation, because onDestroy drops the service back-reference.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.scan_power", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);		}
        // service_create is raised here only when the starter helper allows it; otherwise
        // onStartCommand raises it later from a queued runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (scan_power) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		/**
		 * Old-style start entry point, passed on to onStartCommand with zero flags and id.
		 */
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper will not run handleStart now, a runnable is queued that raises
    	// service_create first and then handles the start, so on that path service_start never
    	// comes before service_create; the wait is removed after it has run.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
				public void run() {
					handleStart(intent);
				}
			})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (scan_power) Create **");
					processBA.raiseEvent(null, "service_create");					
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the system kills the service it is not recreated until a new start intent
		// arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks the sub up by name; it is given an IntentWrapper only if its method declares a
     * parameter, and nothing is raised when no such sub exists.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (scan_power) Start **");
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
        // service_destroy is raised before the back-references are cleared, so it can still reach
        // the service.
        super.onDestroy();
		BA.LogInfo("** Service (scan_power) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
/**
 * SSID of the last connected network without TP-LINK in its name seen by scan.
 */
public static String  _network_local = "";
public static String[] _strsplit = null;
public static String[] _strsplit2 = null;
/**
 * Fields of the scan result being parsed; scan fills them from one result at a time.
 */
public static String _strssid = "";
public static String _strbssid = "";
public static String _strsecurity = "";
public static String _strlevel = "";
public static String _strfrequency = "";
/**
 * _list1 holds the scan results and _listconfigured the saved configurations, each entry read as
 * text through BA.ObjectToString.
 */
public static anywheresoftware.b4a.objects.collections.List _list1 = null;
public static anywheresoftware.b4a.objects.collections.List _listconfigured = null;
public static String _ssignal = "";
public static String _sstate = "";
public static String _srank = "";
public static String _ip = "";
public static anywheresoftware.b4a.jalle007.wificonnect.WiFiConnect _wificonnect1 = null;
public static String _mac_address = "";
/**
 * One comma-separated line per TP-LINK result: SSID, security, level, frequency, state, rank,
 * BSSID.
 */
public static anywheresoftware.b4a.objects.collections.List _resultsbkp = null;
/**
 * SSID, security, level, frequency, state and rank of the connected network to return to,
 * comma-separated; empty until a scan finds one.
 */
public static String _ref_network = "";
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
/**
 * Shared byte builder: load_data clears it, encode_data fills it with the frame and newdata then
 * appends the decoded bytes after it.
 */
public static HH.Gateway.b4xbytesbuilder _bb = null;
public static String _tplink_entete = "";
public static String _network = "";
/**
 * Keeps state_connexion from starting a second send; scan resets it when it sees a TP-LINK
 * network.
 */
public static boolean _sending_data = false;
/**
 * Both the status text shown by the setup screen and the SSID to join; the searching text set in
 * service_create and scan means no plug has been found yet.
 */
public static String _device = "";
public static String _ssid_name_tplink = "";
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.tpl_echange _tpl_echange = null;
public HH.Gateway.tpl_power_control _tpl_power_control = null;
public HH.Gateway.installation _installation = null;
public HH.Gateway.logviewer _logviewer = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public HH.Gateway.httputils2service _httputils2service = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;
/**
 * Starts the resumable sub at once and returns its wrapper, so a caller can WaitFor its Boolean
 * completion.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _connect_tonetwork() throws Exception{
ResumableSub_connect_toNetwork rsub = new ResumableSub_connect_toNetwork(null);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_connect_toNetwork extends BA.ResumableSub {
public ResumableSub_connect_toNetwork(HH.Gateway.scan_power parent) {
this.parent = parent;
}
HH.Gateway.scan_power parent;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
// the sixth field of ref_network holds the rank (network id) of the saved configuration
parent._strsplit = anywheresoftware.b4a.keywords.Common.Regex.Split(",",parent._ref_network);
// An empty or shorter ref_network (no saved network matched in this scan) has no network to go back to.
if (parent._strsplit.length < 6) { anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False); return; }
// The rank comes from the saved configuration text and is 0 when that text was not numeric; the
// value enableNetwork returns becomes the completion result.
_result = parent._wificonnect1.enableNetwork(processBA,(int)(Double.parseDouble(parent._strsplit[5])),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_result);
return;

            }
        }
    }
}
/**
 * Builds the frame in _bb and returns an empty string; callers must clear _bb before and read it
 * after, and _data needs at least one byte, since the key is taken from its last element.
 */
public static String  _encode_data(byte[] _data,String _cmd) throws Exception{
byte[] _cmd2 = null;
byte[] _buffer = null;
int _key = 0;
byte _x = (byte)0;
// The length byte is cut to eight bits, so a command plus data longer than 255 bytes wraps; 20
// data bytes and a 10-character command give 30.
_cmd2 = _bconv.StringToBytes(_cmd,"ASCII");
// 4-byte header whose last byte is the total payload length
_bb._append(new byte[]{(byte) (0),(byte) (0),(byte) (0),(byte) (_cmd2.length+_data.length)});
{
// The data bytes are copied as they are: masking with 0xFF and casting back to byte leaves each
// value unchanged.
final int step10 = 1;
final int limit10 = _data.length-1;
for (int _i = 0; (step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10); _i = 0 + _i + step10) {
_buffer = new byte[]{(byte) (anywheresoftware.b4a.keywords.Common.Bit.And(_data[_i],0xFF))};
_bb._append(_buffer);
 }
};
// each command byte is XOR-ed with the previous encoded byte, starting from the header's last byte:
// the plug decodes the command with the key the header leaves
_key = anywheresoftware.b4a.keywords.Common.Bit.And(_data[_data.length-1],0xFF);
{
final byte[] group29 = _cmd2;
final int groupLen29 = group29.length
;int index29 = 0;
;
while (index29 < groupLen29) {
_x = group29[index29];
// Only the low eight bits of the key matter, since each output is cast to a byte. With header 0xD0
// and "AB" the first output is 0x41^0xD0 = 0x91 and the second is 0x42^0x91 = 0xD3.
_key = anywheresoftware.b4a.keywords.Common.Bit.Xor(_x,_key);
_bb._append(new byte[]{(byte) (_key)});
 index29++;
 }
};
return "";
}
/**
 * Returns the resumable sub's wrapper; it completes with True once the frame has been handed to
 * tpl_echange, and with False when reading, encoding or sending failed.
 */
public static  anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _load_data(String _file_name,String _command) throws Exception{
ResumableSub_load_data rsub = new ResumableSub_load_data(null,_file_name,_command);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_load_data extends BA.ResumableSub {
public ResumableSub_load_data(HH.Gateway.scan_power parent,String _file_name,String _command) {
this.parent = parent;
this._file_name = _file_name;
this._command = _command;
}
HH.Gateway.scan_power parent;
String _file_name;
String _command;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _reader = null;
byte[] _data_array = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case runs one step and names the next state; catchState picks the case an exception
    // jumps to, and 0 lets the exception leave resume.
    while (true) {
        try {
            switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// The file is copied from the assets to the default external folder only on first use; later runs
// read that copy.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_file_name,anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name);
 if (true) break;

case 4:
this.state = 5;
// The buffer is sized from BytesAvailable before reading, so the whole file is taken in one read;
// an error while opening the file falls outside the protected region and leaves resume.
_reader = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_reader = anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name);
_data_array = new byte[_reader.BytesAvailable()];
;
// Cleared here because encode_data appends to it, and the previous run's frame and decoded log
// bytes are still inside.
parent._bb._clear();
if (true) break;

case 5:
this.state = 10;
this.catchState = 9;
this.state = 7;
if (true) break;

case 7:
this.state = 10;
this.catchState = 9;
// From here to the send, any failure jumps to case 9.
_reader.ReadBytes(_data_array,0,_reader.BytesAvailable());
_reader.Close();
parent._bconv.setLittleEndian(anywheresoftware.b4a.keywords.Common.False);
parent._encode_data(_data_array,_command);
// The frame is copied out of _bb before newdata appends its decoded bytes, so the array sent holds
// only the header, the data and the encoded command.
_data_array = new byte[parent._bb._getlength()];
;
_data_array = parent._bb._subarray(0);
parent._newdata(_data_array);
// SendData is called right away, and the sub completes with True without waiting for anything from
// tpl_echange.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._tpl_echange.getObject(),"SendData",_data_array);
if (true) { anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
 if (true) break;

case 9:
this.state = 10;
// Closing is repeated on this path because the failure may come before the close in case 7.
_reader.Close();
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("537027861",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
if (true) { anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
 if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
;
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
/**
 * Logs the decoded text of a frame and also appends the decoded bytes to _bb; it returns an empty
 * string.
 */
public static  String  _newdata(byte[] _data) throws Exception{
String _test = "";
byte _old = (byte)0;
String _part = "";
byte[] _data_new = null;
int _i = 0;
// decodes the frame (after the 4-byte header) to log it, chaining the XOR key from 0xAB
_old = (byte) (0xAB);
{
final int step7 = 1;
final int limit7 = _data.length-1;
for (_i = 4; (step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7); _i = 0 + _i + step7) {
_data_new = new byte[]{(byte) (anywheresoftware.b4a.keywords.Common.Bit.Xor(anywheresoftware.b4a.keywords.Common.Bit.And(_data[_i],0xff),_old))};
_part = _bconv.StringFromBytes(_data_new,"ASCII");
// The key for the next byte is the raw encoded byte, not the decoded one, matching the chain in
// encode_data; starting from 0xAB, an encoded byte 0xD0 decodes to 0x7B.
_old = _data[_i];
_test = _test+_part;
_bb._append(_data_new);
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("537158933",_test,0);
return "";
}
/**
 * Sets every static field to its starting value; arrays start empty, and the lists and helper
 * objects are created here but initialised later by service_create or scan.
 */
public static String  _process_globals() throws Exception{
_network_local = "";
_strsplit = new String[0];
java.util.Arrays.fill(_strsplit,"");
_strsplit2 = new String[0];
java.util.Arrays.fill(_strsplit2,"");
_strssid = "";
_strbssid = "";
_strsecurity = "";
_strlevel = "";
_strfrequency = "";
_list1 = new anywheresoftware.b4a.objects.collections.List();
_listconfigured = new anywheresoftware.b4a.objects.collections.List();
_ssignal = "";
_sstate = "";
_srank = "";
_ip = "";
_wificonnect1 = new anywheresoftware.b4a.jalle007.wificonnect.WiFiConnect();
_mac_address = "";
_resultsbkp = new anywheresoftware.b4a.objects.collections.List();
_ref_network = "";
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_bb = new HH.Gateway.b4xbytesbuilder();
// Name of the asset file that load_data reads to build the frame.
_tplink_entete = "PowerHeader1.txt";
_network = "";
_sending_data = false;
_device = "";
_ssid_name_tplink = "";
return "";
}
public static String  _read_info() throws Exception{
return "";
}
public static void  _scan() throws Exception{
// Unlike connect_toNetwork and load_data this returns nothing, so callers cannot wait for a scan
// to finish.
ResumableSub_scan rsub = new ResumableSub_scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_scan extends BA.ResumableSub {
public ResumableSub_scan(HH.Gateway.scan_power parent) {
this.parent = parent;
}
HH.Gateway.scan_power parent;
/**
 * Loop bounds and counters are fields so the three loops survive the suspensions at Sleep and
 * WaitFor; cases 118 to 123 are their check and increment steps.
 */
int limit4;
int limit11;
int limit51;
int step4;
int step11;
int step51;
int _i = 0;
int _j = 0;
int _k = 0;
String _strcont = "";
boolean _return_connect = false;
String[] _strsplit_ip = null;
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
// Cleared first so that a network remembered by an earlier scan is not used when none is connected
// now.
parent._ref_network = "";
if (true) break;

case 1:
this.state = 78;
this.catchState = 77;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 77;
parent._device = "Recherche en cours...";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._main._iu_setup_power_connected,"refresh",parent._device);
parent._list1.Initialize();
parent._list1.Clear();
parent._listconfigured.Initialize();
parent._listconfigured.Clear();
 if (true) break;

case 4:
this.state = 7;
// Wi-Fi is switched on whenever its state is anything other than enabled.
if (parent._wificonnect1.getWifiState(processBA)!=android.net.wifi.WifiManager.WIFI_STATE_ENABLED) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._wificonnect1.setWifiEnabled(processBA,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 7:
this.state = 8;
;
parent._wificonnect1.startScan(processBA);
parent._list1 = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), parent._wificonnect1.getScanResults(processBA)));
parent._listconfigured = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), parent._wificonnect1.getConfiguredNetworks(processBA)));
parent._resultsbkp.Clear();
if (true) break;

case 8:
this.state = 75;
step4 = 1;
limit4 = parent._list1.getSize()-1;
_i = 0 ;
this.state = 118;
if (true) break;

case 10:
this.state = 11;
parent._strssid = "";
parent._strsecurity = "";
// Each result's text is split at commas into "key: value" parts; SSID and security are reset for
// each result, while BSSID, level and frequency keep the previous value unless this result sets
// them.
parent._strsplit = anywheresoftware.b4a.keywords.Common.Regex.Split(",",BA.ObjectToString(parent._list1.Get(_i)));
if (true) break;

case 11:
this.state = 30;
step11 = 1;
limit11 = parent._strsplit.length-1;
_j = 0 ;
this.state = 120;
if (true) break;

case 13:
this.state = 14;
parent._strsplit2 = anywheresoftware.b4a.keywords.Common.Regex.Split(": ",parent._strsplit[_j]);
if (true) break;

case 14:
this.state = 29;
// Parts that do not split into exactly two pieces at ": " are ignored.
if (parent._strsplit2.length==2) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 28;
// BSSID is tested before SSID because the text "BSSID" also contains "SSID".
if (parent._strsplit2[0].contains("BSSID")) { 
this.state = 19;
}else 
{ if (parent._strsplit2[0].contains("SSID")) { 
this.state = 21;
}else 
{ if (parent._strsplit2[0].contains("capabilities")) { 
this.state = 23;
}else 
{ if (parent._strsplit2[0].contains("level")) { 
this.state = 25;
}else 
{ if (parent._strsplit2[0].contains("frequency")) { 
this.state = 27;
}}}}}if (true) break;

case 19:
this.state = 28;
parent._strbssid = parent._strsplit2[1].trim();
 if (true) break;

case 21:
this.state = 28;
parent._strssid = parent._strsplit2[1].trim();
 if (true) break;

case 23:
this.state = 28;
parent._strsecurity = parent._strsplit2[1].trim();
 if (true) break;

case 25:
this.state = 28;
parent._strlevel = parent._strsplit2[1].trim();
 if (true) break;

case 27:
this.state = 28;
parent._strfrequency = parent._strsplit2[1].trim();
 if (true) break;

case 28:
this.state = 29;
;
 if (true) break;

case 29:
this.state = 121;
;
if (true) break;

case 30:
this.state = 39;
;
// WPA2 is tested before WPA for the same reason; a capabilities text naming none of the three
// counts as OPEN.
if (parent._strsecurity.contains("WPA2")) { 
this.state = 32;
}else 
{ if (parent._strsecurity.contains("WPA")) { 
this.state = 34;
}else 
{ if (parent._strsecurity.contains("WEP")) { 
this.state = 36;
}else {
this.state = 38;
}}}if (true) break;

case 32:
this.state = 39;
parent._strsecurity = "WPA2";
 if (true) break;

case 34:
this.state = 39;
parent._strsecurity = "WPA";
 if (true) break;

case 36:
this.state = 39;
parent._strsecurity = "WEP";
 if (true) break;

case 38:
this.state = 39;
parent._strsecurity = "OPEN";
 if (true) break;

case 39:
this.state = 50;
;
// Thresholds in dBm from strongest down: -65 fails -30 but passes -67, giving "Very Good", and -85
// falls through to "Very Bad". A level that is not a number throws and ends the parsing in case
// 77.
if (Double.parseDouble(parent._strlevel)>=-30) { 
this.state = 41;
}else 
{ if (Double.parseDouble(parent._strlevel)>=-67) { 
this.state = 43;
}else 
{ if (Double.parseDouble(parent._strlevel)>=-70) { 
this.state = 45;
}else 
{ if (Double.parseDouble(parent._strlevel)>=-80) { 
this.state = 47;
}else {
this.state = 49;
}}}}if (true) break;

case 41:
this.state = 50;
parent._ssignal = "Excellent";
 if (true) break;

case 43:
this.state = 50;
parent._ssignal = "Very Good";
 if (true) break;

case 45:
this.state = 50;
parent._ssignal = "Good";
 if (true) break;

case 47:
this.state = 50;
parent._ssignal = "Bad";
 if (true) break;

case 49:
this.state = 50;
parent._ssignal = "Very Bad";
 if (true) break;

case 50:
this.state = 51;
;
// State and rank restart for each result, so a result without a saved configuration keeps an empty
// state and rank 0.
parent._sstate = "";
parent._srank = BA.NumberToString(0);
if (true) break;

case 51:
this.state = 71;
step51 = 1;
limit51 = parent._listconfigured.getSize()-1;
_k = 0 ;
this.state = 122;
if (true) break;

case 53:
this.state = 54;
_strcont = BA.ObjectToString(parent._listconfigured.Get(_k));
if (true) break;

case 54:
this.state = 70;
// Matches on the SSID inside double quotes, so a scanned "Home" does not match a saved "Home2".
if (_strcont.contains(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+parent._strssid+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34)))) { 
this.state = 56;
}if (true) break;

case 56:
this.state = 57;
// The rank is the text between "ID: " and "SSID: "; when "SSID: " is missing, substring throws and
// the scan goes to case 77.
parent._srank = _strcont.substring(_strcont.indexOf("ID: ")+4,_strcont.indexOf("SSID: "));
 if (true) break;

case 57:
this.state = 60;
if (anywheresoftware.b4a.keywords.Common.IsNumber(parent._srank)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 59;
}if (true) break;

case 59:
this.state = 60;
parent._srank = BA.NumberToString(0);
 if (true) break;

case 60:
this.state = 69;
// A matching configuration marked DSBLE counts as saved, any other as connected.
if (_strcont.contains("DSBLE")) { 
this.state = 62;
}else {
this.state = 64;
}if (true) break;

case 62:
this.state = 69;
parent._sstate = "Saved";
 if (true) break;

case 64:
this.state = 65;
parent._sstate = "Connected";
if (true) break;

case 65:
this.state = 68;
// Only a connected network whose SSID lacks TP-LINK is remembered in ref_network as the one to
// return to; the 1 s Sleep suspends the scan before the next configuration.
if (anywheresoftware.b4a.keywords.Common.Not(parent._strssid.contains("TP-LINK"))) { 
this.state = 67;
}if (true) break;

case 67:
this.state = 68;
parent._network_local = parent._strssid;
parent._ref_network = parent._strssid+","+parent._strsecurity+","+parent._strlevel+","+parent._strfrequency+","+parent._sstate+","+parent._srank;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 124;
return;
case 124:
this.state = 68;
;
 if (true) break;

case 68:
this.state = 69;
;
 if (true) break;

case 69:
this.state = 70;
;
 if (true) break;

case 70:
this.state = 123;
;
if (true) break;

case 71:
this.state = 74;
;
// Each TP-LINK result becomes the target in turn, so the last one in the list wins, and its BSSID
// is kept as the MAC address.
if (parent._strssid.contains("TP-LINK")) { 
this.state = 73;
}if (true) break;

case 73:
this.state = 74;
parent._sending_data = anywheresoftware.b4a.keywords.Common.False;
parent._device = parent._strssid;
parent._mac_address = parent._strbssid;
parent._resultsbkp.Add(parent._strssid+","+parent._strsecurity+","+parent._strlevel+","+parent._strfrequency+","+parent._sstate+","+parent._srank+","+parent._strbssid);
 if (true) break;

case 74:
this.state = 119;
;
 if (true) break;

case 75:
this.state = 78;
;
if (true) break;

case 77:
this.state = 78;
this.catchState = 0;
// A failure while parsing is logged, and the scan still goes on to the decision below with
// whatever fields were already set.
anywheresoftware.b4a.keywords.Common.LogImpl("537290133",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 if (true) break;

case 78:
this.state = 117;
this.catchState = 0;
;
// device still holds the searching text only when no TP-LINK result was seen; then case 116 waits
// 500 ms and starts a new scan.
if (!parent._device.equals("Recherche en cours...")) { 
this.state = 80;
}else {
this.state = 116;
}if (true) break;

case 80:
this.state = 81;
if (true) break;

case 81:
this.state = 114;
// While tpl_echange's _answer_data is false the service tries to join the plug; once it is true it
// only reports the configured state.
if (parent.mostCurrent._tpl_echange._answer_data==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 83;
}else {
this.state = 107;
}if (true) break;

case 83:
this.state = 84;
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._main._iu_setup_power_connected,"refresh",parent._device);
parent._ssid_name_tplink = parent._device;
// The plug's SSID is joined with an empty key.
_return_connect = parent._wificonnect1.ConnectToSSID(processBA,0,parent._device,"");
if (true) break;

case 84:
this.state = 105;
if (_return_connect) { 
this.state = 86;
}else {
this.state = 98;
}if (true) break;

case 86:
this.state = 87;
// Waits 5 s for an address to be assigned before reading it.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,5000);
this.state = 125;
return;
case 125:
this.state = 87;
;
parent._ip = parent._wificonnect1.getIpAddress(processBA);
// the plug's address: same subnet with the last octet set to 1
_strsplit_ip = anywheresoftware.b4a.keywords.Common.Regex.Split("[.]",parent._ip);
_strsplit_ip[3] = BA.NumberToString(1);
parent._ip = _strsplit_ip[0]+"."+_strsplit_ip[1]+"."+_strsplit_ip[2]+"."+_strsplit_ip[3];
if (true) break;

case 87:
this.state = 96;
if (parent._ip.equals("0.0.0.1")) { 
this.state = 89;
}else {
this.state = 91;
}if (true) break;

case 89:
this.state = 96;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,500);
this.state = 126;
return;
case 126:
this.state = 96;
;
// Starts a separate scan run, since _scan returns without waiting; this run then goes on to its
// end.
_scan();
 if (true) break;

case 91:
this.state = 92;
if (true) break;

case 92:
this.state = 95;
if (parent.mostCurrent._main._iu_setup_power_connected!= null) { 
this.state = 94;
}if (true) break;

case 94:
this.state = 95;
// tryAdd is queued on the setup screen only when that screen exists, with the remembered
// ref_network.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,parent.mostCurrent._main._iu_setup_power_connected,"tryAdd",parent._ref_network);
 if (true) break;

case 95:
this.state = 96;
;
 if (true) break;

case 96:
this.state = 105;
;
 if (true) break;

case 98:
this.state = 99;
// When joining fails the service goes back to the remembered network through connect_toNetwork and
// waits for its result.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent._connect_tonetwork());
this.state = 127;
return;
case 127:
this.state = 99;
_result = (Boolean) result[0];
;
if (true) break;

case 99:
this.state = 104;
// On success the scan restarts after 500 ms; when there was no network to return to or enabling
// failed, the service stops itself.
if (_result) { 
this.state = 101;
}else {
this.state = 103;
}if (true) break;

case 101:
this.state = 104;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,500);
this.state = 128;
return;
case 128:
this.state = 104;
;
_scan();
 if (true) break;

case 103:
this.state = 104;
anywheresoftware.b4a.keywords.Common.StopService(processBA,scan_power.getObject());
 if (true) break;

case 104:
this.state = 105;
;
 if (true) break;

case 105:
this.state = 114;
;
 if (true) break;

case 107:
this.state = 108;
if (true) break;

case 108:
this.state = 113;
if (parent.mostCurrent._tpl_echange._answer_data) { 
this.state = 110;
}else {
this.state = 112;
}if (true) break;

case 110:
this.state = 113;
// Status text for the setup screen once the plug is configured.
parent._device = "Prise configurée";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._main._iu_setup_power_connected,"refresh",parent._device);
if (true) break;

case 112:
this.state = 113;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,500);
this.state = 129;
return;
case 129:
this.state = 113;
;
_scan();
 if (true) break;

case 113:
this.state = 114;
;
 if (true) break;

case 114:
this.state = 117;
;
 if (true) break;

case 116:
this.state = 117;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,500);
this.state = 130;
return;
case 130:
this.state = 117;
;
_scan();
 if (true) break;

case 117:
this.state = -1;
;
if (true) break;

case 118:
this.state = 75;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 10;
if (true) break;

case 119:
this.state = 118;
_i = 0 + _i + step4;
if (true) break;

case 120:
this.state = 30;
if ((step11 > 0 && _j <= limit11) || (step11 < 0 && _j >= limit11)) this.state = 13;
if (true) break;

case 121:
this.state = 120;
_j = 0 + _j + step11;
if (true) break;

case 122:
this.state = 71;
if ((step51 > 0 && _k <= limit51) || (step51 < 0 && _k >= limit51)) this.state = 53;
if (true) break;

case 123:
this.state = 122;
_k = 0 + _k + step51;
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
public static void  _complete(boolean _result) throws Exception{
}
/**
 * Initialises the objects that scan and load_data use; scan compares device with the searching
 * text set here to decide whether to retry.
 */
public static String  _service_create() throws Exception{
_resultsbkp.Initialize();
_resultsbkp.Clear();
_wificonnect1.Initialize(processBA);
_bb._initialize(processBA);
_device = "Recherche en cours...";
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Takes the service out of automatic foreground mode on every start.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
mostCurrent._service.StopAutomaticForeground();
return "";
}
/**
 * Starts a send only when tpl_echange reports _connected and no send is already in progress.
 */
public static void  _state_connexion() throws Exception{
ResumableSub_state_connexion rsub = new ResumableSub_state_connexion(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_state_connexion extends BA.ResumableSub {
public ResumableSub_state_connexion(HH.Gateway.scan_power parent) {
this.parent = parent;
}
HH.Gateway.scan_power parent;
boolean _result = false;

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
if (parent.mostCurrent._tpl_echange._connected && parent._sending_data==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Set before waiting, so calls during the send do nothing; it stays set after load_data ends, even
// on failure, until scan sees a TP-LINK network again.
parent._sending_data = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _load_data(parent._tplink_entete,parent._network));
this.state = 5;
return;
case 5:
this.state = 4;
_result = (Boolean) result[0];
;
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
}
