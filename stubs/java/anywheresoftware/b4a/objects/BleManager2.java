/*
 * Stand-in for the B4A BLE2 library's BleManager2: a Bluetooth LE central whose only peripherals
 * are the simulated ones of a JSON file (stubs/ble/peripherals.json against the working directory,
 * property gateway.ble.file). The file is an array of peripherals:
 *   {"name": ..., "id": MAC, "rssi": -60, "advertising": {"<AD type>": "hex"},
 *    "services": {"<service uuid>": {"<characteristic uuid>": {"value": "hex", "notify": bool,
 *        "onWrite": [{"prefix": "hex", "service": uuid, "characteristic": uuid, "offset": n}]}}}}
 * A scan raises DeviceFound for each peripheral offering one of the filter's services (no filter:
 * all); Connect2 raises Connected with the service ids, or Disconnected after a time-out for an id
 * that is not in the file; ReadData/ReadData2 raise DataAvailable with the characteristic bytes;
 * SetNotify on a characteristic whose "notify" is true raises DataAvailable with its value. A write
 * replaces the characteristic's bytes in memory (the file is not rewritten) and is logged; the first
 * "onWrite" rule whose prefix starts the written bytes copies the bytes after the prefix into the
 * rule's characteristic (same service unless "service" is given) at "offset" (no offset: no copy)
 * and, when notifications are on there, raises DataAvailable with it (a valve answering a command).
 * Disconnect raises Disconnected. The adapter state is Serial.BluetoothAdmin's. Every event is
 * posted to the main thread after a delay like a real link's.
 */
package anywheresoftware.b4a.objects;

import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simulates a BLE central in which every result comes later as an event on the handler, never as a
 * return value. Two counters cancel pending work: each Scan2, StopScan and adapter switch-off
 * bumps scan, so DeviceFound posts from an older scan find a stale number and do nothing; each
 * Connect2 and Disconnect bumps session, so later() and notification() drop anything queued for an
 * earlier link. connected holds the peripheral's JSON object only once Connected has fired, and
 * service() and characteristic() throw while it is null, so reads, writes and SetNotify need a
 * finished connection. notifying holds "service/characteristic" keys and is emptied on each
 * connect and drop.
 */
public class BleManager2 {
    public static final int STATE_POWERED_OFF = 10;
    public static final int STATE_POWERED_ON = 12;
    public static final int STATE_UNSUPPORTED = -1;
    static final String TAG = "BLE-stub";
    private static final int FOUND_MS = 300, CONNECT_MS = 1000, CONNECT_TIMEOUT_MS = 5000;
    private static final int NOTIFY_MS = 1000, READ_MS = 150, DISCONNECT_MS = 100;
    private static JSONArray peripherals;
    private static final java.util.List<BleManager2> managers = new ArrayList<>();

    private BA ba;
    private String event;
    private int scan;
    private int session;
    private boolean link;
    private JSONObject connected;
    private final Set<String> notifying = new HashSet<>();

    public void Initialize(BA ba, String event) {
        this.ba = ba;
        this.event = event.toLowerCase();
        if (!managers.contains(this)) {
            managers.add(this);
        }
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    /**
     * Only powered on or off comes from the flag, so STATE_UNSUPPORTED is never returned here,
     * unlike the library, which reports it on a device without BLE.
     */
    public int getState() {
        return Serial.BluetoothAdmin.on ? STATE_POWERED_ON : STATE_POWERED_OFF;
    }

    /**
     * allowDuplicates is ignored here, so each matching peripheral is reported once per scan,
     * whereas the library reports repeated advertisements when it is true.
     */
    public void Scan2(List serviceUUIDs, boolean allowDuplicates) throws JSONException {
        final int s = ++scan;
        java.util.List<Object> filter = serviceUUIDs != null && serviceUUIDs.IsInitialized() ? serviceUUIDs.getObject() : null;
        Log.i(TAG, "scan, services " + filter);
        if (!Serial.BluetoothAdmin.on) {
            return;
        }
        int delay = FOUND_MS;
        for (int i = 0; i < world().length(); i++) {
            final JSONObject p = world().getJSONObject(i);
            if (filter != null && !filter.isEmpty() && !offersAny(p, filter)) {
                continue;
            }
            BA.handler.postDelayed(() -> {
                if (scan == s) {
                    raise("_devicefound", p.optString("name"), p.optString("id"), advertising(p), p.optDouble("rssi", -70));
                }
            }, delay);
            delay += 100;
        }
    }

    public void StopScan() {
        scan++;
    }

    /**
     * autoConnect is ignored here, whereas the library passes it on to Android's GATT connect
     * call.
     */
    public void Connect2(String id, boolean autoConnect) throws JSONException {
        final int s = ++session;
        link = true;
        connected = null;
        notifying.clear();
        JSONObject found = null;
        for (int i = 0; i < world().length() && Serial.BluetoothAdmin.on; i++) {
            if (world().getJSONObject(i).optString("id").equalsIgnoreCase(id)) {
                found = world().getJSONObject(i);
            }
        }
        final JSONObject p = found;
        Log.i(TAG, "connect " + id + (p == null ? ": no answer" : ""));
        if (p == null) {
            later(s, CONNECT_TIMEOUT_MS, this::drop);
            return;
        }
        later(s, CONNECT_MS, () -> {
            connected = p;
            java.util.List<Object> ids = new ArrayList<>();
            for (Iterator<String> it = p.getJSONObject("services").keys(); it.hasNext(); ) {
                ids.add(it.next());
            }
            raise("_connected", AbsObjectWrapper.ConvertToWrapper(new List(), ids));
        });
    }

    public void Disconnect() {
        if (link) {
            connected = null;
            later(++session, DISCONNECT_MS, this::drop);
        }
    }

    public void ReadData(String service) throws JSONException {
        JSONObject chars = service(service);
        Map.MyMap m = new Map.MyMap();
        for (Iterator<String> it = chars.keys(); it.hasNext(); ) {
            String c = it.next();
            m.put(c, bytes(chars.getJSONObject(c).optString("value")));
        }
        deliver(service, m, READ_MS);
    }

    public void ReadData2(String service, String characteristic) throws JSONException {
        Map.MyMap m = new Map.MyMap();
        m.put(characteristic, bytes(characteristic(service, characteristic).optString("value")));
        deliver(service, m, READ_MS);
    }

    public void SetNotify(String service, String characteristic, boolean notify) throws JSONException {
        JSONObject c = characteristic(service, characteristic);
        String key = service + "/" + characteristic;
        if (!notify) {
            notifying.remove(key);
        } else if (notifying.add(key) && c.optBoolean("notify")) {
            notification(service, characteristic, NOTIFY_MS);
        }
    }

    public void WriteData(String service, String characteristic, byte[] data) throws JSONException {
        JSONObject c = characteristic(service, characteristic);
        String hex = hex(data);
        c.put("value", hex);
        Log.i(TAG, "write " + connected.optString("id") + " " + characteristic + " = " + hex);
        JSONArray rules = c.optJSONArray("onWrite");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject r = rules.getJSONObject(i);
            String prefix = r.optString("prefix").toUpperCase();
            if (!hex.startsWith(prefix)) {
                continue;
            }
            String ts = r.optString("service", service), tc = r.getString("characteristic");
            JSONObject target = characteristic(ts, tc);
            if (r.has("offset")) {
                byte[] v = bytes(target.optString("value"));
                int at = r.getInt("offset"), n = data.length - prefix.length() / 2;
                byte[] w = java.util.Arrays.copyOf(v, Math.max(v.length, at + n));
                System.arraycopy(data, prefix.length() / 2, w, at, n);
                target.put("value", hex(w));
                Log.i(TAG, "  " + tc + " = " + hex(w));
            }
            if (notifying.contains(ts + "/" + tc)) {
                notification(ts, tc, READ_MS);
            }
            break;
        }
    }

    /** Called by Serial.BluetoothAdmin once the adapter has changed state. */
    static void adapterChanged() {
        for (BleManager2 m : new ArrayList<>(managers)) {
            if (!Serial.BluetoothAdmin.on) {
                m.scan++;
                if (m.link) {
                    m.session++;
                    m.drop();
                }
            }
            m.raise("_statechanged", m.getState());
        }
    }

    private void notification(String service, String characteristic, int delay) {
        final int s = session;
        BA.handler.postDelayed(() -> {
            if (session == s && notifying.contains(service + "/" + characteristic)) {
                try {
                    Map.MyMap m = new Map.MyMap();
                    m.put(characteristic, bytes(characteristic(service, characteristic).optString("value")));
                    raise("_dataavailable", service, AbsObjectWrapper.ConvertToWrapper(new Map(), m));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }, delay);
    }

    private void deliver(String service, Map.MyMap m, int delay) {
        later(session, delay, () -> raise("_dataavailable", service, AbsObjectWrapper.ConvertToWrapper(new Map(), m)));
    }

    private void drop() {
        link = false;
        connected = null;
        notifying.clear();
        raise("_disconnected");
    }

    private interface Step {
        void run() throws JSONException;
    }

    private void later(final int s, int delay, final Step step) {
        BA.handler.postDelayed(() -> {
            if (session == s) {
                try {
                    step.run();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }, delay);
    }

    private void raise(String name, Object... params) {
        ba.raiseEvent(this, event + name, params);
    }

    private JSONObject service(String service) throws JSONException {
        if (connected == null) {
            throw new RuntimeException("BLE: not connected");
        }
        JSONObject s = connected.getJSONObject("services").optJSONObject(service);
        if (s == null) {
            throw new RuntimeException("BLE: service not found: " + service);
        }
        return s;
    }

    private JSONObject characteristic(String service, String characteristic) throws JSONException {
        JSONObject c = service(service).optJSONObject(characteristic);
        if (c == null) {
            throw new RuntimeException("BLE: characteristic not found: " + characteristic);
        }
        return c;
    }

    private static boolean offersAny(JSONObject p, java.util.List<Object> uuids) throws JSONException {
        for (Object u : uuids) {
            for (Iterator<String> it = p.getJSONObject("services").keys(); it.hasNext(); ) {
                if (it.next().equalsIgnoreCase(String.valueOf(u))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map advertising(JSONObject p) {
        Map.MyMap m = new Map.MyMap();
        JSONObject ad = p.optJSONObject("advertising");
        for (Iterator<String> it = ad == null ? null : ad.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            m.put(k.matches("\\d+") ? (Object) Integer.valueOf(k) : k, bytes(ad.optString(k)));
        }
        return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), m);
    }

    private static JSONArray world() {
        if (peripherals == null) {
            File f = new File(System.getProperty("gateway.ble.file", "stubs/ble/peripherals.json")).getAbsoluteFile();
            try {
                peripherals = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException("BLE peripherals file " + f + ": " + e, e);
            }
        }
        return peripherals;
    }

    static byte[] bytes(String hex) {
        hex = hex.replaceAll("[^0-9A-Fa-f]", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
