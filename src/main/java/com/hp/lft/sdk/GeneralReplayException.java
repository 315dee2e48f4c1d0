package com.hp.lft.sdk;

/**
 * The automation engine could not replay an operation; the engine's error code chooses the subtype.
 */
public class GeneralReplayException extends GeneralLeanFtException {

    public GeneralReplayException(String message) {
        super(message);
    }
}
