package anywheresoftware.b4a;

/**
 * Stand-in for the B4A runtime's B4AActivity: the marker interface that B4A activity modules
 * implement. The app only names it in its activity's declaration.
 */
public interface B4AActivity {
}
