package com.hp.lft.verifications.internal;

/**
 * This is the ConditionalVerifyHandler interface, The UFT Framework when gets validation that involved
 * inner value verification (IsTrue, isFalse, IsNaN, Null),
 * create a object which implements this interface and uses it to get information about the kind of compare validations
 */
public interface ConditionalVerifyHandler {
    /**
     * Each method returns true when its check passes. message and description are passed in with
     * the value checked.
     */
    boolean isTrue(boolean actual, String message, String description);

    boolean isFalse(boolean actual, String message, String description);

    boolean isNotNull(Object actual, String message, String description);

    boolean isNull(Object actual, String message, String description);

    boolean isNullOrEmpty(String actual, String message, String description);

    boolean isNotNullOrEmpty(String actual, String message, String description);

    /**
     * The Iterable overloads sit beside the String ones, so a null literal argument needs a cast
     * to choose one.
     */
    boolean isNullOrEmpty(Iterable actual, String message, String description);

    boolean isNotNullOrEmpty(Iterable actual, String message, String description);

    boolean isNaN(double actual, String message, String description);
}
