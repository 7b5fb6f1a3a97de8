package adr.stringfunctions;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the StringFunctions library's class: the only function the app calls, _vvvv5, is
 * Mid (a substring from a 1-based start, of the given length).
 */
public class stringfunctions {
    public String _initialize(BA ba) {
        return "";
    }

    public String _vvvv5(String text, int start, int length) {
        return text.substring(start - 1, start - 1 + length);
    }
}
