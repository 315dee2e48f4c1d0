/*
 * Turns an engine error code, message and cause into a replay exception, as one shared instance
 * that holds no state.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.ReplayBrowserNotInstalledException;

/**
 * Maps the engine's error codes to replay exceptions.
 */
public class ReplayExceptionFactory implements ExceptionFactory<ReplayExceptionInfo> {
    /** The engine's code for a browser type that it does not offer. */
    public static final int BROWSER_NOT_INSTALLED = -119;

    private static final ReplayExceptionFactory instance = new ReplayExceptionFactory();

    public static ReplayExceptionFactory getInstance() {
        return instance;
    }

    @Override
    public GeneralLeanFtException createOrDefault(ReplayExceptionInfo info) {
        // A null message falls back to the code; for example, code -5 with no message gives
        // "Replay failed with error -5".
        String message = info.getErrorMessage() != null ? info.getErrorMessage() : "Replay failed with error " + info.getErrorCode();
        // Only code -119 selects the browser-not-installed exception; every other code, zero
        // included, gives a general replay exception.
        GeneralLeanFtException exception = info.getErrorCode() == BROWSER_NOT_INSTALLED
                ? new ReplayBrowserNotInstalledException(message) : new GeneralReplayException(message);
        // The cause is attached just when one was given.
        if (info.getCause() != null) {
            exception.initCause(info.getCause());
        }
        return exception;
    }
}
