package com.hp.lft.sdk.internal;

/**
 * An engine error: its code, its message and the exception behind it, if any.
 */
public class ReplayExceptionInfo {
    private final int errorCode;
    private final String errorMessage;
    private final Throwable cause;

    public ReplayExceptionInfo(int errorCode, String errorMessage, Throwable cause) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getCause() {
        return cause;
    }
}
