// Stand-in for the XUI Views library's B4XSwitch (stubs/: not the real library); what it does is told above the class.
package HH.Gateway;

import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Stand-in for the XUI Views library's B4XSwitch: an on/off switch, built on the base view that
 * the layout gives it, that raises EVENT_ValueChanged(value) when the user turns it. It starts on,
 * so the log list it controls is shown.
 */
public class b4xswitch {
    private BA ba;
    private String eventName;
    private Switch view;

    public String _initialize(BA ba, Object callBack, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        return "";
    }

    public String _designercreateview(Object base, Object label, Map props) {
        ViewGroup parent = (ViewGroup) base;
        view = new Switch(parent.getContext());
        view.setText(((TextView) label).getText());
        view.setChecked(true);
        view.setOnCheckedChangeListener((button, checked) ->
                ba.raiseEventFromUI(this, eventName + "_valuechanged", checked));
        parent.addView(view);
        return "";
    }

    public boolean _getvalue() {
        return view.isChecked();
    }
}
