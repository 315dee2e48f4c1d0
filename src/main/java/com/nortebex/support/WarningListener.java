/*
 * Keeps one chain of SQLWarnings and the function now running. Every method is synchronized, so
 * posts and reads from different threads see one consistent state.
 */
package com.nortebex.support;

import com.nortebex.utilities.FunctionID;

import java.sql.SQLWarning;

/**
 * Chains the warnings posted to it.
 */
public class WarningListener implements IWarningListener {
    private SQLWarning m_warnings;
    private FunctionID m_currentFunction;

    @Override
    public synchronized void clearAndSetFunction(FunctionID functionId) {
        clear();
        m_currentFunction = functionId;
    }

    @Override
    public synchronized void setCurrentFunction(FunctionID functionId) {
        m_currentFunction = functionId;
    }

    public synchronized FunctionID getCurrentFunction() {
        return m_currentFunction;
    }

    @Override
    public synchronized void postWarning(SQLWarning warning) {
        if (m_warnings == null) {
            m_warnings = warning;
        } else {
            // setNextWarning appends to the end of the existing chain, so getWarnings returns the
            // first warning and the rest follow in posting order.
            m_warnings.setNextWarning(warning);
        }
    }

    @Override
    public synchronized SQLWarning getWarnings() {
        return m_warnings;
    }

    @Override
    public synchronized void clear() {
        m_warnings = null;
    }
}
