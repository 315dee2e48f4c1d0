package com.hp.lft.sdk;

/**
 * A text value of a description property.
 */
public class StringProperty {
    private final String value;

    public StringProperty(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
