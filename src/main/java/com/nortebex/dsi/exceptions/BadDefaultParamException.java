/*
 * Reports an invalid parameter default as an ErrorException with the general-error diagnostic
 * state and native code 0.
 */
package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A parameter's default value is not valid.
 */
public class BadDefaultParamException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public BadDefaultParamException(String message) {
        super(DiagState.DIAG_GENERAL_ERROR, message, 0);
    }
}
