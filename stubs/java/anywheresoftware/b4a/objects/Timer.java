package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

/** Stand-in for the B4A runtime's Timer: raises {@code <event>_tick} on the main thread every Interval ms while enabled. */
public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (!enabled)
                return;
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent(Timer.this, event);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        BA.handler.removeCallbacks(tick);
        if (enabled)
            BA.handler.postDelayed(tick, interval);
    }

    public long getInterval() {
        return interval;
    }

    /** A new interval restarts the count of an enabled timer. */
    public void setInterval(long interval) {
        this.interval = interval;
        setEnabled(enabled);
    }
}
