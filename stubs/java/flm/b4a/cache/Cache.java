package flm.b4a.cache;

/**
 * Stand-in for the Cache library's Cache type: the app only declares a field of it and calls
 * nothing on it, so it is empty.
 */
public class Cache {
}
