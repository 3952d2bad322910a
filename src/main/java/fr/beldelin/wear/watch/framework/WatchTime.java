/*
 * Holds one Calendar in the default time zone; set moves it to an instant, and the getters read
 * the 24-hour hour, minute, second and millisecond from it.
 */
package fr.beldelin.wear.watch.framework;

import java.util.Calendar;

/** The time being drawn, in the device's time zone. */
public class WatchTime {

    private final Calendar mCalendar = Calendar.getInstance();

    public void set(long millis) {
        // Until the first set, the fields are those of the moment the object was created.
        mCalendar.setTimeInMillis(millis);
    }

    public int getHours() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return mCalendar.get(Calendar.SECOND);
    }

    public int getMilliSeconds() {
        return mCalendar.get(Calendar.MILLISECOND);
    }
}
