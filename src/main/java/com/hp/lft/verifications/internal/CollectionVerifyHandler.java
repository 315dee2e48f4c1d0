package com.hp.lft.verifications.internal;

/**
 * This is the CollectionVerifyHandler interface, The UFT Framework when gets validation that involved
 * collection-related comparison (AreEqual, Contains),
 * create a object which implements this interface and uses it to get information about the kind of collection-related comparison
 */
public interface CollectionVerifyHandler {
    /**
     * Returns true when the verification passes. message and description are passed in with both
     * values.
     */
    boolean areEqual(Iterable actual, Iterable expected, String message, String description);

    boolean contains(Iterable list, Object expected, String message, String description);
}
