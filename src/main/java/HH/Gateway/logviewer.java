/*
 * Android service that captures this app's logcat output and appends the chunks that contain "B4A"
 * to LogFile.txt in the default external folder. A start, either direct or forwarded by the
 * broadcast receiver, creates the shared process BA on first use, then service_start begins LogCat
 * capture under the event prefix MyLogCatName and opens the append-mode writer when it is not
 * open. Each captured chunk is then raised to _mylogcatname_logcatdata, which reopens the file if
 * it has been deleted and writes matching chunks. The static logger, argument array and writer are
 * shared across service instances; service_destroy closes the writer, replaces it and stops the
 * capture.
 */
package HH.Gateway;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class logviewer extends Service {

/**
 * Forwards any broadcast to the service, wrapping the received intent as an extra so the start
 * handling can pass it on.
 */
public static class logviewer_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (logviewer) OnReceive **");
        android.content.Intent in = new android.content.Intent(context, logviewer.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
    }

}

    /**
     * Set in onCreate and cleared in onDestroy; service_start reads its ServiceHelper, so that
     * handler needs a live instance.
     */
    static logviewer mostCurrent;
	/**
	 * Static, so the BA built on the first creation is reused by later instances in the same
	 * process.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return logviewer.class;
	}

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, runs main's process-globals
        // initializer by reflection and registers the handler methods.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.logviewer");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
			    throw new RuntimeException(e);
		    }
            // Registering the handler methods is what lets handleStart find service_start in
            // htSubs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.logviewer", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; onStartCommand raises it
        // later from the wait-for-layout runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (logviewer) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the starter helper accepts the runnable, handleStart runs through it; otherwise
    	// create and start are queued until layout, and the wait marker is removed afterwards.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (logviewer) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: after the process is killed the service is not restarted unless
		// something starts it again.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (logviewer) Start **");
    	// With no service_start handler registered, a start raises no event.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The handler's parameter count decides whether an intent wrapper is built;
    		// service_start here takes one, so it receives the intent converted by
    		// handleStartIntent.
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
        super.onDestroy();
        BA.LogInfo("** Service (logviewer) Destroy **");
		// The destroy event is raised before the service reference and mostCurrent are cleared, so
		// the handler can still use them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public IBinder onBind(android.content.Intent intent) {
		return null;
	}

/**
 * Process-wide logcat reader, started in service_start and stopped in service_destroy.
 */
public static anywheresoftware.b4a.phone.Phone.LogCat _logger = null;
public static String[] _args = null;
/**
 * Shared writer for LogFile.txt; both the data handler and the start and destroy handlers use it.
 */
public static anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _bufferlog = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public dateutils _dateutils = null;
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.tpl_echange _tpl_echange = null;
public HH.Gateway.tpl_power_control _tpl_power_control = null;
public HH.Gateway.scan_power _scan_power = null;
public HH.Gateway.installation _installation = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public HH.Gateway.httputils2service _httputils2service = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;
// copies the B4A log lines into LogFile.txt, reopening the file if it was deleted
public static String  _mylogcatname_logcatdata(byte[] _data,int _length) throws Exception{
// Only the first _length bytes are decoded, and one chunk may hold several log lines.
String _buf = anywheresoftware.b4a.keywords.Common.BytesToString(_data,0,_length,"UTF-8");
// The existence check runs before writing, so after a user deletes the file the current chunk
// already goes into the newly created one.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"LogFile.txt")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("538797317","***************************************>>>>>>>>> Fichier effacé",0);
_bufferlog.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("538797319","Create LogFile",0);
_bufferlog.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"LogFile.txt",anywheresoftware.b4a.keywords.Common.True).getObject());
 };
// The filter is on the whole chunk: a chunk with "B4A" anywhere is written in full, and any other
// chunk is dropped.
if (_buf.contains("B4A")) { 
_bufferlog.WriteLine(_buf);
// flushed at once, so a process killed while logging loses no line
_bufferlog.Flush();
 };
return "";
}
public static String  _process_globals() throws Exception{
// The writer is created here but not opened, so the first service_start sees it uninitialized and
// opens the file.
_logger = new anywheresoftware.b4a.phone.Phone.LogCat();
_args = new String[1];
java.util.Arrays.fill(_args,"");
_bufferlog = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
_bufferlog.Close();
// A new writer, so the next start opens the file again
_bufferlog = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
// Stopping the reader ends the logcatdata events for this process until the next start.
_logger.LogCatStop();
anywheresoftware.b4a.keywords.Common.LogImpl("538862851","LogViewer Closed",0);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Takes the service out of the automatic foreground mode before capture begins.
mostCurrent._service.StopAutomaticForeground();
// The event prefix MyLogCatName routes captured data to _mylogcatname_logcatdata.
_logger.LogCatStart(processBA,_args,"MyLogCatName");
// The writer is opened on each start (destroy closes it), and append mode keeps earlier contents.
if (_bufferlog.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("538731781",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>Create LogFile",0);
_bufferlog.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"LogFile.txt",anywheresoftware.b4a.keywords.Common.True).getObject());
 };
return "";
}
}
