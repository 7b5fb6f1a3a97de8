/*
 * Drives the app under Robolectric through step, which run and runUntil repeat against real time.
 * step idles the main looper and destroys services whose stop intents are queued. It then builds
 * or reuses a ServiceController for each queued start, fires alarms that are due, and echoes new
 * "B4A" log lines. The constructor prepares a fresh server folder, a fixed ANDROID_ID and granted
 * permissions, and starts four servers whose closers close shuts down after destroying the
 * services.
 */
package HH.Gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

/**
 * Plays Android's part for the app under Robolectric, and no more: starts the stand-in servers
 * and devices, launches the main activity, creates, starts and destroys the services the app
 * starts and stops, fires the alarms it sets, and keeps the clock moving.
 */
public class Host implements AutoCloseable {
    public final Application app;
    /**
     * Controllers are keyed by service class name; tests check a key's presence to see whether a
     * service is running.
     */
    public final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
    public ActivityController<main> activity;
    private final List<AutoCloseable> standins = new ArrayList<>();
    /**
     * Counts the "B4A" log lines already printed, so step prints only the new ones.
     */
    private int logged;

    /** Copies the sample server folder to target/server-run and starts the stand-ins on it. */
    public Host(Application app) throws Exception {
        this.app = app;
        Path server = Paths.get("target/server-run");
        // REPLACE_EXISTING overwrites earlier tests' changes with the sample files.
        copy(Paths.get("stubs/server"), server);
        // The app's side reads this property to find the server folder.
        System.setProperty("gateway.server.dir", server.toString());
        // The operator registers this gateway's MAC in the localisation file.
        Path loc = server.resolve("Customers/user/Localisation.json");
        // The placeholder GATEWAYMAC becomes the Wi-Fi MAC without colons, so "AA:BB:..." is
        // written as "AABB...".
        Files.writeString(loc, Files.readString(loc).replace("GATEWAYMAC",
                collecte_data_sensor.getWifiMacAddress().replace(":", "")));
        // A fixed ANDROID_ID gives code that reads it a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // 4096 is PackageManager.GET_PERMISSIONS, so requestedPermissions is filled and every
        // permission the manifest asks for is granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), 4096).requestedPermissions);
        standins.add(standin.FileServer.start());
        standins.add(standin.Hs110Plug.start());
        standins.add(standin.ShellyRelay.start());
        standins.add(standin.MqttDevices.start());
    }

    static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each directory is created
            // before the files copied into it. The relative part is resolved as a string so that
            // paths from different file systems can be combined.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public main launch() {
        // setup takes the activity through create, start and resume, so its views exist when the
        // method returns.
        activity = Robolectric.buildActivity(main.class).setup();
        return activity.get();
    }

    /** Runs the app for the given time, in steps of 50 ms of real time. */
    public void run(long millis) {
        // The deadline is measured in real time, not in looper time.
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            long t0 = System.nanoTime();
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the run early without a last step.
                return;
            }
            // The looper clock moves by the real time the step and sleep took, so delayed messages
            // fall due as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - t0));
        }
        // One last step after the deadline handles work queued during the final sleep.
        step();
    }

    /** Runs until the condition holds or the time is out; tells whether it held. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            // The condition is checked before each 100 ms run; a last check after the deadline
            // counts a condition met during the final run.
            if (condition.getAsBoolean()) return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    void step() {
        // Idling first lets posted work queue its service intents before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Stops are handled before starts, so a service stopped and started in the same step is
        // destroyed and then rebuilt from scratch.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> sc = services.remove(intent.getComponent().getClassName());
            if (sc != null) sc.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.get(name);
            try {
                if (sc == null) {
                    // The controller is built with the intent and created once; later starts of
                    // the same name reuse it.
                    sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, sc);
                }
                // Every start goes in with flags 0 and start id 1.
                sc.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Idling after each start lets its work run before the next intent is handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are compared with the wall clock, so an alarm set for a time already passed
            // fires on the next step.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("B4A");
        for (; logged < logs.size(); logged++) System.out.println(logs.get(logged).msg);
    }

    /** Writes the main screen as a PNG. */
    public void screenshot(String file) throws Exception {
        // launch must have been called, or activity is null; a view with zero width or height
        // makes createBitmap throw.
        android.view.View view = activity.get().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public void close() throws Exception {
        // Services are destroyed before the servers close, so no service's shutdown finds its
        // server already gone.
        for (ServiceController<? extends Service> sc : services.values()) sc.destroy();
        for (AutoCloseable c : standins) c.close();
        anywheresoftware.b4a.BA.endRun();
    }
}
