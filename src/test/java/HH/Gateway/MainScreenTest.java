/*
 * Tests main's controls by clicking the activity's own views and reading labels, list lines and
 * "B4A" log lines. FreshProcess gives each test its own class loader, and UnrootedPowerManager
 * replaces the power manager. Before each test, launch builds a Host, starts main, waits for
 * agent's processBA and sets collecte_data_sensor's PowerIP to the local plug. click performs the
 * click and then runs the app for 100 ms, so the handlers and any services started by the click
 * get to run before the asserts.
 */
package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLog;


/** The main screen's controls, clicked on main's own views, with the stand-ins as devices. */
@RunWith(MainScreenTest.FreshProcess.class)
@Config(shadows = UnrootedPowerManager.class)
public class MainScreenTest {
    /**
     * Robolectric keeps one class loader for all tests of the same configuration, so the app's
     * statics (connections, services' state) would carry over: each test gets its own, as a new
     * process would.
     */
    public static class FreshProcess extends RobolectricTestRunner {
        public FreshProcess(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // The name "fresh." plus the method name differs for every test, so the configurations
            // differ and Robolectric builds a new loader for each; no class of that name needs to
            // exist.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("fresh." + method.getName()).build();
        }
    }

    private Host host;
    private main screen;

    @Before
    public void launch() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        screen = host.launch();
        // The wait of up to 20 s for agent's processBA comes before any test reads or sets the
        // app's fields.
        assertTrue(host.runUntil(20000, () -> agent.processBA != null));
        // The setup's PowerIP, as a measurement run leaves it.
        collecte_data_sensor._ip_power = "127.0.0.1";
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    private void click(AbsObjectWrapper<?> view) {
        ((View) view.getObject()).performClick();
        host.run(100);
    }

    private static String text(AbsObjectWrapper<?> view) {
        return ((TextView) view.getObject()).getText().toString();
    }

    private ViewGroup listLines() {
        // The list is found by its tag, and its lines sit two levels down, under the first child
        // of the first child.
        ViewGroup base = screen.getWindow().getDecorView().findViewWithTag("customlistview1");
        return (ViewGroup) ((ViewGroup) base.getChildAt(0)).getChildAt(0);
    }

    private static boolean logged(String part) {
        // String.valueOf turns a null message into "null", so contains never meets a null.
        return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> String.valueOf(l.msg).contains(part));
    }

    @Test
    public void onAndOffSwitchThePlug() throws Exception {
        click(screen._btn_on);
        // The wait ends on the plug's answer to set_relay_state; the relay is then read from the
        // plug's own port.
        assertTrue(host.runUntil(10000, () -> tpl_echange._response_data_device.contains("set_relay_state")));
        assertEquals(1, HeatingControlTest.relayState());
        click(screen._btn_off);
        assertTrue(host.runUntil(10000, () -> HeatingControlTest.relayState() == 0));
    }

    @Test
    public void restartShowsTheConsumptionUntilPressedAgain() throws Exception {
        // The test starts marked as running: the first press stops it, the second starts it.
        click(screen._btn_restart);
        click(screen._btn_restart);
        // The second press starts the readings: 230.4 V, with 0 mA and 0 W.
        assertTrue(host.runUntil(10000, () -> text(screen._lbl_volt).equals("230.4")));
        assertEquals("0", text(screen._lbl_ma));
        assertEquals("0", text(screen._lbl_watt));
        screen._lbl_volt.setText("");
        // The label refills within 6 s after being cleared, so the readings repeat.
        assertTrue(host.runUntil(6000, () -> text(screen._lbl_volt).equals("230.4")));
        // The third press stops the readings; 2.5 s lets any reading already under way land before
        // the label is cleared.
        click(screen._btn_restart);
        host.run(2500);
        screen._lbl_volt.setText("");
        host.run(3000);
        // The label stays empty for 3 s, so no reading follows the stop.
        assertEquals("", text(screen._lbl_volt));
    }

    @Test
    public void answersShowMilliUnitKeysFirstThenPlainOnes() throws Exception {
        // _answer_data true and _network set to the consumption request make _setstate_answer_data
        // read the answer as a reading.
        tpl_echange._answer_data = true;
        scan_power._network = main._tplink_get_conso;
        tpl_echange._response_data_device = "{\"emeter\":{\"get_realtime\":{\"voltage_mv\":231500,\"current_ma\":6480,"
                + "\"power_mw\":1499900,\"voltage\":1,\"current\":1,\"power\":1,\"err_code\":0}}}";
        main._setstate_answer_data();
        // The milli keys are used and the plain keys, all 1, are ignored: 231500 mV shows as 231.5
        // and 1499900 mW as 1499.9, while 6480 mA is shown as it is.
        assertEquals("231.5", text(screen._lbl_volt));
        assertEquals("6480", text(screen._lbl_ma));
        assertEquals("1499.9", text(screen._lbl_watt));
        tpl_echange._response_data_device = "{\"emeter\":{\"get_realtime\":{\"voltage\":229.87,\"current\":6.52,"
                + "\"power\":1498.2,\"err_code\":0}}}";
        main._setstate_answer_data();
        assertEquals("229.87", text(screen._lbl_volt));
        // With only plain keys, 229.87 keeps two decimals, current 6.52 is shown as 6.5, and
        // 1498.2 stays as it is.
        assertEquals("6.5", text(screen._lbl_ma));
        assertEquals("1498.2", text(screen._lbl_watt));
    }

    @Test
    public void aFailedCommandIsShown() throws Exception {
        tpl_echange._answer_data = false;
        scan_power._network = main._tplink_set_poweroff;
        main._setstate_answer_data();
        assertEquals("La commande a échoué", text(screen._lbl_info));
        // An answer that cannot be read fails the same way.
        screen._lbl_info.setText("");
        tpl_echange._answer_data = true;
        scan_power._network = main._tplink_get_conso;
        // This answer has no emeter section, so no reading can be taken from it.
        tpl_echange._response_data_device = "{\"system\":{\"err_code\":-1}}";
        main._setstate_answer_data();
        assertEquals("La commande a échoué", text(screen._lbl_info));
    }

    @Test
    public void log1ShowsTheLogListAndSwiftButtonClearsIt() throws Exception {
        collecte_data_sensor._list_log.Add("line one");
        collecte_data_sensor._list_log.Add("line two");
        // The lines are added to the list directly; the screen shows them within 4 s.
        assertTrue(host.runUntil(4000, () -> listLines().getChildCount() == 2));
        assertEquals("line two", ((TextView) listLines().getChildAt(1)).getText().toString());
        // The delay label shows agent._delta followed by " mn".
        assertEquals(agent._delta + " mn", text(screen._lbl_timedelay));
        screen.getWindow().getDecorView().findViewWithTag("swiftbutton1").performClick();
        host.run(100);
        // The button clears both the lines on screen and collecte_data_sensor's list.
        assertEquals(0, listLines().getChildCount());
        assertEquals(0, collecte_data_sensor._list_log.getSize());
    }

    @Test
    public void log1ColoursTheStatusByModeAndFillsTheListOnlyWhileTheSwitchIsOn() throws Exception {
        main._log1(1);
        assertEquals(Colors.Yellow, screen._lbl_gateway_statut.getColor());
        main._log1(2);
        assertEquals(Colors.Red, screen._lbl_gateway_statut.getColor());
        // Mode 0 gives green on this call and transparent on the next, as the following lines
        // show.
        main._log1(0);
        assertEquals(Colors.RGB(0, 255, 0), screen._lbl_gateway_statut.getColor());
        main._log1(0);
        assertEquals(Colors.Transparent, screen._lbl_gateway_statut.getColor());
        ((Switch) ((ViewGroup) screen.getWindow().getDecorView().findViewWithTag("b4xswitch1")).getChildAt(0)).setChecked(false);
        collecte_data_sensor._list_log.Add("hidden");
        main._log1(0);
        assertEquals(0, listLines().getChildCount());
    }

    @Test
    public void httpCommandTurnsTheRelayOn() {
        click(screen._btn_httpcommand);
        // The relay's JSON answer, logged under "B4A", shows "ison":true once it is on.
        assertTrue(host.runUntil(5000, () -> logged("\"ison\":true")));
    }

    @Test
    public void buttonTestStartsAMeasurementOrSaysItIsBusy() {
        click(screen._button_test);
        // The status turns red at once, and collecte_data_sensor is started with _type_file set to
        // the data-sensor kind.
        assertEquals(Colors.Red, screen._lbl_gateway_statut.getColor());
        assertTrue(host.runUntil(2000, () -> host.services.containsKey("HH.Gateway.collecte_data_sensor")));
        assertEquals(agent._data_sensor_file, agent._type_file);
        // A second press while the run is under way only logs the busy message.
        click(screen._button_test);
        assertTrue(logged("Désolé je suis occupé !"));
    }

    @Test
    public void buttonBatMakesTheAgentStartABatteryReading() {
        click(screen._button_bat);
        // The agent starts collecte_data_sensor with the battery kind and clears _bat_force.
        assertTrue(host.runUntil(15000, () -> agent._type_file == agent._info_battery
                && host.services.containsKey("HH.Gateway.collecte_data_sensor")));
        assertFalse(agent._bat_force);
    }

    @Test
    public void rootShellButtonsRunNothingHere() throws Exception {
        click(screen._btn_reboot);
        // The button writes the install command into the cache file "command", ending with exit.
        assertEquals("pm install -r " + File.Combine(File.getDirInternalCache(), "gateway.apk") + "\nexit",
                File.ReadString(File.getDirInternalCache(), "command"));
        click(screen._button_test2);
        assertEquals("reboot\nexit", File.ReadString(File.getDirInternalCache(), "command"));
        // The runner file feeds a command file to su; with no root shell here nothing runs, and
        // the activity keeps going.
        assertTrue(File.ReadString(File.getDirInternalCache(), "runner").startsWith("su < "));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wifiButtonRebootIsRefusedAsOnAnUnrootedDevice() {
        ((View) screen._btnwifi.getObject()).performClick();
        // The click only posts its work; idling runs it, and the reboot's SecurityException comes
        // out of idle.
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(logged("Error occurred in _btnwifi_click"));
        PowerManager pm = (PowerManager) screen.getSystemService(Context.POWER_SERVICE);
        // The error is logged by the click handler, and the power manager records no reboot.
        assertEquals(0, shadowOf(pm).getTimesRebooted());
    }
}
