/*
 * Drives the app's measurement run end to end under Robolectric and checks the files it writes.
 * pressTest clears the Maison account folder except its setup file, and can append extra sensor
 * entries to that setup. It then resets the process statics, launches the Host and presses the
 * test button through press. The tests poll with host.runUntil until the collecte_data_sensor
 * service has written its JSON and history files and left the host's services. They then compare
 * fields of those files joined with ";". decode feeds one BLE frame straight into
 * _manager_dataavailable to check the per-sensor parsing without a scan.
 */
package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.streams.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** The measurement run (issue 9): sensors read over BLE, records written and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementRunTest {
    /**
     * Account folder the app's uploads land in; pressTest empties it, keeping Maison_setup.json,
     * so each test only sees files from its own run.
     */
    static final Path MAISON = Paths.get("target/server-run/Customers/user/Maison");

    /**
     * A run is in progress exactly while the host's services map holds collecte_data_sensor under
     * its class name; the tests poll this to see a run start and end.
     */
    static boolean collecting(Host host) {
        return host.services.containsKey(collecte_data_sensor.class.getName());
    }

    /** Launches the app, lets the agent fetch the configuration, then presses button_test. */
    static Host pressTest(String setupExtra) throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        // Deleting every other file means the history and live files read later were written by
        // this run; Files.list throws if the folder does not exist.
        try (java.util.stream.Stream<Path> old = Files.list(MAISON)) {
            for (Path f : (Iterable<Path>) old::iterator) {
                if (!f.endsWith("Maison_setup.json")) Files.delete(f);
            }
        }
        // The setup is a JSON array, so dropping its last character (the closing bracket) and
        // adding "," + setupExtra + "]" appends new elements; setupExtra must be one or more
        // comma-separated JSON objects.
        if (setupExtra != null) {
            Path setup = MAISON.resolve("Maison_setup.json");
            String s = Files.readString(setup).trim();
            Files.writeString(setup, s.substring(0, s.length() - 1) + "," + setupExtra + "]");
            // The agent's own measurement keeps away (its default 10 minutes) while the scan waits.
            Path conf = Paths.get("target/server-run/ConfLocal.json");
            // The replace only matches this exact text, with one space after the colon; a file
            // written otherwise is left unchanged.
            Files.writeString(conf, Files.readString(conf).replace("\"DelayStartAnalyze\": 1", "\"DelayStartAnalyze\": 0"));
        }
        // Process statics outlive a test: the agent's clock and delay, the account folders.
        agent._time_agent = anywheresoftware.b4a.keywords.DateTime.getNow();
        agent._mesure_delay = 10;
        collecte_data_sensor._delaystartanalyze = 0;
        collecte_data_sensor._diraccount = "";
        collecte_data_sensor._diruser = "";
        // If launching or pressing fails, including the 30 s wait in press, the host is closed
        // here, because the caller's try-with-resources never receives it.
        try {
            host.launch();
            press(host);
            return host;
        } catch (Throwable e) {
            host.close();
            throw e;
        }
    }

    /** Presses button_test once no run is going nor about to start (the agent starts one every few seconds). */
    static void press(Host host) throws Exception {
        // Waits up to 30 s until no run is active, no started service is queued and
        // Localisation.json exists in the app's external folder; pressing earlier could overlap
        // the agent's own run or come before the configuration is in place.
        assertTrue(host.runUntil(30000, () -> !collecting(host) && shadowOf(host.app).peekNextStartedService() == null
                && new java.io.File(File.getDirDefaultExternal(), "Localisation.json").exists()));
        main._button_test_click();
    }

    /**
     * Each array element is an object with one key such as "Sensor 1" or "Power 1", whose value is
     * the record; i picks the element and key its entry.
     */
    static JSONObject record(JSONArray list, int i, String key) throws Exception {
        return list.getJSONObject(i).getJSONObject(key);
    }

    @Test
    public void buttonTestReadsTheSensorsSwitchesTheHeatingAndUploadsTheRecords() throws Exception {
        try (Host host = pressTest(null)) {
            // The month-and-year suffix is computed in UTC+1, so around a month boundary the name
            // follows that offset, not the machine's time zone.
            Path histo = MAISON.resolve("Maison_Historique_" + java.time.format.DateTimeFormatter.ofPattern("MMyyyy")
                    .format(java.time.LocalDate.now(java.time.ZoneOffset.ofHours(1))) + ".txt");
            // Both conditions are needed: the history file existing does not mean the run has
            // stopped, and the live files are read next.
            assertTrue(host.runUntil(60000, () -> Files.exists(histo) && !collecting(host)));
            // MJ_HT_V1 notifies "T=21.5 H=48.3", battery 0x5A; LYWSD03MMC 62 08 34 86 0B: 0x0862 = 21.46 °C,
            // 0x34 = 52 %, 0x0B86 = 2950 mV, so 95 %.
            JSONArray live = new JSONArray(Files.readString(MAISON.resolve("Maison_Data_Live_Sensor.json")));
            // The two sensors of the setup, one of each type, in setup order.
            assertEquals(2, live.length());
            JSONObject s1 = record(live, 0, "Sensor 1");
            assertEquals("Salon;4C:65:A8:D0:11:22;T=21.5;H=48.3;25;90%", s1.getString("Localisation") + ";"
                    + s1.getString("SensorMacAddress") + ";" + s1.getString("TLive") + ";" + s1.getString("Hydro")
                    + ";" + s1.getString("SetTemp") + ";" + s1.getString("Battery"));
            JSONObject s2 = record(live, 1, "Sensor 2");
            assertEquals("Chambre;A4:C1:38:AA:BB:CC;T=21.5;H=52;95%", s2.getString("Localisation") + ";"
                    + s2.getString("SensorMacAddress") + ";" + s2.getString("TLive") + ";" + s2.getString("Hydro")
                    + ";" + s2.getString("Battery"));
            // 21.5 °C is under the set point 23: the plug is switched on.
            JSONObject plug = record(new JSONArray(Files.readString(MAISON.resolve("Maison_Data_Live_Power.json"))),
                    0, "Power 1");
            // Status 1 is the plug switched on; TLive carries the 21.5 reading that was compared
            // with the set point.
            assertEquals("50:C7:BF:11:22:33;127.0.0.1;21.5;1", plug.getString("MacAddress") + ";"
                    + plug.getString("PowerIP") + ";" + plug.getString("TLive") + ";" + plug.getString("Status"));
            // Exactly one line for this run: the first sensor's MAC, temperature and humidity,
            // then 1.
            assertEquals("4C:65:A8:D0:11:22;21.5;48.3;1", Files.readString(histo).trim());
            assertTrue(new java.io.File(File.getDirDefaultExternal(), "log.txt").length() > 0);
            // One more second lets the end of the run turn Bluetooth off before the manager's
            // state is checked.
            host.run(1000);
            assertEquals(BleManager2.STATE_POWERED_OFF, collecte_data_sensor._manager.getState());
            // A second run in the same process adds its own line and record only.
            press(host);
            // Waiting for the run to start first matters: otherwise the next wait could pass at
            // once, before any run has begun.
            assertTrue(host.runUntil(5000, () -> collecting(host)));
            assertTrue(host.runUntil(60000, () -> !collecting(host)));
            // The history file is appended to, while the live power file still holds a single
            // record, so that file is rewritten on each run.
            assertEquals(2, Files.readAllLines(histo).size());
            assertEquals(1, new JSONArray(Files.readString(MAISON.resolve("Maison_Data_Live_Power.json"))).length());
        }
    }

    @Test
    public void aConfiguredSensorNeverFoundGetsTheDefaultRecord() throws Exception {
        // and a Shelly sensor not heard either, whose relay is left to the MQTT control
        try (Host host = pressTest("{\"Sensor 3\": {\"SensorMacAddress\": \"C4:7C:8D:00:00:01\","
                + " \"Localisation\": \"Bureau\", \"MaxTemp\": \"19\", \"DeviceMacAddress\": \"\"}},"
                + "{\"Sensor 4\": {\"SensorMacAddress\": \"shelly1-E8DB84A1B2C9\", \"Localisation\": \"Cave\", \"Pilote\": 1, \"ControlFilPilote\": false, "
                + HeatingControlTest.device("19", "19", 1, "R4", "", 5, "") + "}}")) {
            // A scan list of 2 means the two advertising sensors were found; the run then waits
            // for the configured ones not heard.
            assertTrue(host.runUntil(20000, () -> collecte_data_sensor._scan_sensor_data.getSize() == 2));
            // The scan waits a minute for the missing sensor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Path live = MAISON.resolve("Maison_Data_Live_Sensor.json");
            assertTrue(host.runUntil(60000, () -> Files.exists(live) && !collecting(host)));
            JSONArray records = new JSONArray(Files.readString(live));
            // Four records: the two heard sensors plus Sensor 3 and Sensor 4, in setup order, so
            // index 2 is Sensor 3.
            assertEquals(4, records.length());
            JSONObject s3 = record(records, 2, "Sensor 3");
            // The default record for an unheard sensor: TLive T=100, Hydro H=0, battery 100 with
            // no percent sign, and SetTemp taken from MaxTemp 19.
            assertEquals("Bureau;C4:7C:8D:00:00:01;T=100;H=0;19;100", s3.getString("Localisation") + ";"
                    + s3.getString("SensorMacAddress") + ";" + s3.getString("TLive") + ";" + s3.getString("Hydro")
                    + ";" + s3.getString("SetTemp") + ";" + s3.getString("Battery"));
            // Sensor 4's device R4 gets no power record.
            assertFalse(Files.readString(MAISON.resolve("Maison_Data_Live_Power.json")).contains("R4"));
        }
    }

    /**
     * Sets the sensor type and empties the three outputs so the result reflects only this frame;
     * fields a frame does not carry stay empty, as ";;90%" shows.
     */
    static String decode(String sensorType, String service, String characteristic, String hex) throws Exception {
        collecte_data_sensor._bleprogsensortype = sensorType;
        collecte_data_sensor._temp_sensor = "";
        collecte_data_sensor._hydro_sensor = "";
        collecte_data_sensor._niv_batterie = "";
        anywheresoftware.b4a.objects.collections.Map data = new anywheresoftware.b4a.objects.collections.Map();
        data.Initialize();
        // The frame goes under its characteristic key as bytes, as a BLE notification arrives;
        // idling the main looper afterwards lets anything the handler posted run before the
        // statics are read.
        data.Put(characteristic, collecte_data_sensor._bc.HexToBytes(hex));
        collecte_data_sensor._manager_dataavailable(service, data);
        shadowOf(Looper.getMainLooper()).idle();
        return collecte_data_sensor._temp_sensor + ";" + collecte_data_sensor._hydro_sensor + ";"
                + collecte_data_sensor._niv_batterie;
    }

    @Test
    public void sensorFramesDecodeToTemperatureHumidityAndBattery() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            host.launch();
            // Launching only initialises the service's process and its constants; the wait for no
            // active run keeps a scan from overwriting the statics, and decode runs after the host
            // is closed.
            assertTrue(host.runUntil(20000, () -> collecte_data_sensor.processBA != null && !collecting(host)));
        }
        String mini = collecte_data_sensor._refsensormini, classic = collecte_data_sensor._refsensor;
        String ms = collecte_data_sensor._service_temperatureminisensor, mc = collecte_data_sensor._temperatureminisensor;
        // LYWSD03MMC: temperature in 1/100 °C and battery in mV, both little endian, humidity in %;
        // the battery level is (V - 2) * 100, kept within 0..100.
        assertEquals("T=21.5;H=52;95%", decode(mini, ms, mc, "620834860B"));
        // D0 07 gives 0x07D0 = 2000, so 20 °C; 0x28 = 40 %; 80 0C gives 0x0C80 = 3200 mV, so (3.2
        // − 2) × 100 = 120, clamped to 100.
        assertEquals("T=20;H=40;100%", decode(mini, ms, mc, "D00728800C"));
        // 08 07 gives 0x0708 = 1800 mV, so (1.8 − 2) × 100 = −20, clamped to 0.
        assertEquals("T=20;H=40;0%", decode(mini, ms, mc, "D007280807"));
        // MJ_HT_V1 notifies text; its battery level is one byte in %.
        assertEquals("T=19.0;H=55.1;", decode(classic, collecte_data_sensor._service_temperatureclassicsensor,
                collecte_data_sensor._temperatureclassicsensor, "543D31392E3020483D35352E31"));
        // A battery frame leaves temperature and humidity empty; 0x5A = 90.
        assertEquals(";;90%", decode(classic, collecte_data_sensor._service_battery,
                collecte_data_sensor._level_battery, "5A"));
    }
}
