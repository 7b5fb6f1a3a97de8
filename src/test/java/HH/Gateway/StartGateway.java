package HH.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with its stand-ins and runs it for -Dgateway.seconds (default 60), printing the
 * app's log; with -Dgateway.screenshot=FILE it writes the main screen as a PNG at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGateway {
    @Test
    public void start() throws Exception {
        try (Host host = new Host(RuntimeEnvironment.getApplication())) {
            host.launch();
            host.run(Long.getLong("gateway.seconds", 60) * 1000);
            String shot = System.getProperty("gateway.screenshot");
            if (shot != null) host.screenshot(shot);
        }
    }
}
