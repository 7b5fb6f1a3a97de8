package HH.Gateway;

import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Plays Android's part for PowerManager.reboot as on an unrooted device: the caller needs
 * android.permission.REBOOT (a platform-signature permission an installed app never holds), so the
 * call throws a SecurityException and nothing is rebooted.
 */
@Implements(PowerManager.class)
public class UnrootedPowerManager extends ShadowPowerManager {
    @Implementation
    @Override
    protected void reboot(String reason) {
        RuntimeEnvironment.getApplication().enforceCallingOrSelfPermission("android.permission.REBOOT", null);
        super.reboot(reason);
    }
}
