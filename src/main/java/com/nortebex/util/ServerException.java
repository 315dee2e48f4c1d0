package com.nortebex.util;

import com.nortebex.core.VConnection;
import com.nortebex.localization.VMessageKey;
import com.nortebex.support.exceptions.GeneralException;

public final class ServerException extends GeneralException {
    private static final long serialVersionUID = -3235293636707562131L;
    private ServerErrorData m_error;

    /**
     * Creates a new <code>ServerException</code> using
     * {@link ServerErrorData} to build the exception's message.
     *
     * @param error The server error data.
     * @param conn A valid VConnection.
     */
    public ServerException(ServerErrorData error, VConnection conn) {
        // The message comes from the connection's message source in the connection's locale, with
        // the error code as text and the error's own text as arguments. conn must not be null.
        super(
                conn.getMessageSource().loadMessage(
                        conn.getLocale(),
                        101,
                        VMessageKey.SERVER_ERROR_DATA.name(),
                        new Object[] { error.getErrorCode() + "", error.toString(), }),
                error.getErrorCode());
        // Kept so callers can read the full server error, not just the message.
        m_error = error;
    }

    /**
     * Returns the {@link ServerErrorData} that was used to generate the
     * exception.
     *
     * @return {@link ServerErrorData}.
     */
    public ServerErrorData getError() {
        return m_error;
    }

}
