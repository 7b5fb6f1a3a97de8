// Stand-in for the xCustomListView library's CustomListView (stubs/: not the real library); what it does is told above the class.
package b4a.example3;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Stand-in for the xCustomListView library's CustomListView: a scrolling vertical list of text
 * items, built on the base view that the layout gives it.
 */
public class customlistview {
    private LinearLayout items;

    public String _initialize(BA ba, Object callBack, String eventName) {
        return "";
    }

    public String _designercreateview(Object base, Object label, Map props) {
        ViewGroup parent = (ViewGroup) base;
        ScrollView scroll = new ScrollView(parent.getContext());
        items = new LinearLayout(parent.getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items);
        parent.addView(scroll);
        return "";
    }

    public String _clear() {
        items.removeAllViews();
        return "";
    }

    /** Adds a line showing text; the item's value is kept as the line's tag. */
    public String _addtextitem(Object text, Object value) {
        TextView line = new TextView(items.getContext());
        line.setText(BA.ObjectToCharSequence(text));
        line.setTag(value);
        items.addView(line);
        return "";
    }
}
