package anywheresoftware.b4a;

import android.app.Dialog;

/** Stand-in for the B4A runtime's Msgbox: the message box that is open, dismissed when the activity pauses. */
public class Msgbox {
    public static boolean isDismissing;
    /** The open message box's dialog, or null. */
    public static Dialog dialog;

    public static void dismiss(boolean isDismissing) {
        if (dialog == null)
            return;
        Msgbox.isDismissing = isDismissing;
        dialog.dismiss();
        dialog = null;
    }
}
