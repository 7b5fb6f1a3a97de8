/*
 * Launches main through Host and checks two start-up results. Once the agent's BA exists, the
 * version label must contain "1". After 3 s more, the next scheduled alarm must target the agent.
 */
package HH.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainShowsVersionAndAgentSetsItsAlarm() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            main activity = host.launch();
            assertTrue(host.runUntil(20000, () -> agent.processBA != null));
            TextView version = (TextView) main.mostCurrent._lblversion.getObject();
            assertTrue(version.getText().toString().contains("1"));
            host.run(3000);
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The alarm's intent names the agent's receiver, whose class name is the agent's plus
            // "$agent_BR". The suffix is stripped before comparing.
            assertEquals(agent.class.getName(), shadowOf(shadowOf(am).peekNextScheduledAlarm().operation)
                    .getSavedIntent().getComponent().getClassName().replace("$agent_BR", ""));
        }
    }
}
