/*
 * Stand-in for the B4A Serial library; only its BluetoothAdmin is used: the device's Bluetooth
 * adapter, simulated in memory (on at start). Enable/Disable switch it and, after a short delay on
 * the main thread, raise <event>_statechanged(newState, oldState) (12 on, 10 off) on every admin
 * and StateChanged on every BleManager2 (whose state follows this one). Both return true, as the
 * adapter accepts the request.
 */
package anywheresoftware.b4a.objects;

import android.util.Log;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class Serial {

    public static class BluetoothAdmin {
        public static final int STATE_OFF = 10;
        public static final int STATE_ON = 12;
        static boolean on = true;
        private static boolean target = true;
        private static final java.util.List<BluetoothAdmin> admins = new ArrayList<>();
        private BA ba;
        private String event;

        public void Initialize(BA ba, String event) {
            this.ba = ba;
            this.event = event.toLowerCase();
            if (!admins.contains(this)) {
                admins.add(this);
            }
        }

        public boolean Enable() {
            change(true);
            return true;
        }

        public boolean Disable() {
            change(false);
            return true;
        }

        private static void change(final boolean want) {
            if (target == want) {
                return;
            }
            target = want;
            Log.i(BleManager2.TAG, "Bluetooth adapter turning " + (want ? "on" : "off"));
            BA.handler.postDelayed(() -> {
                if (on == want) {
                    return;
                }
                on = want;
                int now = want ? STATE_ON : STATE_OFF, old = want ? STATE_OFF : STATE_ON;
                for (BluetoothAdmin a : new ArrayList<>(admins)) {
                    a.ba.raiseEvent(a, a.event + "_statechanged", now, old);
                }
                BleManager2.adapterChanged();
            }, 500);
        }
    }
}
