/*
 * Looks up the package name and version through the application context on each call.
 */
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

/** Stand-in for the B4A runtime's Application keyword: the app's package and version, from PackageManager. */
public class B4AApplication {
    private static PackageInfo info() {
        try {
            return BA.applicationContext.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getPackageName() {
        return BA.applicationContext.getPackageName();
    }

    public static int getVersionCode() {
        return info().versionCode;
    }

    public static String getVersionName() {
        return info().versionName;
    }
}
