/*
 * Runs the app under Robolectric and checks the agent over simulated time. It covers the time zone
 * it sets, the Life.txt and LogFile.txt files it writes, the parameter and encryption helpers, the
 * APK download, and which worker each wake-up starts. Full-run tests go through Host, which
 * launches main and advances time until a condition holds. The others reset agent.processBA,
 * create the agent service directly and call its subs with a fixed SystemClock. Log checks read
 * the B4A tag captured by ShadowLog, and files are looked up in the app's external files folder.
 */
package HH.Gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.TreeSet;

/** The agent's schedule and time zone, the log capture, the parameter files and the APK update. */
@RunWith(RobolectricTestRunner.class)
public class AgentScheduleTest {
    /**
     * Reference for the expected UTC offset, computed with the JDK's own zone rules.
     */
    private static final ZoneId EUROPE = ZoneId.of("Europe/Paris");

    /**
     * True if any captured B4A log line contains the text. count gives how many do, so a snapshot
     * can detect new entries.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static long count(String text) {
        return ShadowLog.getLogsForTag("B4A").stream().filter(l -> l.msg.contains(text)).count();
    }

    private static File external(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    @Test
    public void agentSetsTheZoneWritesLifeAndComesBackEveryTwoSeconds() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            host.launch();
            File life = external("Life.txt");
            assertTrue(host.runUntil(20000, life::exists));
            // Whole hours of the Paris offset now. For example, 7200 s in summer gives 2, so the
            // agent must have logged "Heure UTC + 2H".
            int hours = EUROPE.getRules().getOffset(Instant.now()).getTotalSeconds() / 3600;
            assertTrue(logged("Heure UTC + " + hours + "H"));
            SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy");
            // Today's date in that fixed offset. Life.txt must begin with it.
            day.setTimeZone(TimeZone.getTimeZone(ZoneOffset.ofHours(hours)));
            assertTrue(Files.readString(life.toPath()).startsWith(day.format(System.currentTimeMillis())));
            // Snapshot of start logs. 5 s of simulated time must add at least two starts, which
            // matches a 2 s period (at 2 s and 4 s).
            long starts = count("** Service (agent) Start **");
            host.run(5000);
            assertTrue(count("** Service (agent) Start **") - starts >= 2);
        }
    }

    @Test
    public void logviewerCopiesTheLogAgainAfterDeletionAndRestart() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            logviewer.mostCurrent = null; // not left alive by an earlier test in this sandbox
            host.launch();
            collecte_data_sensor._tracelog = true; // the localisation's Home1Log
            File log = external("LogFile.txt");
            assertTrue(host.runUntil(20000, log::exists));
            assertTrue(log.delete());
            // After deletion, the log file must reappear within 5 s.
            assertTrue(host.runUntil(5000, log::exists));
            // Stopped, logviewer closes (and flushes) its writer; the agent starts it again.
            Intent viewer = new Intent(host.app, logviewer.class);
            host.app.stopService(viewer);
            host.run(500);
            // Length after the first flush. The final comparison shows the restarted viewer added
            // to the same file.
            long first = log.length();
            assertTrue(Files.readString(log.toPath()).contains("B4A"));
            // Waits for the agent to start logviewer again. Then 3 s of logging build up before
            // tracing is turned off and the viewer is stopped to flush.
            assertTrue(host.runUntil(5000, () -> host.services.containsKey("HH.Gateway.logviewer")));
            host.run(3000);
            collecte_data_sensor._tracelog = false;
            host.app.stopService(viewer);
            host.run(500);
            assertTrue(log.length() > first);
        }
    }

    @Test
    public void paramWritesReadsAndEncryptsWithTheDeviceKey() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            agent.processBA = null; // a new process (the sandbox keeps the app's statics between tests)
            Robolectric.buildService(agent.class).create();
            BA ba = agent.processBA;
            List lines = new List();
            lines.Initialize();
            lines.Add("Salon;1");
            lines.Add("Cuisine;2");
            // The second write, with true, adds to the first: the read below returns both copies
            // of the two lines.
            param._write_file_setup(ba, lines, "setup.txt", false);
            param._write_file_setup(ba, lines, "setup.txt", true);
            param._read_file_setup(ba, "setup.txt");
            assertEquals(Arrays.asList("Salon;1", "Cuisine;2", "Salon;1", "Cuisine;2"), param._list_read.getObject());
            param._write_json_file(ba, "conf.json", "{\"TimeAutoChange\":0,\"Name\":\"Gateway\"}");
            param._read_jsonfilemap(ba, "conf.json");
            assertEquals("Gateway", param._parammap.Get("Name"));
            param._write_json_file(ba, "list.json", "[{\"a\":1},{\"b\":2}]");
            Object[] read = new Object[1];
            // _read_jsonfile is resumable. WaitFor registers this callback for its complete event,
            // and idling the main looper lets the sub finish and hand over the list.
            BA.ResumableSub waiter = new BA.ResumableSub() {
                @Override
                public void resume(BA b, Object[] result) {
                    read[0] = result[0];
                }
            };
            Common.WaitFor("complete", ba, waiter, jsonfileaction._read_jsonfile(ba, "list.json"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, ((List) read[0]).getSize());

            // The stored bytes are checked by a separate JDK AES/CBC/PKCS5Padding decryption,
            // using the same 16 bytes as key and IV. They are then checked by the app's own
            // _decrypt_file.
            param._encryt_file(ba, "secret text", "secret.enc");
            byte[] stored = Files.readAllBytes(external("secret.enc").toPath());
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = "a1b2c3d4e5f60718".getBytes("UTF-8");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(key));
            assertArrayEquals("secret text".getBytes("UTF-8"), aes.doFinal(stored));
            assertEquals("secret text", param._decrypt_file(ba, 0, "secret.enc"));
        }
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedAndItsFailedInstallDoesNotStopTheRun() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            // Server folder used by the test run. The finally block deletes both files written
            // here, so later tests find no pending version.
            Path customers = Path.of("target/server-run/Customers");
            Files.writeString(customers.resolve("SoftVersion.json"),
                    "{\"GVersion\":2,\"GName\":\"1.0\",\"GAPK\":\"gateway.apk\"}");
            Files.createDirectories(customers.resolve("Versions"));
            byte[] apk = "PK new gateway version".getBytes("UTF-8");
            Files.write(customers.resolve("Versions/gateway.apk"), apk);
            host.launch();
            // Allows up to 60 s of simulated time for the agent to treat GVersion 2 as newer,
            // fetch the file and log the download.
            assertTrue(host.runUntil(60000, () -> logged("APK T\u00e9l\u00e9charg\u00e9")));
            // kept in the app's private folder, out of other apps' reach, not in shared storage
            assertArrayEquals(apk, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gateway.apk").toPath()));
            assertFalse(external("gateway.apk").exists());
            // The version step is over: the run goes on with the local configuration.
            long conf = count("Nouvelle conf local");
            // A new local-configuration log after the snapshot shows the run went on although the
            // install could not take place.
            assertTrue(host.runUntil(10000, () -> count("Nouvelle conf local") > conf));
        } finally {
            Files.delete(Path.of("target/server-run/Customers/SoftVersion.json"));
            Files.delete(Path.of("target/server-run/Customers/Versions/gateway.apk"));
        }
    }

    /** The time zone on dates around both changes (last Sunday of March and October, 01:00 UTC). */
    @Test
    @Config(instrumentedPackages = "anywheresoftware.b4a.keywords")
    public void timeZoneFollowsTheEuropeanSummerTimeRule() throws Exception {
        agent.processBA = null; // a new process (the sandbox keeps the app's statics between tests)
        Robolectric.buildService(agent.class).create();
        // With 0 the offset must follow the European rule. With 3, further down, it is forced to a
        // fixed value.
        collecte_data_sensor._timeautochange = 0;
        // Sorted, so the clock only moves forward and the 2024 date is checked first.
        TreeSet<Long> dates = new TreeSet<>();
        for (int year : new int[] {2025, 2026, 2027, 2028, 2030}) {
            for (int month : new int[] {3, 10}) {
                // Both months have 31 days, so lastInMonth from the 31st gives the changeover
                // Sunday, for example 29 March 2026.
                LocalDate sunday = LocalDate.of(year, month, 31).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY));
                for (int d = 20; d <= 31; d++)
                    dates.add(LocalDate.of(year, month, d).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
                // Half an hour on either side of the 01:00 UTC change. On 29 March 2026, 00:30
                // expects UTC+1 and 01:30 expects UTC+2; in October it is the reverse.
                dates.add(sunday.atTime(0, 30).toInstant(ZoneOffset.UTC).toEpochMilli());
                dates.add(sunday.atTime(1, 30).toInstant(ZoneOffset.UTC).toEpochMilli());
                dates.add(sunday.plusDays(7).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
            }
        }
        // First, a process started in the last week of October before the change, in the device's zone.
        dates.add(Instant.parse("2024-10-25T12:00:00Z").toEpochMilli());
        ArrayList<String> wrong = new ArrayList<>();
        for (long t : dates) {
            SystemClock.setCurrentTimeMillis(t);
            agent._controltimezone();
            int expected = EUROPE.getRules().getOffset(Instant.ofEpochMilli(t)).getTotalSeconds() / 3600;
            if (DateTime.getTimeZoneOffset() != expected)
                wrong.add(Instant.ofEpochMilli(t) + " UTC+" + DateTime.getTimeZoneOffset());
        }
        assertEquals(new ArrayList<String>(), wrong);
        collecte_data_sensor._timeautochange = 3;
        agent._controltimezone();
        // With a fixed setting, the offset is taken as it is, whatever the date.
        assertEquals(3.0, DateTime.getTimeZoneOffset(), 0);
        // Statics survive between tests in this sandbox, so the automatic mode is restored.
        collecte_data_sensor._timeautochange = 0;
    }

    /**
     * Drains Robolectric's queue of started or stopped service intents. Each call empties the
     * queue, so calling it before an action discards earlier entries. Short names such as
     * ".logviewer" lose the leading dot.
     */
    private static ArrayList<String> started(boolean stopped) {
        ArrayList<String> names = new ArrayList<>();
        Intent i;
        while ((i = stopped ? shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            names.add(i.getComponent().getShortClassName().replace(".", ""));
        return names;
    }

    /** Each agent start picks at most one task, only while every worker is idle. */
    @Test
    @Config(instrumentedPackages = "anywheresoftware.b4a.keywords")
    public void agentPicksOneTaskWhenWorkersAreIdle() throws Exception {
        // A fixed summer instant, so each step below is an exact offset from t0.
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-06-01T08:00:00Z").toEpochMilli());
        agent.processBA = null; // a new process (the sandbox keeps the app's statics between tests)
        Robolectric.buildService(agent.class).create();
        agent._process_globals(); // the timers start now
        collecte_data_sensor._delaystartanalyze = 0;
        long t0 = DateTime.getNow();
        started(false);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        // 3 s after start, nothing is started and the next wake-up is set 2 s ahead.
        SystemClock.setCurrentTimeMillis(t0 + 3000);
        agent._service_start(null);
        assertEquals(new ArrayList<String>(), started(false));
        assertEquals(DateTime.getNow() + 2000, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());

        // At 6 s the account step is picked and runs in collecte_data_sensor.
        SystemClock.setCurrentTimeMillis(t0 + 6000);
        agent._service_start(null);
        assertTrue(started(false).contains("collecte_data_sensor"));
        assertEquals(agent._configaccount, agent._type_file);

        // At 31 s the command file comes next.
        SystemClock.setCurrentTimeMillis(t0 + 31000);
        agent._service_start(null);
        assertEquals(agent._command_file, agent._type_file);

        // At 600001 ms, 1 ms past ten minutes, the sensor data measurement is picked. With tracing
        // on, logviewer is started as well.
        SystemClock.setCurrentTimeMillis(t0 + 600001);
        collecte_data_sensor._tracelog = true;
        agent._service_start(null);
        assertEquals(agent._data_sensor_file, agent._type_file);
        assertTrue(started(false).containsAll(Arrays.asList("collecte_data_sensor", "logviewer")));
        // Life.txt holds the current time in DateTime's offset. The offset is converted from hours
        // to milliseconds (1 h = 3600000 ms) for SimpleTimeZone.
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        day.setTimeZone(new java.util.SimpleTimeZone((int) (DateTime.getTimeZoneOffset() * 3600000), "GMT"));
        assertEquals(day.format(DateTime.getNow()), Files.readString(external("Life.txt").toPath()).trim());

        // A worker still busy: nothing starts while the measurement is less than half a minute late,
        // then the workers are stopped.
        Robolectric.buildService(collecte_data_sensor.class).create();
        started(true);
        // Ten minutes plus 20 s later, the next measurement is 20 s late: nothing is started or
        // stopped.
        SystemClock.setCurrentTimeMillis(DateTime.getNow() + 600000 + 20000);
        agent._service_start(null);
        assertFalse(started(false).contains("collecte_data_sensor"));
        assertFalse(started(true).contains("collecte_data_sensor"));
        // 20 s more makes it 40 s late, and the three workers are stopped.
        SystemClock.setCurrentTimeMillis(DateTime.getNow() + 20000);
        agent._service_start(null);
        assertTrue(started(true).containsAll(Arrays.asList("collecte_data_sensor", "tpl_echange", "scan_power")));
    }
}
