package anywheresoftware.b4j.objects;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the MqttBroker library (B4J/B4A MQTT broker), handing the work to Moquette: a broker
 * on 127.0.0.1 at the given port that requires the user and password set, keeping its state in
 * memory (no files, no telemetry).
 */
public class MqttBroker {
    private int port;
    private String user;
    private String password;
    private Server server;

    public void Initialize(String name, int port) {
        this.port = port;
    }

    /** Moquette's own logging is left as it is. */
    public void setDebugLog(boolean value) {
    }

    public void SetUserAndPassword(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void Start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        IAuthenticator auth = (clientId, userName, pass) -> user != null && user.equals(userName)
                && pass != null && password.equals(new String(pass, StandardCharsets.UTF_8));
        server = new Server();
        server.startServer(new MemoryConfig(p), null, null, auth, null);
    }

    public void Stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
