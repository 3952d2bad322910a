package fr.beldelin.wear.watch.framework;

import java.util.HashMap;

/** Text formats of the widgets, by widget type. */
public class WidgetFormatter {

    private final HashMap<Integer, String> mFormats = new HashMap<>();

    public void addFormatter(int id, String format) {
        mFormats.put(id, format);
    }

    /** Returns "" while there is no value yet; a type without a format shows its first value. */
    public String format(int id, String... values) {
        if (values.length == 0) {
            return "";
        }
        return String.format(mFormats.getOrDefault(id, "%s"), (Object[]) values);
    }
}
