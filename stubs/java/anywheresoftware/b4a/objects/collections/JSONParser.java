// Stand-in for the B4A runtime's JSONParser and JSONGenerator, on org (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stand-in for the B4A runtime's JSONParser and JSONGenerator, on org.json. Parsed objects become
 * Map.MyMap (key order kept) and arrays java.util.ArrayList, at every depth.
 */
public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public Map NextObject() throws JSONException {
        Map m = new Map();
        m.setObject((Map.MyMap) toB4A(new JSONObject(text)));
        return m;
    }

    public List NextArray() throws JSONException {
        List l = new List();
        l.setObject(toList(new JSONArray(text)));
        return l;
    }

    private static ArrayList<Object> toList(JSONArray a) throws JSONException {
        ArrayList<Object> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            l.add(toB4A(a.get(i)));
        return l;
    }

    private static Object toB4A(Object v) throws JSONException {
        if (v instanceof JSONArray)
            return toList((JSONArray) v);
        if (!(v instanceof JSONObject))
            return v;
        JSONObject o = (JSONObject) v;
        Map.MyMap m = new Map.MyMap();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            m.put(k, toB4A(o.get(k)));
        }
        return m;
    }

    /** Writes a Map or a List (and what they hold: maps, lists, arrays, values) as JSON text. */
    public static class JSONGenerator {
        private Object json;

        public void Initialize(Map map) throws JSONException {
            json = toJson(map);
        }

        public void Initialize2(List list) throws JSONException {
            json = toJson(list);
        }

        public String ToPrettyString(int indent) throws JSONException {
            return json instanceof JSONObject ? ((JSONObject) json).toString(indent) : ((JSONArray) json).toString(indent);
        }

        private static Object toJson(Object v) throws JSONException {
            if (v instanceof anywheresoftware.b4a.AbsObjectWrapper)
                v = ((anywheresoftware.b4a.AbsObjectWrapper<?>) v).getObject();
            if (v == null)
                return JSONObject.NULL;
            if (v instanceof java.util.Map) {
                JSONObject o = new JSONObject();
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) v).entrySet())
                    o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                return o;
            }
            if (v instanceof java.util.List || v instanceof Object[]) {
                JSONArray a = new JSONArray();
                for (Object x : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (java.util.List<?>) v)
                    a.put(toJson(x));
                return a;
            }
            return v;
        }
    }
}
