/*
 * Holds an error's message, native code and SQLSTATE and turns them into a SQLException when
 * asked.
 */
package com.nortebex.dsi.dataengine.impl;

import com.nortebex.dsi.dataengine.interfaces.IErrorResult;

import java.sql.SQLException;

/**
 * An error result: its message, native code and SQLSTATE.
 */
public class DSIErrorResult implements IErrorResult {
    private final String m_message;
    private final int m_nativeCode;
    private final String m_sqlState;

    public DSIErrorResult(String message, int nativeCode, String sqlState) {
        m_message = message;
        m_nativeCode = nativeCode;
        m_sqlState = sqlState;
    }

    @Override
    public SQLException getError() {
        // Each call builds a new exception; SQLException takes message, SQLSTATE, then vendor
        // code, hence this order.
        return new SQLException(m_message, m_sqlState, m_nativeCode);
    }
}
