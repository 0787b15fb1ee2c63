/*
 * Stand-in for the board's real-time clock behind the alarm service's setTime (IAlarmManager,
 * service "alarm"), which Robolectric's alarm manager doesn't keep: the wall-clock time last set.
 * The start and the tests serve it as that service.
 */
package android.app;

public class RealTimeClock {

    private long offset;

    public synchronized boolean setTime(long millis) {
        offset = millis - System.currentTimeMillis();
        return true;
    }

    /**
     * The clock's time now.
     */
    public synchronized long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
