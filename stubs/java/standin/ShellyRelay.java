/*
 * Stand-in for the Shelly relay that main's btn_httpCommand posts to (http://relay1.example/relay/0?
 * with body turn=on): HTTP on 127.0.0.1:80 (property gateway.relay.port). GET or POST /relay/0
 * with turn=on or turn=off (in the query or the form body) sets the relay; every answer is the
 * relay's state as JSON ({"ison":true,...}). The initial state comes from stubs/devices/relay1.json
 * (property gateway.relay.file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class ShellyRelay implements AutoCloseable {
    private final HttpServer server;
    private boolean ison;

    private ShellyRelay(HttpServer server, boolean ison) {
        this.server = server;
        this.ison = ison;
    }

    /** Starts the relay on 127.0.0.1 with the port and the state file named by the properties. */
    public static ShellyRelay start() throws Exception {
        String file = System.getProperty("gateway.relay.file", "stubs/devices/relay1.json");
        boolean ison = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optBoolean("ison");
        int port = Integer.getInteger("gateway.relay.port", 80);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ShellyRelay relay = new ShellyRelay(server, ison);
        server.createContext("/relay/0", relay::handle);
        server.start();
        return relay;
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String params = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : params.split("&")) {
                if (kv.trim().equals("turn=on")) {
                    ison = true;
                } else if (kv.trim().equals("turn=off")) {
                    ison = false;
                }
            }
            System.out.println("ShellyRelay: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> ison=" + ison);
            byte[] b = new JSONObject().put("ison", ison).put("has_timer", false).put("timer_started", 0)
                    .put("timer_duration", 0).put("timer_remaining", 0).put("source", "http")
                    .toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ShellyRelay relay = start();
        System.out.println("ShellyRelay: http://127.0.0.1:" + relay.server.getAddress().getPort() + "/relay/0");
        Thread.currentThread().join();
    }
}
