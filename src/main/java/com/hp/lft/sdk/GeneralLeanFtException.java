package com.hp.lft.sdk;

/**
 * The base checked exception of the SDK: an operation that the SDK or the automation engine could not carry out.
 */
public class GeneralLeanFtException extends Exception {

    public GeneralLeanFtException(String message) {
        super(message);
    }
}
