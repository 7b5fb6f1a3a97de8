package HH.Gateway;

/** Stand-in for the XUI Views library's code module XUIViewsUtils: it has no process globals the app uses. */
public class xuiviewsutils {
    public static String _process_globals() {
        return "";
    }
}
