package com.nortebex.support.exceptions;

/**
 * A general error with a message and a native error code.
 */
public class GeneralException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public GeneralException(String message, int nativeErrorCode) {
        super(DiagState.DIAG_GENERAL_ERROR, message, nativeErrorCode);
    }

    protected GeneralException(DiagState diagState, String message, int nativeErrorCode) {
        super(diagState, message, nativeErrorCode);
    }
}
