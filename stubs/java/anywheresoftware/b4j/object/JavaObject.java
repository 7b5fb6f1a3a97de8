// Stand-in for the JavaObject library (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the JavaObject library: calls any Java method or constructor by name, through
 * reflection, on a wrapped object or (after InitializeStatic) on a class's static members.
 */
public class JavaObject extends AbsObjectWrapper<Object> {
    private boolean isStatic;

    /** Wraps the module's context: its activity when it has one in front, else its service, else the application. */
    public void InitializeContext(BA ba) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        if (activityBA != null && activityBA.activity != null)
            setObject(activityBA.activity);
        else if (ba.service != null)
            setObject(ba.service);
        else
            setObject(BA.applicationContext);
        isStatic = false;
    }

    /** Wraps a class, for its static members; nested classes may be named with dots. */
    public void InitializeStatic(String className) throws ClassNotFoundException {
        setObject(findClass(className));
        isStatic = true;
    }

    public void InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Constructor<?> c : findClass(className).getConstructors()) {
            if (fits(c.getParameterTypes(), a)) {
                setObject(c.newInstance(a));
                isStatic = false;
                return;
            }
        }
        throw new NoSuchMethodException(className + " constructor");
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        Class<?> cls = isStatic ? (Class<?>) getObject() : getObject().getClass();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(isStatic ? null : getObject(), a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        while (true) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0)
                    throw e;
                name = name.substring(0, dot) + "$" + name.substring(dot + 1);
            }
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (args[i] == null ? t.isPrimitive() : !box(t).isInstance(args[i]))
                return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive())
            return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == char.class) return Character.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Void.class;
    }
}
