package com.hp.lft.sdk.internal;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * Copies the items into an array of the given type; null gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] castAll(Class<T> type, Object[] items) {
        if (items == null) {
            return null;
        }
        T[] result = (T[]) Array.newInstance(type, items.length);
        for (int i = 0; i < items.length; i++) {
            result[i] = type.cast(items[i]);
        }
        return result;
    }
}
