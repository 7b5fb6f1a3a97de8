// Stand-in for the B4A runtime's Map (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** Stand-in for the B4A runtime's Map: wraps a MyMap, a map that keeps its insertion order. */
public class Map extends AbsObjectWrapper<Map.MyMap> {
    public static class MyMap extends LinkedHashMap<Object, Object> {
    }

    public void Initialize() {
        setObject(new MyMap());
    }

    /** Returns the previous value (or null). */
    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(key);
    }

    public void Clear() {
        getObject().clear();
    }

    public int getSize() {
        return getObject().size();
    }

    public Object GetKeyAt(int index) {
        Iterator<Object> it = getObject().keySet().iterator();
        for (int i = 0; i < index; i++)
            it.next();
        return it.next();
    }

    public BA.IterableList Keys() {
        final ArrayList<Object> keys = new ArrayList<>(getObject().keySet());
        return new BA.IterableList() {
            public int getSize() {
                return keys.size();
            }

            public Object Get(int index) {
                return keys.get(index);
            }
        };
    }
}
