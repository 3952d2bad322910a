package fr.beldelin.wear.watch.framework.bridge;

/** The values a widget shows, and its range from 0 to 1 where it has one (else below 0). */
public class BridgeData {

    protected String[] mValues = new String[0];
    protected float mRange = -1f;

    public String[] getValues() {
        return mValues;
    }

    public float getRange() {
        return mRange;
    }
}
