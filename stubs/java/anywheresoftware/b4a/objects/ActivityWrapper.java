// Stand-in for the B4A runtime's ActivityWrapper (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Stand-in for the B4A runtime's ActivityWrapper: the activity's root view (its BALayout) and the
 * loading of layouts into it. A layout is res/layout/NAME.xml; each view's android:tag is its B4A
 * name, which binds it to the activity's field _NAME and its events to the subs NAME_EVENT.
 */
public class ActivityWrapper extends ViewWrapper<BALayout> {

    public ActivityWrapper(BA ba, String name) {
        reinitializeForShell(ba, name);
    }

    /** Takes the activity's root view, the one view that its content holds. */
    public void reinitializeForShell(BA ba, String name) {
        ViewGroup content = ba.activity.findViewById(android.R.id.content);
        setObject((BALayout) content.getChildAt(0));
    }

    public void LoadLayout(String name, BA ba) throws Exception {
        Activity activity = ba.activity;
        int id = activity.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "layout",
                activity.getPackageName());
        View root = LayoutInflater.from(activity).inflate(id, getObject(), false);
        getObject().addView(root);
        ArrayList<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views)
            bind(v, ((String) v.getTag()).toLowerCase(Locale.ROOT), activity, ba);
    }

    private static void collect(View v, ArrayList<View> views) {
        if (v.getTag() instanceof String)
            views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), views);
        }
    }

    /**
     * Sets the module's field _NAME to the view: a wrapper gets the view as its object; a custom
     * view class is initialized with the module as its callback and built on the view as its base.
     */
    @SuppressWarnings("unchecked")
    private static void bind(View v, String name, Object module, BA ba) throws Exception {
        if (v instanceof Button)
            v.setOnClickListener(sender -> ba.raiseEventFromUI(sender, name + "_click"));
        Field f;
        try {
            f = module.getClass().getField("_" + name);
        } catch (NoSuchFieldException e) {
            return;
        }
        Object o = f.get(module);
        if (o == null)
            o = f.getType().getDeclaredConstructor().newInstance();
        if (o instanceof AbsObjectWrapper) {
            ((AbsObjectWrapper<Object>) o).setObject(v);
        } else {
            TextView label = new TextView(v.getContext());
            label.setText(v.getContentDescription());
            Map props = new Map();
            props.Initialize();
            Class<?> c = o.getClass();
            c.getMethod("_initialize", BA.class, Object.class, String.class).invoke(o, ba, module, name);
            c.getMethod("_designercreateview", Object.class, Object.class, Map.class).invoke(o, v, label, props);
        }
        f.set(module, o);
    }
}
