/*
 * Pairs a result object with its ExecutionResultType; both are fixed at construction, and
 * getResult returns the object untyped.
 */
package com.nortebex.dsi.dataengine.utilities;

/**
 * One result of a query and its kind.
 */
public class ExecutionResult {
    private final ExecutionResultType m_type;
    private final Object m_result;

    public ExecutionResult(ExecutionResultType type, Object result) {
        m_type = type;
        m_result = result;
    }

    public ExecutionResultType getType() {
        return m_type;
    }

    public Object getResult() {
        return m_result;
    }
}
