package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Stand-in for the B4A runtime's Intent type: wraps an android.content.Intent. */
public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public void Initialize(String action, String uri) {
        Intent i = new Intent(action);
        if (uri != null && uri.length() > 0)
            i.setData(Uri.parse(uri));
        setObject(i);
    }

    public int getFlags() {
        return getObject().getFlags();
    }

    public void setFlags(int flags) {
        getObject().setFlags(flags);
    }

    /** Sets the MIME type and keeps the data URI. */
    public void SetType(String type) {
        getObject().setDataAndType(getObject().getData(), type);
    }
}
