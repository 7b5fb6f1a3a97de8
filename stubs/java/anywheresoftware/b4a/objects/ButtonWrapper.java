package anywheresoftware.b4a.objects;

import android.widget.Button;

/** Stand-in for the B4A runtime's ButtonWrapper: a Button that a layout binds. */
public class ButtonWrapper extends ViewWrapper<Button> {
}
