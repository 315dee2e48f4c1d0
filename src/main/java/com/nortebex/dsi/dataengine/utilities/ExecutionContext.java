package com.nortebex.dsi.dataengine.utilities;

import java.util.ArrayList;

/**
 * One run of a query: its parameter values and how the run went.
 */
public class ExecutionContext {
    private final ArrayList<ParameterInputValue> m_inputs;
    private ExecutionContextStatus m_status = ExecutionContextStatus.UNKNOWN;

    public ExecutionContext(ArrayList<ParameterInputValue> inputs) {
        m_inputs = inputs;
    }

    public ArrayList<ParameterInputValue> getInputs() {
        return m_inputs;
    }

    public ExecutionContextStatus getStatus() {
        return m_status;
    }

    public void setStatus(ExecutionContextStatus status) {
        m_status = status;
    }
}
