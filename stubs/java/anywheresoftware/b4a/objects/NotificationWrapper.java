package anywheresoftware.b4a.objects;

import android.app.Notification;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Stand-in for the B4A runtime's Notification type: the app only declares a field of it. */
public class NotificationWrapper extends AbsObjectWrapper<Notification> {
}
