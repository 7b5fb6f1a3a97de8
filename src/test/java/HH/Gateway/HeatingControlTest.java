/*
 * Tests collecte_data_sensor's heating decisions under Robolectric. A one-sensor setup file is
 * written, the resumable Set_Power_Device sub runs until it completes, and the records it adds to
 * _list_data_power are compared with expected semicolon-separated lines. Every test gets a new
 * Host in startService, which starts the starter service and builds collecte_data_sensor by hand;
 * stop closes it. Plug state is read back from port 9999 with the XOR autokey coding of encrypt
 * and decrypt. BLE writes are read from the "BLE-stub" log tag, MQTT results from servermqtt's
 * status list, and the scan tests drive scan_power's Wi-Fi handling.
 */
package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Heating control: each room's device switched by Set_Power_Device against the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class HeatingControlTest {
    /**
     * SENSOR is written as SensorMacAddress in the setup and passed to _set_power_device, so the
     * run finds that entry; PLUG is the device MAC expected back in the records.
     */
    static final String SENSOR = "4C:65:A8:D0:11:22", PLUG = "50:C7:BF:11:22:33";
    private Host host;

    @Before
    public void startService() throws Exception {
        // The Host comes first because its constructor sets gateway.server.dir and starts the
        // local servers before starter runs.
        host = new Host(RuntimeEnvironment.getApplication());
        host.app.startService(new Intent(host.app, starter.class));
        // step delivers the start intent that startService queued, creating starter and running
        // its start command.
        host.step();
        // collecte_data_sensor is created but not sent a start command, and it is registered under
        // its class name so Host.step and Host.close can find it and destroy it.
        host.services.put(collecte_data_sensor.class.getName(), Robolectric.buildService(collecte_data_sensor.class).create());
        // The manager is initialized on collecte_data_sensor's processBA with the prefix
        // "manager", which is why this line follows the create call.
        collecte_data_sensor._manager.Initialize(collecte_data_sensor.processBA, "manager");
    }

    @After
    public void stop() throws Exception {
        // Destroying the services, closing the servers and ending the B4A run keeps one test's
        // state from reaching the next.
        host.close();
    }

    /** Loads a setup file with the sensor's entry, as the measurement run reads it. */
    static void setup(String sensor, String device) throws Exception {
        // The device text is spliced into the "Sensor 1" object as extra members, so it must be
        // comma-separated JSON members without braces, as device builds them.
        Files.writeString(Paths.get(File.getDirDefaultExternal(), "Test_setup.json"), "[{\"Sensor 1\": {\"SensorMacAddress\": \""
                + sensor + "\", \"Localisation\": \"Salon\", \"Pilote\": 1, \"ControlFilPilote\": false, " + device + "}}]");
        // The file is read from the default external dir just written, so the next power call sees
        // this entry.
        param._read_jsonfile(collecte_data_sensor.processBA, "Test_setup.json");
    }

    static String device(String max, String set, int control, String mac, String ip, int type, String second) {
        return "\"MaxTemp\": \"" + max + "\", \"SetTemp\": \"" + set + "\", \"Control_Type\": " + control
                + ", \"DeviceMacAddress\": \"" + mac + "\", \"PowerIP\": \"" + ip + "\", \"Type\": " + type
                + ", \"@DeviceMacAddress\": \"" + second + "\", \"@PowerIP\": \"\", \"@Type\": 5, \"@Pilote\": 1"
                + ", \"@Control_Type\": 1, \"@SetTemp\": \"23\"";
    }

    /** Runs Set_Power_Device for the sensor with the live reading and returns the records written. */
    String power(String reading) {
        // The list is cleared first so the returned text holds only this call's records.
        collecte_data_sensor._list_data_power.Clear();
        try {
            Common.ResumableSubWrapper rs = collecte_data_sensor._set_power_device(SENSOR, reading, false);
            // runUntil keeps the looper and services moving so the sub's waits can resume; the
            // test fails if it has not completed within 60 s.
            assertTrue(host.runUntil(60000, () -> rs.getObject().completed));
        } catch (Exception e) {
            // The checked exception is rethrown unchecked so that power declares no throws.
            throw new RuntimeException(e);
        }
        return records();
    }

    /**
     * The records are joined with single spaces, so two devices give "record1 record2".
     */
    static String records() {
        return collecte_data_sensor._list_data_power.getObject().stream().map(String::valueOf).collect(Collectors.joining(" "));
    }

    @Test
    public void tpLinkPlugOnBelowSetPointOffAbove() throws Exception {
        setup(SENSOR, device("25", "23", 1, PLUG, "127.0.0.1", 4, ""));
        // The fields are type;1;room;MAC;IP;reading;state. 21.5 is below the set point, min(23,
        // 25) = 23, so the state is 1.
        assertEquals("4;1;Salon;" + PLUG + ";127.0.0.1;21.5;1", power("T=21.5"));
        // _answer_data turning true means the plug has answered, so its relay can then be read
        // directly.
        assertTrue(host.runUntil(5000, () -> tpl_echange._answer_data));
        assertEquals(1, relayState());
        // 24.0 is at or above 23, so the state is 0 and the relay reads 0.
        assertEquals("4;1;Salon;" + PLUG + ";127.0.0.1;24.0;0", power("T=24.0"));
        assertTrue(host.runUntil(5000, () -> tpl_echange._answer_data));
        assertEquals(0, relayState());
    }

    @Test
    public void tpLinkPlugFoundAgainAfterItMoved() throws Exception {
        setup(SENSOR, device("25", "23", 1, PLUG, "192.168.1.20", 4, ""));
        assertEquals("4;1;Salon;" + PLUG + ";192.168.1.230;21.5;1", power("T=21.5"));
        assertEquals(PLUG + ";192.168.1.230", collecte_data_sensor._list_newip_device.Get(0));
        assertTrue(host.runUntil(5000, () -> tpl_echange._answer_data));
        assertEquals(1, relayState());
        // The run's end writes the setup with the new address and uploads it, as the run names its files.
        collecte_data_sensor._localisation = collecte_data_sensor._diruser = collecte_data_sensor._repupload = "Maison";
        collecte_data_sensor._diraccount = "Customers/user/";
        collecte_data_sensor._json_file_setup = "Maison_setup.json";
        collecte_data_sensor._json_file_data = "Maison_Data_Live_Sensor.json";
        collecte_data_sensor._json_file_data_power = "Maison_Data_Live_Power.json";
        collecte_data_sensor._file_histo = "Maison_Historique.txt";
        // The HTTPS transfer is initialized on collecte_data_sensor's processBA before the upload
        // job uses it.
        collecte_data_sensor._https_transfert._initialize(collecte_data_sensor.processBA, "", collecte_data_sensor.getObject());
        collecte_data_sensor._jobstatus = collecte_data_sensor._status_none; // an earlier test's run may have left it done
        // The update job runs asynchronously; its end is seen as _jobstatus reaching _status_done.
        collecte_data_sensor._prepareupdate_files();
        // This path is inside the copy that Host made in target/server-run, so the check reads
        // what the upload left there.
        Path setup = Paths.get("target/server-run/Customers/user/Maison/Maison_setup.json");
        assertTrue(host.runUntil(30000, () -> collecte_data_sensor._jobstatus == collecte_data_sensor._status_done));
        JSONObject sensor = new JSONArray(Files.readString(setup)).getJSONObject(0).getJSONObject("Sensor 1");
        // The uploaded setup carries the address found during the run, not the one written by
        // setup.
        assertEquals("192.168.1.230", sensor.getString("PowerIP"));
    }

    @Test
    public void beewiPlugWrittenOnThenOff() throws Exception {
        String beewi = "D0:39:72:C4:11:22";
        // Type 2 with no PowerIP; the expected record's fifth field is the reading "T=21.5"
        // itself.
        setup(SENSOR, device("25", "23", 1, beewi, "", 2, ""));
        assertEquals("2;1;Salon;" + beewi + ";T=21.5;1", power("T=21.5"));
        // BLE writes are logged as "write MAC UUID = hex"; the plug gets 01 below the set point
        // and 00 at or above it.
        assertTrue(bleLog().contains("write " + beewi + " a8b3ff04-4834-4051-89d0-3de95cddd318 = 01"));
        assertEquals("2;1;Salon;" + beewi + ";T=24.0;0", power("T=24.0"));
        assertTrue(bleLog().contains("write " + beewi + " a8b3ff04-4834-4051-89d0-3de95cddd318 = 00"));
    }

    @Test
    public void thermostatValveGetsDateThenSetPoint() throws Exception {
        // command is the common prefix of the valve writes; only the values differ.
        String valve = "00:1A:22:0B:44:55", command = "write " + valve + " 3fa4585a-ce4a-3bad-db4b-b8df8179ea09 = ";
        setup(SENSOR, device("25", "23", 1, valve, "", 3, ""));
        power("T=21.5");
        String log = bleLog();
        // The "03" write must appear, and the "412E" write must come after it in the log; the log
        // is the failure message.
        assertTrue(log, log.indexOf(command + "03") >= 0 && log.indexOf(command + "412E") > log.indexOf(command + "03"));
        // _read_ble_temp is compared as text after the run.
        assertEquals("46", collecte_data_sensor._read_ble_temp);
    }

    @Test
    public void mqttRelayOfTheSensorsRoomSwitched() throws Exception {
        String sensor = "shelly1-E8DB84A1B2C3", relay = "shelly1-E8DB84A1B2C4";
        // Type 5 is the MQTT relay, set up for the sensor whose MQTT id is sensor.
        setup(sensor, device("25", "23", 1, relay, "", 5, ""));
        // servermqtt started as Service_Start starts it, its broker on the Shelly stand-ins
        System.setProperty("gateway.wifi.ip", "192.168.12.100");
        // The sample SmsG-Setup.json is copied into the default external dir before servermqtt
        // starts.
        Files.writeString(Paths.get(File.getDirDefaultExternal(), "SmsG-Setup.json"), Files.readString(Paths.get("stubs/server/SmsG-Setup.json")));
        host.app.startService(new Intent(host.app, servermqtt.class));
        try {
            // The wait ends when the broker is connected and holds two statuses, one of them the
            // sensor's room at 19.5.
            assertTrue(host.runUntil(20000, () -> servermqtt._connected && servermqtt._liststatusdevice.getSize() == 2
                    && servermqtt._liststatusdevice.getObject().contains("Salon;" + sensor + ";off;19.5;1;1")));
            // _getmqttdevice builds the record from the MQTT status: the id is "Sensor 1", and
            // 19.5 below 23 gives state 1.
            collecte_data_sensor._getmqttdevice();
            assertEquals("5;Sensor 1;Salon;" + relay + ";19.5;1", records());
            // The relay's own status then reports on.
            assertTrue(host.runUntil(10000, () -> servermqtt._liststatusdevice.getObject().contains("Salon;" + relay + ";on;-;0;1")));
        } finally {
            // Closed as _disconnect does, so no later test in this sandbox finds servermqtt connected.
            servermqtt._disconnect();
            // The broker is stopped only after _brokerstarted clears, and the property is cleared
            // so that later tests run without it.
            host.runUntil(5000, () -> !servermqtt._brokerstarted);
            servermqtt._broker.Stop();
            System.clearProperty("gateway.wifi.ip");
        }
    }

    /** scan_power's scan joins the open network of a plug in setup mode, keeping the home network to give back. */
    @Test
    public void scanJoinsThePlugsSetupNetwork() throws Exception {
        host.app.startService(new Intent(host.app, scan_power.class));
        host.step();
        // _answer_data is reset so the scan starts with no answer left over from earlier.
        tpl_echange._answer_data = false;
        scan_power._scan();
        // A fixed 7 s run, not a condition, lets the scan finish all its steps.
        host.run(7000);
        // The MAC comes back in lower case, built from the plug's BSSID.
        assertEquals("TP-LINK_Smart Plug_2233;50:c7:bf:11:22:33;127.0.0.1", scan_power._ssid_name_tplink + ";" + scan_power._mac_address + ";" + scan_power._ip);
        // The plug's network is now among the configured networks, with ID 1.
        assertTrue(scan_power._wificonnect1.getConfiguredNetworks(null).contains("* ID: 1 SSID: \"TP-LINK_Smart Plug_2233\""));
        // The home network's fields are kept comma-joined and are trimmed before comparing.
        assertEquals("Maison,WPA2,-55,2437,Connected,0", scan_power._ref_network.trim());
    }

    /** A plug network that refuses to be joined, and no saved network in range to go back to: the scan service stops. */
    @Test
    @Config(instrumentedPackages = "i14.scan") // a sandbox of its own, whose Wi-Fi adapter reads this file
    public void scanStopsWhenThePlugCannotBeJoinedAndNoSavedNetworkIsNear() throws Exception {
        Path wifi = Paths.get("target/wifi-no-home.json");
        // The saved list is empty, so no home network can be rejoined; only the plug's network is
        // in range.
        Files.writeString(wifi, "{\"saved\": [], \"scan\": [{\"ssid\": \"TP-LINK_Smart Plug_2233\", \"bssid\": \"50:c7:bf:11:22:33\","
                + " \"capabilities\": \"[WPA2-PSK-CCMP][ESS]\", \"level\": -48, \"frequency\": 2412, \"password\": \"plug-key\"}]}");
        // The property is cleared in finally so other tests see the default Wi-Fi data.
        System.setProperty("gateway.wifi.file", wifi.toString());
        try {
            host.app.startService(new Intent(host.app, scan_power.class));
            host.step();
            tpl_echange._answer_data = false;
            scan_power._scan();
            // Once the service stops, Host.step destroys it and removes it from services, which
            // ends the wait.
            assertTrue(host.runUntil(10000, () -> !host.services.containsKey("HH.Gateway.scan_power")));
            // An empty _ref_network means no network was kept to go back to.
            assertEquals("", scan_power._ref_network);
        } finally {
            System.clearProperty("gateway.wifi.file");
        }
    }

    /** On below the set point, off at or above it; the set point is the lower of SetTemp and MaxTemp, or MaxTemp alone in limit mode. */
    @Test
    public void onOffDecisionAgainstSetPointAndLimits() throws Exception {
        // With SetTemp 23 and MaxTemp 25 the set point is 23: 22.9 gives 1, and 23.0 gives 0.
        setup(SENSOR, device("25", "23", 1, "R1", "", 5, ""));
        assertEquals("5;1;Salon;R1;22.9;1", power("T=22.9"));
        assertEquals("5;1;Salon;R1;23.0;0", power("T=23.0"));
        // MaxTemp 20 is below SetTemp 23, so the set point is 20, and 21.0 gives 0.
        setup(SENSOR, device("20", "23", 1, "R1", "", 5, ""));
        assertEquals("5;1;Salon;R1;21.0;0", power("T=21.0"));
        // Control_Type 2 is limit mode: MaxTemp 20 alone counts, so 19.5 gives 1 and 20.5 gives 0.
        setup(SENSOR, device("20", "23", 2, "R1", "", 5, ""));
        assertEquals("5;1;Salon;R1;19.5;1", power("T=19.5"));
        assertEquals("5;1;Salon;R1;20.5;0", power("T=20.5"));
        // a second relay gets the same decision, in one record of the same layout with the entry's id
        setup(SENSOR, device("25", "23", 1, "R1", "", 5, "R2"));
        assertEquals("5;1;Salon;R1;24.0;0 5;1;Salon;R2;24.0;0", power("T=24.0"));
        assertEquals("5;1;Salon;R1;22.0;1 5;1;Salon;R2;22.0;1", power("T=22.0"));
    }

    /** The frame to the plug (length, header byte, command in one autokey stream) and the answer decoded. */
    @Test
    public void plugFrameBothWays() throws Exception {
        // The buffer is cleared so that _subarray(0) returns just this frame.
        scan_power._bb._clear();
        // The text lacks its opening brace; the decode below expects the full JSON, so the header
        // byte is encoded in the same key stream, ahead of the text.
        scan_power._encode_data(new byte[] {(byte) 0xD0}, "\"system\":{\"get_sysinfo\":{}}}");
        byte[] frame = scan_power._bb._subarray(0);
        // The first four bytes are the big-endian length of the rest of the frame.
        assertEquals(frame.length - 4, ByteBuffer.wrap(frame).getInt());
        assertEquals("{\"system\":{\"get_sysinfo\":{}}}", decrypt(frame, 4));
        host.app.startService(new Intent(host.app, tpl_echange.class));
        host.step();
        String answer = "{\"system\":{\"set_relay_state\":{\"err_code\":0}}}";
        // The answer is built the way the plug sends it: a 4-byte length, then the encoded bytes.
        // The length is answer.length() because the text is ASCII.
        tpl_echange._newdata(ByteBuffer.allocate(4 + answer.length()).putInt(answer.length()).put(encrypt(answer)).array());
        assertEquals(answer, tpl_echange._response_data_device);
        assertTrue(tpl_echange._answer_data);
    }

    /** The plug's state, asked over its own protocol. */
    static JSONObject plug() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 9999)) {
            byte[] q = encrypt("{\"system\":{\"get_sysinfo\":{}}}");
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // writeInt sends the 4-byte big-endian length before the encoded query.
            out.writeInt(q.length);
            out.write(q);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The length is read first, then exactly that many bytes; decrypt starts at 0 because
            // no prefix remains.
            byte[] a = new byte[in.readInt()];
            in.readFully(a);
            return new JSONObject(decrypt(a, 0)).getJSONObject("system").getJSONObject("get_sysinfo");
        }
    }

    /** The plug's relay state, asked over its own protocol; usable in a runUntil condition. */
    static int relayState() {
        try {
            return plug().getInt("relay_state");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The plug's XOR autokey from 171. */
    static byte[] encrypt(String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int key = 171;
        // Each output byte is the key XOR the input byte, and it becomes the next key: c0 = 171 ^
        // p0, c1 = c0 ^ p1. The & 0xff keeps the key in 0..255 despite signed bytes.
        for (int i = 0; i < b.length; i++) b[i] = (byte) (key ^= b[i] & 0xff);
        return b;
    }

    static String decrypt(byte[] b, int from) {
        byte[] p = new byte[b.length - from];
        int key = 171;
        for (int i = from; i < b.length; i++) {
            // This undoes encrypt: plaintext = cipher ^ previous cipher byte, with 171 before the
            // first. from skips a prefix such as a 4-byte length.
            p[i - from] = (byte) ((b[i] & 0xff) ^ key);
            key = b[i] & 0xff;
        }
        return new String(p, StandardCharsets.UTF_8);
    }

    static String bleLog() {
        // The messages are joined with newlines in logging order, so indexOf can compare the order
        // of writes.
        return ShadowLog.getLogsForTag("BLE-stub").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }
}
