/*
 * Reports a statement that could not be parsed as an ErrorException with the general-error
 * diagnostic state and native code 0.
 */
package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A statement could not be parsed.
 */
public class ParsingException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public ParsingException(String message) {
        super(DiagState.DIAG_GENERAL_ERROR, message, 0);
    }
}
