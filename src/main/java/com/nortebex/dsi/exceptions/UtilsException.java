/*
 * Reports a failed data-engine utility, such as a missing parameter value, as an ErrorException
 * with general-error state and native code 0.
 */
package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A utility of the data engine failed.
 */
public class UtilsException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public UtilsException(String message) {
        super(DiagState.DIAG_GENERAL_ERROR, message, 0);
    }
}
