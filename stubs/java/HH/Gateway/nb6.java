package HH.Gateway;

/**
 * Stand-in for the NB6 notification builder class: the app only declares a field of it and calls
 * nothing on it, so it is empty.
 */
public class nb6 {
}
