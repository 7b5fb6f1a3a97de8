// Stand-in for the B4A runtime's ServiceHelper (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/**
 * Stand-in for the B4A runtime's ServiceHelper: the part of a service module's lifecycle that the
 * generated onCreate/onStartCommand hand over. StarterHelper makes every activity and service
 * wait until the starter service has run its service_create (it then calls runWaitForLayouts).
 */
public class ServiceHelper {
    private final Service service;
    public int AutomaticForegroundMode;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Nothing to prepare: services are started as plain (not foreground) services here. */
    public static void init() {
    }

    /** Leaves the foreground state, if the service was in it. */
    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        private static boolean starterReady;
        private static boolean starterStarted;
        private static final ArrayList<Runnable> waitForLayouts = new ArrayList<>();

        /** Starts the starter service of {@code processBA}'s package, once. */
        private static void startStarter(BA processBA) {
            if (starterStarted)
                return;
            starterStarted = true;
            try {
                Context c = BA.applicationContext;
                c.startService(new Intent(c, Class.forName(processBA.packageName + ".starter")));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** True when the starter is ready; else queues {@code afterStarter} and starts the starter. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable afterStarter, boolean b) {
            if (starterReady)
                return true;
            addWaitForLayout(afterStarter);
            startStarter(processBA);
            return false;
        }

        /** True when the starter is ready (the service raises service_create now); else starts the starter. */
        public static boolean startFromServiceCreate(BA processBA, boolean b) {
            if (starterReady)
                return true;
            startStarter(processBA);
            return false;
        }

        /**
         * Runs {@code handleStart} and returns true once the starter is ready and the service's
         * service_create has run; else false (the caller queues its create-and-start runnable).
         */
        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (!starterReady || processBA.isActivityPaused())
                return false;
            handleStart.run();
            return true;
        }

        /** Queues {@code r} until the starter is ready (posts it at once if it already is). */
        public static void addWaitForLayout(Runnable r) {
            if (starterReady)
                BA.handler.post(r);
            else
                waitForLayouts.add(r);
        }

        /** The queue is emptied before its runnables run, so there is nothing left to remove. */
        public static void removeWaitForLayout() {
        }

        /** Called by the starter when its service_create is done: posts everything that waited for it. */
        public static void runWaitForLayouts() {
            starterReady = true;
            starterStarted = true;
            ArrayList<Runnable> list = new ArrayList<>(waitForLayouts);
            waitForLayouts.clear();
            for (Runnable r : list)
                BA.handler.post(r);
        }

        /** A receiver's start: starts the service that {@code intent} names. */
        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            context.startService(intent);
        }

        /** The service's starting intent, or the intent a receiver got (b4a_internal_intent). */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper w = new IntentWrapper();
            Intent inner = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            w.setObject(inner != null ? inner : intent);
            return w;
        }
    }
}
