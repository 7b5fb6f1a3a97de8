// Stand-in for the B4A runtime's BA (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Stand-in for the B4A runtime's BA: the object each module (activity, service) uses to reach
 * its subs and raise events. Subs are the module's static {@code _name} methods, found by name
 * case-insensitively. A ResumableSub that waits for an event (Common.WaitFor) takes that event
 * instead of the event's sub. Also holds the runtime's value conversions.
 */
public class BA {
    /** Handler on the main looper: every posted event, Sleep and timer runs here. */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Context applicationContext;
    public static String debugLine;
    public static final Locale cul = Locale.US;

    /** State that a module's process BA shares with its activity BA. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean isActivityPaused = true;
        Exception lastException;
    }

    /** A sub with a Wait For in it: a state machine resumed by Sleep, events and "complete". */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        /** The BA given to the last Wait For or Sleep. */
        public BA waitForBA;
        /** Set once the sub returned through Common.ReturnFromResumableSub. */
        public boolean completed;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** What B4A's For Each walks: the List wrapper and Map's Keys/Values. */
    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    private static final class Waiter {
        final BA ba;
        final String event;
        final ResumableSub rs;
        final Object sender;

        Waiter(BA ba, String event, ResumableSub rs, Object sender) {
            this.ba = ba;
            this.event = event;
            this.rs = rs;
            this.sender = sender;
        }
    }

    private static final ArrayList<Waiter> waiters = new ArrayList<>();
    private static final HashMap<String, ArrayList<Runnable>> pendingCalls = new HashMap<>();
    /** The run a thread belongs to: a thread takes its creator's, and endRun gives the main thread a new one. */
    private static final InheritableThreadLocal<Object> run = new InheritableThreadLocal<Object>() {
        protected Object initialValue() {
            return new Object();
        }
    };

    public final Context context;
    public final String packageName;
    public final String className;
    /** The module's process BA when this is an activity BA, else null. */
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public HashMap<String, Method> htSubs;
    public Service service;
    public Activity activity;

    public BA(Context context, ViewGroup layout, BA processBA, String packageName, String className) {
        this.context = context;
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        if (context instanceof Activity)
            activity = (Activity) context;
        this.processBA = processBA;
        this.packageName = packageName;
        this.className = className;
        sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        htSubs = processBA == null ? new HashMap<String, Method>() : processBA.htSubs;
        run.get(); // the main thread's run, so that the threads it starts take it
    }

    /** Every static method {@code _x} of the module becomes sub {@code x}. */
    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Raises {@code event} now, on this thread: a ResumableSub waiting for it in this module is
     * resumed with {@code params} as its result (and the sub is not called); otherwise the sub
     * runs and its return value is returned (null when the sub is missing).
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event,
            boolean throwErrorIfMissingSub, Object... params) {
        String name = event.toLowerCase(cul);
        if (params == null)
            params = new Object[0];
        if (resumeWaiters(sharedProcessBA, name, sender, params))
            return null;
        // A paused module (service not running, activity not in front) gets only the events
        // raised with allowDuringPause.
        if (!allowDuringPause && isActivityPaused())
            return null;
        Method m = htSubs == null ? null : htSubs.get(name);
        if (m == null) {
            if (throwErrorIfMissingSub)
                throw new RuntimeException("Sub " + name + " was not found.");
            return null;
        }
        return invokeSub(this, null, m, params);
    }

    /** Posts raiseEvent to the main thread. */
    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent(sender, event, params);
            }
        });
    }

    /** Posts raiseEvent2 to the main thread, unless this thread's run has ended by then. */
    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId,
            final String event, final boolean throwErrorIfMissingSub, final Object[] params) {
        final Object from = run.get();
        handler.post(new Runnable() {
            public void run() {
                if (from == BA.run.get())
                    raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
            }
        });
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    /** Modules paused (activity not resumed, service not created) get no CallSub calls. */
    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
        if (!paused) {
            ArrayList<Runnable> calls;
            synchronized (pendingCalls) {
                calls = pendingCalls.remove(className);
            }
            if (calls != null)
                for (Runnable r : calls)
                    handler.post(r);
        }
    }

    public boolean isActivityPaused() {
        return sharedProcessBA.isActivityPaused;
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public Exception getLastException() {
        return sharedProcessBA.lastException;
    }

    /** No sub of the app waits for an activity result, so there is nothing to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    // ---- runtime-internal helpers used by Common and the wrappers ----

    /** Registers {@code rs} to take the next {@code event} raised in this module (Wait For). */
    public void waitFor(String event, ResumableSub rs, Object sender) {
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();)
                if (it.next().rs == rs)
                    it.remove();
            waiters.add(new Waiter(this, event.toLowerCase(cul), rs, sender));
        }
        rs.waitForBA = this;
    }

    /**
     * Resumes the ResumableSubs waiting for {@code event} in module {@code owner} (null: any
     * module) whose awaited sender is null or is {@code sender}. Returns whether any was waiting.
     */
    public static boolean resumeWaiters(SharedProcessBA owner, String event, Object sender, Object[] params) {
        ArrayList<Waiter> hit = new ArrayList<>();
        Object s = unwrap(sender);
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
                Waiter w = it.next();
                if (w.event.equals(event) && (owner == null || w.ba.sharedProcessBA == owner)
                        && (w.sender == null || unwrap(w.sender) == s)) {
                    hit.add(w);
                    it.remove();
                }
            }
        }
        for (Waiter w : hit)
            resumeSub(w.rs, w.ba, params);
        return !hit.isEmpty();
    }

    /** Resumes {@code rs}; an exception it does not catch itself is logged and rethrown. */
    public static void resumeSub(ResumableSub rs, BA ba, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Exception e) {
            throw fail(ba, rs.getClass().getSimpleName(), e);
        }
    }

    /**
     * Ends the run (called on the main thread by the host that closes it): its waiting subs, queued
     * calls and posts are dropped, and events its threads raise later are not delivered.
     */
    public static void endRun() {
        synchronized (waiters) {
            waiters.clear();
        }
        synchronized (pendingCalls) {
            pendingCalls.clear();
        }
        handler.removeCallbacksAndMessages(null);
        run.set(new Object());
    }

    /** Queues {@code call} until the module {@code className} is running (not paused). */
    public static void whenRunning(String className, Runnable call) {
        synchronized (pendingCalls) {
            ArrayList<Runnable> calls = pendingCalls.get(className);
            if (calls == null)
                pendingCalls.put(className, calls = new ArrayList<>());
            calls.add(call);
        }
    }

    /** Calls {@code m} on {@code target} (null for a module's static sub), converting the arguments. */
    public static Object invokeSub(BA ba, Object target, Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        Object[] a = new Object[types.length];
        for (int i = 0; i < types.length; i++)
            a[i] = convert(types[i], args != null && i < args.length ? args[i] : null);
        try {
            m.setAccessible(true);
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw fail(ba, m.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static RuntimeException fail(BA ba, String where, Throwable t) {
        Log.e("B4A", "Error occurred in " + where, t);
        if (t instanceof Error)
            throw (Error) t;
        if (ba != null)
            ba.setLastException((Exception) t);
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    private static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObject() : o;
    }

    /** Converts an event argument to a sub's parameter type (numbers, wrappers, text). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Class<?> t, Object v) {
        if (t.isPrimitive()) {
            if (t == boolean.class)
                return v != null && ObjectToBoolean(v);
            if (t == char.class)
                return v instanceof Character ? v : v == null ? (char) 0 : ObjectToString(v).charAt(0);
            double d = v == null ? 0 : v instanceof Character ? (Character) v : ObjectToNumber(v);
            if (t == int.class) return (int) d;
            if (t == long.class) return v instanceof Number ? ((Number) v).longValue() : (long) d;
            if (t == double.class) return d;
            if (t == float.class) return (float) d;
            if (t == short.class) return (short) d;
            return (byte) d;
        }
        if (t.isInstance(v))
            return v;
        if (AbsObjectWrapper.class.isAssignableFrom(t)) {
            try {
                java.lang.reflect.Constructor<?> c = t.getDeclaredConstructor();
                c.setAccessible(true);
                AbsObjectWrapper w = (AbsObjectWrapper) c.newInstance();
                w.setObject(unwrap(v));
                return w;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        if (v == null)
            return null;
        if (v instanceof AbsObjectWrapper && t.isInstance(unwrap(v)))
            return unwrap(v);
        if (t == String.class)
            return ObjectToString(v);
        return v;
    }

    // ---- value conversions of the B4A language ----

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o).trim());
    }

    /** Whole numbers print without ".0"; others in plain (non-exponent) notation. */
    public static String NumberToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d))
            return Double.toString(d);
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return BigDecimal.valueOf(d).toPlainString();
    }

    /** A B4A Type's text: its public fields as [name=value, ...]. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }

    /** Select Case: the index of the first value equal to {@code test}, or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) v).doubleValue()
                    : ObjectToString(test).equals(ObjectToString(v)))
                return i;
        }
        return -1;
    }
}
