package fr.beldelin.wear.watch.framework.utils;

import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static float getWidthFromString(String text, Paint paint) {
        return paint.measureText(text);
    }

    /** Today's weekday, short when small, in US English when forced, else the device's language. */
    public static String getWatchDate(boolean small, boolean forcedUs) {
        return today(small ? "EEE" : "EEEE", forcedUs);
    }

    /** Today's month and day, the day first when european. */
    public static String getWatchMonth(boolean small, boolean european, boolean forcedUs) {
        String month = small ? "MMM" : "MMMM";
        return today(european ? "d " + month : month + " d", forcedUs);
    }

    private static String today(String pattern, boolean forcedUs) {
        return new SimpleDateFormat(pattern, forcedUs ? Locale.US : Locale.getDefault()).format(new Date());
    }
}
