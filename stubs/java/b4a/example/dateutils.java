package b4a.example;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the DateUtils library's code module: process globals and the conversion of Unix
 * time (seconds) to ticks (milliseconds).
 */
public class dateutils {
    public static String _process_globals() {
        return "";
    }

    public static long _unixtimetoticks(BA ba, long unixTime) {
        return unixTime * 1000L;
    }
}
