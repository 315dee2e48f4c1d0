package com.nortebex.util;

import com.nortebex.core.VConnection;

import java.util.Map;

/**
 * An error or notice that the server sent: its fields by code (S severity, C SQLSTATE, M message,
 * D detail, H hint, ...).
 */
public class ServerErrorData {
    private static final String CANCELLATION_SQLSTATE = "57014";

    private final Map<Character, String> m_fields;
    private final VConnection m_connection;

    public ServerErrorData(Map<Character, String> fields, VConnection connection) {
        m_fields = fields;
        m_connection = connection;
    }

    public String getSQLState() {
        String sqlState = m_fields.get('C');
        return sqlState != null ? sqlState : "HY000";
    }

    /**
     * The native error code: the SQLSTATE's five characters packed six bits each, as the server
     * packs them.
     */
    public int getErrorCode() {
        String sqlState = getSQLState();
        int code = 0;
        for (int i = 0; i < sqlState.length() && i < 5; i++) {
            code |= ((sqlState.charAt(i) - '0') & 0x3F) << (6 * i);
        }
        return code;
    }

    public boolean isCancellationError() {
        return CANCELLATION_SQLSTATE.equals(getSQLState());
    }

    public ServerException buildException() {
        return new ServerException(this, m_connection);
    }

    /**
     * The server's text: its message, and its detail when there is one.
     */
    @Override
    public String toString() {
        String detail = m_fields.get('D');
        return m_fields.get('M') + (detail != null ? " (" + detail + ")" : "");
    }
}
