package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Stand-in for the B4A runtime's StringBuilder type: wraps a java.lang.StringBuilder. */
public class StringBuilderWrapper extends AbsObjectWrapper<StringBuilder> {
    public void Initialize() {
        setObject(new StringBuilder());
    }

    public int getLength() {
        return getObject().length();
    }
}
