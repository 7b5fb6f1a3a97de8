/*
 * Stand-in for the B4A Phone library: the SDK level, system settings, the wake lock, the device id,
 * the device's shell and logcat.
 * Shell is the shell of an unrooted device and runs nothing on this machine. It reads "sh FILE"
 * scripts line by line; "su" is not found, other commands are denied, and only "ping" and
 * "cat /proc/net/arp" answer, from the simulated network: the devices listed (as [{"ip", "mac"}])
 * in stubs/network.json (property gateway.network.file) answer pings, any other address loses them,
 * and the ARP table holds the devices that answered. Output is appended to the given builders.
 * LogCat hands the app's log lines (tag "B4A", collected by Robolectric's ShadowLog, read by
 * reflection every 500 ms) to <event>_logcatdata(byte[] data, int length) in logcat's brief format.
 */
package anywheresoftware.b4a.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Phone {
    private static final LinkedHashMap<String, String> arp = new LinkedHashMap<>();

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The named setting from Settings.Secure, Global or System, "" when none has it. */
    public static String GetSettings(String name) {
        ContentResolver cr = BA.applicationContext.getContentResolver();
        String v = Settings.Secure.getString(cr, name);
        if (v == null) {
            v = Settings.Global.getString(cr, name);
        }
        if (v == null) {
            v = Settings.System.getString(cr, name);
        }
        return v == null ? "" : v;
    }

    /** Runs command (with args) in the simulated shell and returns its exit code. */
    public static int Shell(String command, String[] args, StringBuilder stdOut, StringBuilder stdErr) throws Exception {
        StringBuilder line = new StringBuilder(command);
        for (int i = 0; args != null && i < args.length; i++) {
            line.append(' ').append(args[i]);
        }
        return run(line.toString(), "/system/bin/sh: ", stdOut == null ? new StringBuilder() : stdOut,
                stdErr == null ? new StringBuilder() : stdErr);
    }

    private static int run(String line, String where, StringBuilder out, StringBuilder err) throws Exception {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "":
                return 0;
            case "sh": {
                if (w.length < 2) {
                    return 0;
                }
                File f = new File(w[1]);
                if (!f.isFile()) {
                    err.append(where).append(w[1]).append(": No such file or directory\n");
                    return 127;
                }
                int code = 0, n = 0;
                for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (l.trim().startsWith("exit")) {
                        break;
                    }
                    code = run(l, w[1] + "[" + ++n + "]: ", out, err);
                }
                return code;
            }
            case "ping":
                return ping(w, out);
            case "cat":
                for (int i = 1; i < w.length; i++) {
                    if (!w[i].equals("/proc/net/arp")) {
                        err.append("cat: ").append(w[i]).append(": No such file or directory\n");
                        return 1;
                    }
                    out.append("IP address       HW type     Flags       HW address            Mask     Device\n");
                    for (java.util.Map.Entry<String, String> e : arp.entrySet()) {
                        out.append(String.format("%-16s 0x%-10x0x%-10x%-17s     %-8s %s\n", e.getKey(), 1, 2,
                                e.getValue().toLowerCase(), "*", "wlan0"));
                    }
                }
                return 0;
            case "su":
                err.append(where).append("su: inaccessible or not found\n");
                return 127;
            default:
                err.append(where).append(w[0]).append(": Permission denied\n");
                return 126;
        }
    }

    private static int ping(String[] w, StringBuilder out) throws Exception {
        // Without -c this stub sends one ping and stops, unlike the system ping, which keeps
        // pinging until it is interrupted.
        int count = 1;
        String host = "";
        for (int i = 1; i < w.length; i++) {
            if (w[i].equals("-c")) {
                count = Integer.parseInt(w[++i]);
            } else if (w[i].matches("-[wWisItQ]")) {
                i++;
            } else if (w[i].startsWith("-c")) {
                count = Integer.parseInt(w[i].substring(2));
            } else if (!w[i].startsWith("-")) {
                host = w[i];
            }
        }
        JSONObject device = simulatedDevice(host);
        String mac = device == null ? null : device.getString("mac");
        out.append("PING ").append(host).append(" (").append(host).append(") 56(84) bytes of data.\n");
        for (int i = 1; mac != null && i <= count; i++) {
            // Each reply shows a fixed time of 1.20 ms and no packet is ever lost to a listed
            // device, unlike the real ping, which measures each round trip.
            out.append("64 bytes from ").append(host).append(": icmp_seq=").append(i).append(" ttl=64 time=1.20 ms\n");
        }
        out.append("\n--- ").append(host).append(" ping statistics ---\n").append(count).append(" packets transmitted, ")
                .append(mac == null ? 0 : count).append(" received, ").append(mac == null ? 100 : 0).append("% packet loss, time 0ms\n");
        if (mac == null) {
            return 1;
        }
        out.append("rtt min/avg/max/mdev = 1.200/1.200/1.200/0.000 ms\n");
        arp.put(host, mac);
        return 0;
    }

    /** The device at {@code ip} in the simulated network (stubs/network.json, property gateway.network.file), or null. */
    public static JSONObject simulatedDevice(String ip) throws Exception {
        File f = new File(System.getProperty("gateway.network.file", "stubs/network.json")).getAbsoluteFile();
        JSONArray net = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < net.length(); i++) {
            if (net.getJSONObject(i).getString("ip").equals(ip)) {
                return net.getJSONObject(i);
            }
        }
        return null;
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock lock;

        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            if (lock == null) {
                PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
                lock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            }
            if (!lock.isHeld()) {
                lock.acquire();
            }
        }
    }

    public static class PhoneId {
        @SuppressWarnings("deprecation")
        public String GetDeviceId() {
            return ((TelephonyManager) BA.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
    }

    public static class LogCat {
        private BA ba;
        private String event;
        private int delivered;
        private boolean running;
        private final Runnable poll = this::poll;

        /**
         * The args array is ignored here, unlike the Phone library, which passes it to the logcat
         * command. Only lines logged with the tag B4A reach the event, whatever filters args would
         * name.
         */
        public void LogCatStart(BA ba, String[] args, String event) {
            this.ba = ba;
            this.event = event.toLowerCase() + "_logcatdata";
            delivered = 0;
            running = true;
            BA.handler.removeCallbacks(poll);
            BA.handler.post(poll);
        }

        public void LogCatStop() {
            running = false;
            BA.handler.removeCallbacks(poll);
        }

        private void poll() {
            if (!running) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            try {
                java.util.List<?> logs = (java.util.List<?>) Class.forName("org.robolectric.shadows.ShadowLog", true,
                        Phone.class.getClassLoader()).getMethod("getLogs").invoke(null);
                if (logs.size() < delivered) {
                    delivered = 0;
                }
                for (Object item : logs.subList(delivered, logs.size())) {
                    Class<?> c = item.getClass();
                    if ("B4A".equals(c.getField("tag").get(item))) {
                        int type = c.getField("type").getInt(item);
                        sb.append(String.format("%c/%-8s(%5d): %s\n", "??VDIWEA".charAt(Math.min(type, 7)), "B4A",
                                android.os.Process.myPid(), c.getField("msg").get(item)));
                    }
                }
                delivered = logs.size();
            } catch (ReflectiveOperationException e) {
                running = false;
                return;
            }
            BA.handler.postDelayed(poll, 500);
            if (sb.length() > 0) {
                byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
                ba.raiseEvent(this, event, data, data.length);
            }
        }
    }
}
