package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A value cannot be converted to the type asked for.
 */
public class IncorrectTypeException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public IncorrectTypeException(String message) {
        super(DiagState.DIAG_GENERAL_ERROR, message, 0);
    }
}
