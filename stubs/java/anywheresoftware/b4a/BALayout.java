package anywheresoftware.b4a;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the B4A runtime's BALayout: the activity's root view, into which layouts are loaded. */
public class BALayout extends FrameLayout {
    /** The display density that the activity gives at start. */
    public static float deviceScale = 1;

    public BALayout(Context context) {
        super(context);
    }

    public static void setDeviceScale(float scale) {
        deviceScale = scale;
    }
}
