package HH.Gateway;

/**
 * Stand-in for the HttpUtils2 library's HttpUtils2Service module: the app only runs its process
 * globals at start; the requests themselves are made by httpjob.
 */
public class httputils2service {
    public static String _process_globals() {
        return "";
    }
}
