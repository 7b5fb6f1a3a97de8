/*
 * Stand-in for a TP-Link HS110 smart plug: a TCP server on 127.0.0.1:9999 (property
 * gateway.hs110.port) speaking the plug's published protocol. Each message, both ways, is a 4-byte
 * big-endian length followed by the JSON text XOR-autokeyed from 171 (encrypt: c = p ^ key,
 * key = c). It holds a relay state and an energy reading and answers system.get_sysinfo,
 * system.set_relay_state and emeter.get_realtime (milli-unit and plain keys). Its MAC, alias,
 * initial relay state and electrical values come from stubs/devices/hs110.json (property
 * gateway.hs110.file). A "context" member of a request is ignored, as the plug does.
 * Connections stay open for further requests until the client closes.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;

public class Hs110Plug implements AutoCloseable {
    private final ServerSocket server;
    private final JSONObject conf;
    private int relay;
    private long onSince;
    private long lastTick;
    private double totalWh;

    private Hs110Plug(ServerSocket server, JSONObject conf) {
        this.server = server;
        this.conf = conf;
        this.totalWh = conf.optDouble("total_wh", 0);
        setRelay(conf.optInt("relay_state", 0));
    }

    /** Starts the plug on 127.0.0.1 with the port and the device file named by the properties. */
    public static Hs110Plug start() throws Exception {
        String file = System.getProperty("gateway.hs110.file", "stubs/devices/hs110.json");
        JSONObject conf = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        int port = Integer.getInteger("gateway.hs110.port", 9999);
        Hs110Plug plug = new Hs110Plug(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), conf);
        Thread t = new Thread(plug::accept, "hs110-plug");
        t.setDaemon(true);
        t.start();
        return plug;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "hs110-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                byte[] msg = new byte[in.readInt()];
                in.readFully(msg);
                String request = decrypt(msg);
                String answer = answer(new JSONObject(request)).toString();
                System.out.println("Hs110Plug: " + request + " -> " + answer);
                byte[] c = encrypt(answer.getBytes(StandardCharsets.UTF_8));
                out.write(ByteBuffer.allocate(4 + c.length).putInt(c.length).put(c).array());
                out.flush();
            }
        } catch (Exception e) {
            // client closed the connection, or sent something that is not a plug request
        }
    }

    private synchronized JSONObject answer(JSONObject req) throws Exception {
        JSONObject res = new JSONObject();
        for (Iterator<String> mods = req.keys(); mods.hasNext(); ) {
            String mod = mods.next();
            if (mod.equals("context")) {
                continue; // the caller's context (e.g. {"source": ...}) is not a module
            }
            JSONObject calls = req.optJSONObject(mod);
            JSONObject out = new JSONObject();
            if (calls == null || !(mod.equals("system") || mod.equals("emeter"))) {
                res.put(mod, new JSONObject().put("err_code", -1).put("err_msg", "module not support"));
                continue;
            }
            for (Iterator<String> ms = calls.keys(); ms.hasNext(); ) {
                String m = ms.next();
                String key = mod + "." + m;
                if (key.equals("system.get_sysinfo")) {
                    out.put(m, sysinfo());
                } else if (key.equals("system.set_relay_state")) {
                    setRelay(calls.getJSONObject(m).getInt("state"));
                    out.put(m, new JSONObject().put("err_code", 0));
                } else if (key.equals("emeter.get_realtime")) {
                    out.put(m, realtime());
                } else {
                    out.put(m, new JSONObject().put("err_code", -2).put("err_msg", "member not support"));
                }
            }
            res.put(mod, out);
        }
        return res;
    }

    private void setRelay(int state) {
        tick();
        if (relay == 0 && state != 0) {
            onSince = lastTick;
        }
        relay = state == 0 ? 0 : 1;
    }

    /** Adds the energy used since the last reading to the total. */
    private void tick() {
        long now = System.currentTimeMillis();
        if (lastTick != 0) {
            totalWh += power() * (now - lastTick) / 3600000.0;
        }
        lastTick = now;
    }

    private double power() {
        return relay == 1 ? conf.optDouble("power", 0) : 0;
    }

    private JSONObject sysinfo() throws Exception {
        return new JSONObject()
                .put("sw_ver", conf.optString("sw_ver", "1.5.4 Build 180815 Rel.121440"))
                .put("hw_ver", conf.optString("hw_ver", "2.0"))
                .put("type", "IOT.SMARTPLUGSWITCH")
                .put("model", conf.optString("model", "HS110(EU)"))
                .put("mac", conf.getString("mac"))
                .put("deviceId", conf.optString("deviceId", ""))
                .put("alias", conf.optString("alias", ""))
                .put("dev_name", "Smart Wi-Fi Plug With Energy Monitoring")
                .put("icon_hash", "")
                .put("relay_state", relay)
                .put("on_time", relay == 1 ? (System.currentTimeMillis() - onSince) / 1000 : 0)
                .put("active_mode", "none")
                .put("feature", "TIM:ENE")
                .put("updating", 0)
                .put("rssi", conf.optInt("rssi", -50))
                .put("led_off", 0)
                .put("latitude_i", 0)
                .put("longitude_i", 0)
                .put("err_code", 0);
    }

    private JSONObject realtime() throws Exception {
        tick();
        double volts = conf.optDouble("voltage", 230);
        double watts = power();
        double amps = volts == 0 ? 0 : watts / volts;
        return new JSONObject()
                .put("voltage_mv", Math.round(volts * 1000))
                .put("current_ma", Math.round(amps * 1000))
                .put("power_mw", Math.round(watts * 1000))
                .put("total_wh", Math.round(totalWh))
                .put("voltage", volts)
                .put("current", amps)
                .put("power", watts)
                .put("total", totalWh / 1000)
                .put("err_code", 0);
    }

    /** XOR autokey from 171: encrypts plain bytes. */
    static byte[] encrypt(byte[] plain) {
        byte[] c = new byte[plain.length];
        int key = 171;
        for (int i = 0; i < plain.length; i++) {
            key = (plain[i] & 0xff) ^ key;
            c[i] = (byte) key;
        }
        return c;
    }

    /** XOR autokey from 171: decrypts to text. */
    static String decrypt(byte[] cipher) {
        byte[] p = new byte[cipher.length];
        int key = 171;
        for (int i = 0; i < cipher.length; i++) {
            p[i] = (byte) ((cipher[i] & 0xff) ^ key);
            key = cipher[i] & 0xff;
        }
        return new String(p, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        Hs110Plug plug = start();
        System.out.println("Hs110Plug: tcp://127.0.0.1:" + plug.server.getLocalPort());
        Thread.currentThread().join();
    }
}
