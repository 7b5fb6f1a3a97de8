package anywheresoftware.b4a;

import android.graphics.drawable.Drawable;

/** Stand-in for the B4A runtime's B4AMenuItem: an options-menu item that an activity shows. */
public class B4AMenuItem {
    public CharSequence title;
    public Drawable drawable;
    public boolean addToBar;
    public String eventName;
}
