/*
 * Sets up the shared process state when the service is created. On the first creation in a process
 * it builds the shared BA, runs main's initializeProcessGlobals by reflection and loads the event
 * subs. It then raises service_create and releases the components waiting on it. Start and destroy
 * are passed on as events, and binding is refused.
 */
package HH.Gateway;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The service that runs first: main and the other services wait for its service_create.
 */
public class starter extends Service {
    static starter mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;
    public static RuntimePermissions _rp = null;
    public static String _sharedfolder = "";

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The BA and the process globals are built once per process. A service recreated in the
        // same process reuses them and only attaches itself below.
        if (processBA == null) {
            processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.starter");
            try {
                // A failure here is wrapped in a RuntimeException, so creation stops instead of
                // going on without the process globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        // The services and the activity that waited for the starter go on now.
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        processBA.raiseEvent(null, "service_start");
        // START_NOT_STICKY: if the system kills the process, Android does not recreate the service
        // until it is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        // Detaches the destroyed instance from the shared BA and from mostCurrent. The BA itself
        // stays for a later onCreate in the same process.
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _rp = new RuntimePermissions();
        _sharedfolder = "";
        return "";
    }

    // main's install intent shares the update APK from the app's external folder.
    public static String _service_create() throws Exception {
        _sharedfolder = File.getDirDefaultExternal();
        return "";
    }
}
