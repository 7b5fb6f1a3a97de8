package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Stand-in for the B4A runtime's ViewWrapper: the base of the wrappers of views. */
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    /** The last view id given out; the activity resets it before it loads its layout. */
    public static int lastId;
}
