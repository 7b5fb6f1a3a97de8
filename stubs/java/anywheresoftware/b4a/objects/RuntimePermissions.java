package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the B4A runtime's RuntimePermissions: Check reads the app's real grant state;
 * CheckAndRequest raises activity_permissionresult(permission, granted) with it, through the
 * activity's BA, on the main thread.
 */
public class RuntimePermissions {
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void CheckAndRequest(BA ba, String permission) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        (activityBA != null ? activityBA : ba).raiseEventFromDifferentThread(null, null, 0,
                "activity_permissionresult", false, new Object[] {permission, Check(permission)});
    }
}
