package com.nortebex.dsi.dataengine.utilities;

/**
 * How an execution context's run went.
 */
public enum ExecutionContextStatus {
    UNKNOWN,
    SUCCESS,
    ERROR
}
