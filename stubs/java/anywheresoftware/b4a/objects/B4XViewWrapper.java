// Stand-in for the XUI library's B4XView (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for the XUI library's B4XView: one wrapper for any view, as main's layout fields use it. */
public class B4XViewWrapper extends ViewWrapper<View> {

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    public void setTextColor(int color) {
        ((TextView) getObject()).setTextColor(color);
    }

    /** The background colour; 0 (transparent) when the background is not a plain colour. */
    public int getColor() {
        Drawable background = getObject().getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgress(int value) {
        ((ProgressBar) getObject()).setProgress(value);
    }
}
