package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the B4A runtime's Typeface keyword: MATERIALICONS is the icon font in the app's assets.
 * That file is cut from DejaVu Sans: its clockwise arrow serves as the refresh icon at U+E5D5, the
 * one icon the app shows.
 */
public class TypefaceWrapper {
    private static Typeface materialIcons;

    public static Typeface getMATERIALICONS() {
        if (materialIcons == null)
            materialIcons = Typeface.createFromAsset(BA.applicationContext.getAssets(), "materialicons-regular.ttf");
        return materialIcons;
    }
}
