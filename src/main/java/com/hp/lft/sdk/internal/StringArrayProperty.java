package com.hp.lft.sdk.internal;

/**
 * A description property holding several texts, sent to the engine joined by a separator.
 */
public class StringArrayProperty {
    private final String[] items;
    private final String separator;

    public StringArrayProperty(String[] items, String separator) {
        this.items = items.clone();
        this.separator = separator;
    }

    public String[] getInnerArray() {
        return items.clone();
    }

    @Override
    public String toString() {
        return String.join(separator, items);
    }
}
