package HH.Gateway;

/**
 * Stand-in for the B4XCollections library's code module: the app only runs its process globals at
 * start and calls nothing else on it.
 */
public class b4xcollections {
    public static String _process_globals() {
        return "";
    }
}
