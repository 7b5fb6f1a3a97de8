/*
 * Stand-in for the WiFiConnect B4A library (jalle007), and home of the device's one Wi-Fi adapter,
 * which MLwifi shares. The adapter lives in memory: its switch, its saved networks (network id =
 * position) and the access points in range come from stubs/wifi.json (property gateway.wifi.file):
 *   {"enabled": true, "saved": [{"ssid": ..., "password": ...}],
 *    "scan": [{"ssid": ..., "bssid": ..., "capabilities": "[WPA2-PSK-CCMP][ESS]", "level": -55,
 *              "frequency": 2437, "password": key of the access point ("" when open)}]}
 * Joining works when the access point is in range and the key matches; a switched-on adapter joins
 * the first saved network it can. Its address while connected is the setting gateway.wifi.ip
 * (default 127.0.0.1), "0.0.0.0" otherwise. Scan results and saved networks are given as the text
 * of Android's ScanResult and WifiConfiguration.
 */
package anywheresoftware.b4a.jalle007.wificonnect;

import android.util.Log;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiFiConnect {
    private static final String TAG = "WiFi-stub";
    private static JSONObject conf;
    private static boolean enabled;
    private static String current;

    /** The address of this machine on the simulated Wi-Fi network. */
    public static String currentIp() {
        return System.getProperty("gateway.wifi.ip", "127.0.0.1");
    }

    public void Initialize(BA ba) {
        adapter();
    }

    public int getWifiState(BA ba) {
        return isEnabled() ? 3 : 1;
    }

    public void setWifiEnabled(BA ba, boolean on) {
        setEnabled(on);
    }

    public void startScan(BA ba) {
        adapter();
    }

    public List<Object> getScanResults(BA ba) {
        List<Object> r = new ArrayList<>();
        JSONArray scan = adapter().optJSONArray("scan");
        for (int i = 0; isEnabled() && i < scan.length(); i++) {
            JSONObject a = scan.optJSONObject(i);
            r.add("SSID: " + a.optString("ssid") + ", BSSID: " + a.optString("bssid") + ", capabilities: "
                    + a.optString("capabilities") + ", level: " + a.optInt("level") + ", frequency: " + a.optInt("frequency"));
        }
        return r;
    }

    public List<Object> getConfiguredNetworks(BA ba) {
        List<Object> r = new ArrayList<>();
        JSONArray saved = adapter().optJSONArray("saved");
        for (int i = 0; i < saved.length(); i++) {
            String ssid = saved.optJSONObject(i).optString("ssid");
            r.add((ssid.equals(current) ? "* " : "") + "ID: " + i + " SSID: \"" + ssid + "\"");
        }
        return r;
    }

    public boolean ConnectToSSID(BA ba, int security, String ssid, String password) {
        return connect(ssid, password);
    }

    public String getIpAddress(BA ba) {
        return isConnected() ? currentIp() : "0.0.0.0";
    }

    public boolean enableNetwork(BA ba, int netId, boolean disableOthers) {
        JSONObject n = adapter().optJSONArray("saved").optJSONObject(netId);
        if (n != null) {
            connect(n.optString("ssid"), n.optString("password"));
        }
        return n != null;
    }

    // The adapter, shared with MLwifi.

    public static boolean isEnabled() {
        adapter();
        return enabled;
    }

    public static boolean isConnected() {
        return isEnabled() && current != null;
    }

    public static void setEnabled(boolean on) {
        adapter();
        if (on == enabled) {
            return;
        }
        Log.i(TAG, "Wi-Fi " + (on ? "on" : "off"));
        enabled = on;
        current = null;
        JSONArray saved = conf.optJSONArray("saved");
        for (int i = 0; on && current == null && i < saved.length(); i++) {
            join(saved.optJSONObject(i).optString("ssid"), saved.optJSONObject(i).optString("password"));
        }
    }

    public static boolean isSaved(String ssid) {
        JSONArray saved = adapter().optJSONArray("saved");
        for (int i = 0; i < saved.length(); i++) {
            if (saved.optJSONObject(i).optString("ssid").equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    public static void save(String ssid, String password) {
        try {
            JSONArray saved = adapter().getJSONArray("saved");
            for (int i = 0; i < saved.length(); i++) {
                if (saved.getJSONObject(i).optString("ssid").equals(ssid)) {
                    saved.getJSONObject(i).put("password", password);
                    return;
                }
            }
            saved.put(new JSONObject().put("ssid", ssid).put("password", password));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Joins ssid if it is in range and password is its key, saving it; false otherwise. */
    public static boolean connect(String ssid, String password) {
        boolean ok = isEnabled() && join(ssid, password);
        if (ok) {
            save(ssid, password);
        }
        return ok;
    }

    private static boolean join(String ssid, String password) {
        JSONArray scan = conf.optJSONArray("scan");
        for (int i = 0; i < scan.length(); i++) {
            JSONObject a = scan.optJSONObject(i);
            if (a.optString("ssid").equals(ssid) && a.optString("password").equals(password == null ? "" : password)) {
                current = ssid;
                Log.i(TAG, "connected to " + ssid + ", address " + currentIp());
                return true;
            }
        }
        Log.i(TAG, "cannot join " + ssid);
        return false;
    }

    private static JSONObject adapter() {
        if (conf == null) {
            File f = new File(System.getProperty("gateway.wifi.file", "stubs/wifi.json")).getAbsoluteFile();
            try {
                conf = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException("Wi-Fi file " + f + ": " + e, e);
            }
            setEnabled(conf.optBoolean("enabled", true));
        }
        return conf;
    }
}
