/*
 * Reports a statement that failed to execute as an ErrorException with the general-error
 * diagnostic state and native code 0.
 */
package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A statement could not be executed.
 */
public class ExecutingException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public ExecutingException(String message) {
        super(DiagState.DIAG_GENERAL_ERROR, message, 0);
    }
}
