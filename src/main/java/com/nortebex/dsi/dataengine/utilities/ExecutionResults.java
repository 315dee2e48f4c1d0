/*
 * Collects the results of a query's runs in the order they are added, tagging each one with its
 * kind so a reader can tell a result set from a row count, and a failure from a success. Each add
 * method wraps its argument in an ExecutionResult with the matching type, and getResults returns
 * the list itself.
 */
package com.nortebex.dsi.dataengine.utilities;

import com.nortebex.dsi.dataengine.interfaces.IErrorResult;
import com.nortebex.dsi.dataengine.interfaces.IResultSet;
import com.nortebex.dsi.dataengine.interfaces.IRowCountResult;

import java.util.ArrayList;

/**
 * The results of a query's runs, in order.
 */
public class ExecutionResults {
    private final ArrayList<ExecutionResult> m_results = new ArrayList<ExecutionResult>();

    public void addRowCountResult(IRowCountResult result) {
        m_results.add(new ExecutionResult(ExecutionResultType.ROW_COUNT, result));
    }

    public void addResultSet(IResultSet result) {
        m_results.add(new ExecutionResult(ExecutionResultType.RESULT_SET, result));
    }

    /**
     * @param isResultSet whether the failed statement was to give a result set
     */
    public void addErrorResult(IErrorResult result, boolean isResultSet) {
        // The flag picks the error kind: true records ERROR_RESULT_SET, false records
        // ERROR_ROW_COUNT.
        m_results.add(new ExecutionResult(isResultSet ? ExecutionResultType.ERROR_RESULT_SET : ExecutionResultType.ERROR_ROW_COUNT, result));
    }

    public ArrayList<ExecutionResult> getResults() {
        return m_results;
    }
}
