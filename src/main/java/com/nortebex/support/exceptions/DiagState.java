package com.nortebex.support.exceptions;

/**
 * The diagnostic states of the driver's own errors, each with its SQLSTATE.
 */
public enum DiagState {
    /** The operation was cancelled; PostgreSQL's SQLSTATE for a cancelled statement. */
    DIAG_OPER_CANCELED("57014"),
    /** A general error. */
    DIAG_GENERAL_ERROR("HY000"),
    /** The connection to the server failed. */
    DIAG_COMM_LINK_FAILURE("08S01");

    private final String m_sqlState;

    DiagState(String sqlState) {
        m_sqlState = sqlState;
    }

    public String getSqlState() {
        return m_sqlState;
    }
}
