// Stand-in for the XUI Views library's SwiftButton (stubs/: not the real library); what it does is told above the class.
package HH.Gateway;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Stand-in for the XUI Views library's SwiftButton: a raised button, built on the base view that
 * the layout gives it, whose face has the primary colour over an edge of the secondary colour. It
 * raises EVENT_Click when clicked.
 */
public class swiftbutton {
    private BA ba;
    private String eventName;
    private ViewGroup edge;
    private TextView face;

    public String _initialize(BA ba, Object callBack, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        return "";
    }

    /** The face shows the text of the designer's label. */
    public String _designercreateview(Object base, Object label, Map props) {
        edge = (ViewGroup) base;
        face = new TextView(edge.getContext());
        face.setText(((TextView) label).getText());
        face.setTextColor(Colors.White);
        face.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = (int) (4 * edge.getResources().getDisplayMetrics().density);
        edge.addView(face, lp);
        edge.setOnClickListener(v -> ba.raiseEventFromUI(this, eventName + "_click"));
        return "";
    }

    public String _setcolors(int primary, int secondary) {
        face.setBackgroundColor(primary);
        edge.setBackgroundColor(secondary);
        return "";
    }
}
