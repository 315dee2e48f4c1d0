package com.nortebex.support.exceptions;

import com.nortebex.localization.MessageSource;

import java.util.Locale;

/**
 * An error of the driver: its diagnostic state, its native error code and its message.
 */
public class ErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final DiagState m_diagState;
    private final int m_nativeErrorCode;

    /**
     * @param diagState  The diagnostic state.
     * @param errorId    The message's error id.
     * @param messageKey The key of the message, filled in with the parameters.
     * @param parameters The message's parameters.
     */
    public ErrorException(DiagState diagState, int errorId, String messageKey, String[] parameters) {
        this(diagState, MessageSource.getDefault().loadMessage(Locale.getDefault(), errorId, messageKey, (Object[]) parameters), 0);
    }

    protected ErrorException(DiagState diagState, String message, int nativeErrorCode) {
        super(message);
        m_diagState = diagState;
        m_nativeErrorCode = nativeErrorCode;
    }

    public DiagState getDiagState() {
        return m_diagState;
    }

    public int getNativeErrorCode() {
        return m_nativeErrorCode;
    }

    /**
     * The SQLSTATE that the error is reported with.
     */
    public String getSqlState() {
        return m_diagState.getSqlState();
    }
}
