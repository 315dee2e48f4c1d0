package com.nortebex.dsi.dataengine.utilities;

/**
 * The kinds of results a query gives.
 */
public enum ExecutionResultType {
    RESULT_SET,
    ROW_COUNT,
    ERROR_RESULT_SET,
    ERROR_ROW_COUNT
}
