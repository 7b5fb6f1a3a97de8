/*
 * Starts the servermqtt service in a Robolectric process, with a setup file written to the app's
 * external files folder. It then checks the status list kept per Shelly device, the user list,
 * command sending, broker authentication and the watchdog in _controlagent_tick. Status entries
 * are compared as semicolon-joined strings built from the C3 and C4 prefixes. @Before resets
 * process statics so each start sets the service up anew. stop closes the client and waits for the
 * broker flag to drop, and @After stops any broker still running and clears the system properties
 * the tests set.
 */
package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** servermqtt started as collecte_data_sensor's Service_Start starts it, on the Shelly stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MqttServerTest {
    /**
     * Location and device id, the start of each status entry; the remaining fields are compared as
     * text.
     */
    private static final String C3 = "Salon;shelly1-E8DB84A1B2C3;";
    private static final String C4 = "Salon;shelly1-E8DB84A1B2C4;";

    /** Starts the service with the given setup file in the app's folder, as the operator installs it. */
    private static Host start(String setup) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app);
        // Written before startService so the file is in place when the service starts.
        Files.writeString(app.getExternalFilesDir(null).toPath().resolve("SmsG-Setup.json"), setup);
        // As Service_Start does with Common.StartService.
        app.startService(new Intent(app, servermqtt.class));
        return host;
    }

    private static String sample() throws Exception {
        return Files.readString(Paths.get("stubs/server/SmsG-Setup.json"));
    }

    private static java.util.List<Object> status() {
        // An uninitialised list reads as empty, so polls made before the service builds it do not
        // throw; the copy allows plain List equals and contains.
        return !servermqtt._liststatusdevice.IsInitialized() ? Arrays.asList()
                : new java.util.ArrayList<>(servermqtt._liststatusdevice.getObject());
    }

    /** Statics outlive a test in Robolectric's sandbox: the service sets up its process anew. */
    @Before
    public void freshProcess() throws Exception {
        // Clearing processBA and rerunning _process_globals makes the next start initialise the
        // process again; _delta and _scanstarded are reset because a test changes them.
        servermqtt.processBA = null;
        servermqtt._process_globals();
        agent._delta = 0;
        collecte_data_sensor._scanstarded = false;
    }

    /** Closes the client as _disconnect does; its disconnection stops the broker. */
    private static void stop(Host host) throws Exception {
        servermqtt._disconnect();
        // Fails the test if the broker flag is still set after 5 s.
        assertTrue(host.runUntil(5000, () -> !servermqtt._brokerstarted));
    }

    @After
    public void stopBroker() {
        // Stopped here too, so a failed test does not leave the broker on port 8201 for the next
        // one.
        if (servermqtt._broker != null) servermqtt._broker.Stop();
        System.clearProperty("gateway.wifi.ip");
        System.clearProperty("gateway.shelly.file");
    }

    @Test
    public void brokerKeepsShellyStatusAndSwitchesThem() throws Exception {
        System.setProperty("gateway.wifi.ip", "192.168.12.100");
        try (Host host = start(sample())) {
            // Waits up to 20 s for exactly the two reported devices: C3 with temperature 19.5 and
            // C4 with "-".
            assertTrue(host.runUntil(20000, () -> status().size() == 2 && status().containsAll(Arrays.asList(
                    C3 + "off;19.5;1;1", C4 + "off;-;0;1"))));
            assertEquals(Arrays.asList("Server"), servermqtt._users.getObject());
            // The heating step's command.
            Common.CallSubNew3(servermqtt.processBA, servermqtt.getObject(), "sendmessage",
                    "shellies/shelly1-E8DB84A1B2C4/relay/0/command", "on");
            // The entry turns on once a relay report comes back; the next test shows a message on
            // the command topic alone adds nothing.
            assertTrue(host.runUntil(10000, () -> status().contains(C4 + "on;-;0;1")));
            MqttConnectOptions wrong = new MqttConnectOptions();
            wrong.setUserName("<MQTT_USER>");
            wrong.setPassword("guess".toCharArray());
            try {
                // A wrong password must be refused; either reason code counts as refusal.
                new MqttClient("tcp://127.0.0.1:8201", "intruder", new MemoryPersistence()).connect(wrong);
                fail("broker took a wrong password");
            } catch (MqttException e) {
                assertTrue(e.getReasonCode() == MqttException.REASON_CODE_FAILED_AUTHENTICATION
                        || e.getReasonCode() == MqttException.REASON_CODE_NOT_AUTHORIZED);
            }
            stop(host);
        }
    }

    /** Messages as the client delivers them, with the broker up and no stand-in device talking. */
    @Test
    public void statusEntriesUsersAndWatchdog() throws Exception {
        System.setProperty("gateway.wifi.ip", "192.168.12.100");
        // An empty device list in the file named by gateway.shelly.file means no device publishes,
        // so the only messages are those passed to _client_messagearrived here.
        Path none = Paths.get("target/no-shelly.json");
        Files.writeString(none, "{\"broker\":\"tcp://127.0.0.1:8201\",\"user\":\"\",\"password\":\"\",\"devices\":[]}");
        System.setProperty("gateway.shelly.file", none.toString());
        try (Host host = start(sample())) {
            // Waits until the service has registered itself as the single user and read one
            // configured device.
            assertTrue(host.runUntil(20000, () -> servermqtt._users.IsInitialized() && servermqtt._users.getSize() == 1 && servermqtt._setupdevicelist.getSize() == 1));
            host.run(500);
            String t3 = "shellies/shelly1-E8DB84A1B2C3/", t4 = "shellies/shelly1-E8DB84A1B2C4/";
            servermqtt._client_messagearrived(t3 + "relay/0", bytes("on"));
            servermqtt._client_messagearrived(t3 + "ext_temperature/0", bytes("21.5"));
            servermqtt._client_messagearrived(t3 + "relay/0", bytes("off"));
            servermqtt._client_messagearrived(t4 + "relay/0/command", bytes("on"));
            // Relay on, temperature 21.5, relay off: C3 ends as off;21.5;1;1, and the command for
            // C4 adds no entry.
            assertEquals(Arrays.asList(C3 + "off;21.5;1;1"), status());

            // A tick resets the reporting device and marks the configured one never heard of.
            servermqtt._controlagent_tick();
            // Worked case: C3's last two fields drop to 0;0, C4 appears as off;0;0;−1, and the
            // error count becomes 1.
            assertEquals(Arrays.asList(C3 + "off;21.5;0;0", C4 + "off;0;0;-1"), status());
            assertEquals(1, servermqtt._compteurerreurdevice);
            // A tick with no message marks both; the error count rises once per tick.
            servermqtt._controlagent_tick();
            assertEquals(Arrays.asList(C3 + "off;21.5;0;-1", C4 + "off;0;0;-1"), status());
            assertEquals(2, servermqtt._compteurerreurdevice);
            servermqtt._client_messagearrived(t4 + "relay/0", bytes("on"));
            // A relay report sets C4 on and its last field back to 1.
            assertEquals(C4 + "on;0;0;1", status().get(1));

            // The user list of the broker host.
            B4XSerializator ser = new B4XSerializator();
            // User names arrive as B4XSerializator bytes; disconnecting a name not in the list,
            // such as Tablet, changes nothing.
            servermqtt._client_messagearrived("all/connect", ser.ConvertObjectToBytes("Phone"));
            assertEquals(Arrays.asList("Server", "Phone"), servermqtt._users.getObject());
            servermqtt._client_messagearrived("all/disconnect", ser.ConvertObjectToBytes("Phone"));
            servermqtt._client_messagearrived("all/disconnect", ser.ConvertObjectToBytes("Tablet"));
            assertEquals(Arrays.asList("Server"), servermqtt._users.getObject());

            // Nothing heard since the last tick and the next measurement more than 2 min away:
            // the watchdog restarts the broker and the service.
            servermqtt._controlagent_tick();
            agent._delta = 3;
            Object before = servermqtt.mostCurrent;
            servermqtt._controlagent_tick();
            // The restart is seen as _restartservicemqtt being set, then cleared once the service
            // has reconnected with its one user.
            assertTrue(host.runUntil(15000, () -> collecte_data_sensor._restartservicemqtt));
            assertTrue(host.runUntil(15000, () -> !collecte_data_sensor._restartservicemqtt && servermqtt._connected
                    && servermqtt._users.getSize() == 1));
            // A new service instance is running, with the error count and status list back to
            // zero.
            assertTrue(servermqtt.mostCurrent != before);
            assertEquals(0, servermqtt._compteurerreurdevice);
            assertEquals(0, servermqtt._liststatusdevice.getSize());
            stop(host);
        }
    }

    @Test
    public void unreadableSetupLeavesServerRunning() throws Exception {
        // An unparseable setup leaves the service running with no configured devices.
        try (Host host = start("not json")) {
            host.run(2000);
            assertNotNull(servermqtt.mostCurrent);
            assertEquals(0, servermqtt._setupdevicelist.getSize());
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
