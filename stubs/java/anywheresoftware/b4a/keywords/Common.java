// Stand-in for the B4A runtime's Common (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

/**
 * Stand-in for the B4A runtime's Common: the language's keywords (Wait For, Sleep, CallSub,
 * StartService, Log, ...). A module is given as its class (the module's static getObject()); its
 * state is read from its static fields {@code processBA} and {@code mostCurrent}.
 */
public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final DateTime DateTime = new DateTime();
    public static final Regex Regex = new Regex();
    public static final Bit Bit = new Bit();
    private static final Random random = new Random();

    /** The value a resumable sub returns to its caller: the wrapped ResumableSub. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    // ---- resumable subs ----

    /** The sub {@code rs} is resumed by the next {@code event} raised in ba's module from {@code sender} (null: any). */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.waitFor(event, rs, sender);
    }

    /**
     * Resumes {@code rs} after {@code ms} milliseconds, on the main thread. Sleep(0) waits a
     * millisecond, so a loop polling with it lets the host start services between turns.
     */
    public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
        rs.waitForBA = ba;
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                BA.resumeSub(rs, ba, null);
            }
        }, Math.max(1, ms));
    }

    /** Raises "complete" (with {@code value}) to whoever waits on rs's wrapper, after the current call. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        rs.completed = true;
        BA.handler.post(new Runnable() {
            public void run() {
                BA.resumeWaiters(null, "complete", rs, new Object[] {value});
            }
        });
    }

    // ---- modules ----

    private static Class<?> moduleClass(Object module) {
        if (module instanceof Class)
            return (Class<?>) module;
        if (module instanceof Activity || module instanceof Service)
            return module.getClass();
        return null;
    }

    private static Object staticField(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean running(Class<?> cls) {
        BA ba = (BA) staticField(cls, "processBA");
        return ba != null && !ba.isActivityPaused();
    }

    private static boolean alive(Class<?> cls) {
        return staticField(cls, "mostCurrent") != null;
    }

    /** A service is paused while no instance of it is alive; an activity while it is not resumed. */
    public static boolean IsPaused(BA ba, Object module) {
        Class<?> cls = moduleClass(module);
        return Service.class.isAssignableFrom(cls) ? !alive(cls) : !running(cls);
    }

    /**
     * Calls the sub now: a module's sub only while that module runs; a B4X class instance's
     * {@code _sub} method; anything else does nothing. Returns the sub's value, or "".
     */
    private static Object callSub(BA ba, Object module, String sub, Object... args) {
        Class<?> cls = moduleClass(module);
        if (cls != null) {
            if (!running(cls))
                return "";
            Object r = ((BA) staticField(cls, "processBA")).raiseEvent(null, sub, args);
            return r == null ? "" : r;
        }
        if (module != null)
            for (Method m : module.getClass().getMethods())
                if (m.getName().equalsIgnoreCase("_" + sub))
                    return BA.invokeSub(ba, module, m, args);
        return "";
    }

    public static Object CallSubNew2(BA ba, Object module, String sub, Object arg) {
        return callSub(ba, module, sub, arg);
    }

    public static Object CallSubNew3(BA ba, Object module, String sub, Object arg1, Object arg2) {
        return callSub(ba, module, sub, arg1, arg2);
    }

    /**
     * Queues the call on the main thread. A module that is not running gets it once it runs; a
     * service with no live instance is started first.
     */
    private static void callSubDelayed(final BA ba, final Object module, final String sub, final Object... args) {
        BA.handler.post(new Runnable() {
            public void run() {
                Class<?> cls = moduleClass(module);
                if (cls == null || running(cls)) {
                    callSub(ba, module, sub, args);
                    return;
                }
                BA.whenRunning(cls.getName(), this);
                if (Service.class.isAssignableFrom(cls) && !alive(cls))
                    StartService(ba, cls);
            }
        });
    }

    public static void CallSubDelayed(BA ba, Object module, String sub) {
        callSubDelayed(ba, module, sub);
    }

    public static void CallSubDelayed2(BA ba, Object module, String sub, Object arg) {
        callSubDelayed(ba, module, sub, arg);
    }

    public static void StartService(BA ba, Object module) {
        Context c = BA.applicationContext;
        c.startService(new Intent(c, moduleClass(module)));
    }

    public static void StopService(BA ba, Object module) {
        Context c = BA.applicationContext;
        c.stopService(new Intent(c, moduleClass(module)));
    }

    /** An exact alarm at {@code time} for the module's {@code <module>_BR} receiver (or the service itself). */
    public static void StartServiceAt(BA ba, Object module, long time, boolean wakeUp) {
        Class<?> cls = moduleClass(module);
        Context c = BA.applicationContext;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pi;
        try {
            Class<?> br = Class.forName(cls.getName() + "$" + cls.getSimpleName() + "_BR", false, cls.getClassLoader());
            pi = PendingIntent.getBroadcast(c, 1, new Intent(c, br), flags);
        } catch (ClassNotFoundException e) {
            pi = PendingIntent.getService(c, 1, new Intent(c, cls), flags);
        }
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.setExact(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }

    private static Activity currentActivity(BA ba) {
        BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return a != null ? a.activity : ba.activity;
    }

    /** Starts an Intent, or an activity module given by its class. */
    public static void StartActivity(BA ba, Object o) {
        Activity act = currentActivity(ba);
        Context c = act != null ? act : BA.applicationContext;
        Intent i = o instanceof Intent ? (Intent) o : new Intent(c, moduleClass(o));
        if (act == null)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    // ---- log, dialogs ----

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Shows a dialog with an OK button; the click raises msgbox_result(-1) through ba. */
    public static void MsgboxAsync(CharSequence message, CharSequence title, final BA ba) {
        new AlertDialog.Builder(currentActivity(ba)).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        ba.raiseEventFromUI(null, "msgbox_result", which);
                    }
                }).show();
    }

    // ---- functions ----

    public static char Chr(int code) {
        return (char) code;
    }

    public static double Round2(double d, int digits) {
        double shift = Math.pow(10, digits);
        return Math.round(d * shift) / shift;
    }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws java.io.UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    /** The text of a smart string's ${value}; the app uses only the empty format. */
    public static String SmartStringFormatter(String format, Object value) {
        return BA.ObjectToString(value);
    }
}
