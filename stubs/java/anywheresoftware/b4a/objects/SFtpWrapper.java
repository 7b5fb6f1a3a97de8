package anywheresoftware.b4a.objects;

/**
 * Stand-in for the SFtp library's SFtp type: the app only declares a field of it and calls nothing
 * on it, so it is empty.
 */
public class SFtpWrapper {
}
