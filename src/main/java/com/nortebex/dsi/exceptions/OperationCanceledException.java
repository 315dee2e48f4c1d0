/*
 * Reports a cancelled operation as an ErrorException; unlike its sibling exceptions it carries the
 * operation-cancelled diagnostic state, with native code 0.
 */
package com.nortebex.dsi.exceptions;

import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

/**
 * The operation was cancelled.
 */
public class OperationCanceledException extends ErrorException {
    private static final long serialVersionUID = 1L;

    public OperationCanceledException(String message) {
        super(DiagState.DIAG_OPER_CANCELED, message, 0);
    }
}
