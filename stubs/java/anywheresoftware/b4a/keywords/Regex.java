package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

/** Stand-in for the B4A runtime's Regex keyword, on java.util.regex. */
public class Regex {
    /** Splits around the pattern's matches; trailing empty strings are dropped. */
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }

    public static String Replace(String pattern, String text, String template) {
        return Pattern.compile(pattern).matcher(text).replaceAll(template);
    }
}
