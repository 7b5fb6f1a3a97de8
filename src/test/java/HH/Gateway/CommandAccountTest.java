package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The command file, the account file and the sensor installation service, run by the agent against
 * the stand-in server, Wi-Fi and BLE peripherals. Each test has a Robolectric sandbox of its own
 * (a distinct instrumentedPackages), so the app's statics start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandAccountTest {
    static final Path SERVER = Paths.get("target/server-run");
    static final String ADD_SENSOR = "\"CreateWifiConnect\":false,\"CreateAccount\":false,\"AddSensor\":true,"
            + "\"Location\":\"Bureau\",\"ProgSensorType\":";
    static final String SETUP = "Customers/user/Maison/Maison_setup.json";

    static String account() {
        return "HHDOne" + collecte_data_sensor.getWifiMacAddress().replace(":", "") + ".json";
    }

    static Path app(String name) {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath().resolve(name);
    }

    /** A fresh server folder, and the local configuration an earlier CreateAccount left in the app's folder. */
    static Host start() throws Exception {
        if (Files.exists(SERVER)) {
            try (java.util.stream.Stream<Path> files = Files.walk(SERVER)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Host host = new Host(RuntimeEnvironment.getApplication());
        Files.createDirectories(app(""));
        Files.writeString(app("ConfLocal.json"), "{\"LoginUser\":\"user\",\"PasswordUser\":\"user\",\"SSIDuser\":\"Maison\","
                + "\"PasswordWifi\":\"maison-wpa2-key\",\"ServerMQTT\":false,\"ScanBluetooth\":true,\"TimeAutoChange\":0,"
                + "\"TimeOutDetectDeviceDefault\":10,\"DelayControlDeviceStatus\":5,\"DelayStartAnalyze\":1}");
        // and the setup file the last measurement downloaded
        Files.copy(SERVER.resolve(SETUP), app("Maison_setup.json"));
        return host;
    }

    static void serverFile(String path, String text) throws Exception {
        Files.createDirectories(SERVER.resolve(path).getParent());
        Files.writeString(SERVER.resolve(path), text);
    }

    /**
     * Once the first run has read the configuration, the operator drops an account file with these
     * entries into the account folder; returns where the gateway's status file lands.
     */
    static Path dropAccount(Host host, String entries) throws Exception {
        assertTrue(host.runUntil(20000, () -> Files.exists(app("Localisation.json")) && idle(host)));
        serverFile("Customers/user/" + account(), "{" + entries + "}");
        return SERVER.resolve("Customers/user/Maison/R" + account());
    }

    static boolean idle(Host host) {
        return !host.services.containsKey("HH.Gateway.collecte_data_sensor");
    }

    @Test
    @Config(instrumentedPackages = "i12.command")
    public void commandFileRunsBothCommands() throws Exception {
        try (Host host = start()) {
            serverFile("Customers/user/Maison/Maison_command.txt", Files.readString(Paths.get("stubs/Maison_command.txt")));
            host.launch();
            // Deleted on the server, then the setup run: the setup is downloaded and the scan starts.
            assertTrue(host.runUntil(50000, () -> !Files.exists(SERVER.resolve("Customers/user/Maison/Maison_command.txt"))
                    && collecte_data_sensor._scanactif));
            assertTrue(collecte_data_sensor._controlpower && collecte_data_sensor._updatetmax);
            assertFalse(Files.exists(app("Maison_command.txt")));
            // The measurement runs to its end; [ControlPower] switches the entry's plug on.
            assertTrue(host.runUntil(120000, () -> idle(host)));
            assertEquals(1, HeatingControlTest.relayState());
            // [UpdateTmax]: the setup on the server is the one written from the entries.
            JSONObject salon = new JSONArray(Files.readString(SERVER.resolve(SETUP))).getJSONObject(0).getJSONObject("Pilote 1");
            assertEquals("19", salon.getString("MaxTemp"));
            // and the next measurement follows it: 21.5 is above 19, the plug is switched off.
            assertTrue(host.runUntil(120000, () -> HeatingControlTest.relayState() == 0));
        }
    }

    @Test
    @Config(instrumentedPackages = "i12.account")
    public void accountFileAddsTheSensor() throws Exception {
        try (Host host = start()) {
            host.launch();
            Path status = dropAccount(host, ADD_SENSOR + "\"LYWSD03MMC\"");
            assertTrue(host.runUntil(30000, () -> Files.exists(status) && idle(host)));
            assertFalse(Files.exists(SERVER.resolve("Customers/user/" + account())));
            assertTrue(Files.readString(status).contains("InstallationSensorOK"));
            int before = new JSONArray(Files.readString(Paths.get("stubs/server").resolve(SETUP))).length();
            JSONArray setup = new JSONArray(Files.readString(app("Maison_setup.json")));
            assertEquals(before + 1, setup.length());
            JSONObject added = setup.getJSONObject(before).getJSONObject("Pilote " + (before + 1));
            assertEquals("A4:C1:38:AA:BB:CC", added.getString("SensorMacAddress"));
            assertEquals("Bureau", added.getString("Localisation"));
            assertEquals(setup.toString(), new JSONArray(Files.readString(SERVER.resolve(SETUP))).toString());
        }
    }

    /** The Wi-Fi and account branch: joins the network, writes a local configuration the next runs can read. */
    @Test
    @Config(instrumentedPackages = "i12.wifi")
    public void accountFileJoinsWifiAndWritesTheLocalConfiguration() throws Exception {
        try (Host host = start()) {
            host.launch();
            long dropped = System.currentTimeMillis();
            Path status = dropAccount(host, "\"CreateWifiConnect\":true,\"CreateAccount\":true,\"AccountLogin\":\"user\","
                    + "\"AccountPassword\":\"user\",\"Localisation\":\"Maison\",\"WifiSSID\":\"Maison\",\"WifiPassword\":\"maison-wpa2-key\"");
            assertTrue(host.runUntil(30000, () -> Files.exists(status) && idle(host)));
            assertTrue(Files.readString(status).contains("ConnectedToWifi"));
            assertFalse(Files.exists(SERVER.resolve("Customers/user/" + account())));
            assertTrue(com.airlinemates.mlwifi.MLwifi.isWifiConnected());
            assertTrue(Files.getLastModifiedTime(app("ConfLocal.json")).toMillis() >= dropped - 1000);
            JSONObject conf = new JSONObject(Files.readString(app("ConfLocal.json")));
            assertEquals("Maison", conf.getString("SSIDuser"));
            assertEquals(1, conf.getInt("DelayStartAnalyze"));
            // The next runs read it again (InitConf needs every key).
            host.run(12000);
            assertEquals("Customers/user/", collecte_data_sensor._diraccount);
        }
    }

    /** A sensor that is not around: the account file is gone, the installation keeps scanning. */
    @Test
    @Config(instrumentedPackages = "i12.absent")
    public void accountFileWithAnAbsentSensor() throws Exception {
        try (Host host = start()) {
            host.launch();
            Path status = dropAccount(host, ADD_SENSOR + "\"ATC_ABSENT\"");
            assertTrue(host.runUntil(20000, () -> host.services.containsKey("HH.Gateway.installation")
                    && !Files.exists(SERVER.resolve("Customers/user/" + account()))));
            host.run(10000);
            assertTrue(host.services.containsKey("HH.Gateway.installation"));
            assertFalse(installation._installok);
            assertFalse(Files.exists(status));
            assertEquals(Files.readString(SERVER.resolve(SETUP)), Files.readString(app("Maison_setup.json")));
            java.util.List<String> opened = new java.util.ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened.add(i.getAction());
            }
            assertTrue(opened.toString(), opened.contains("android.settings.BLUETOOTH_SETTINGS"));
            assertTrue(opened.toString(), opened.contains("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }
}
