package com.nortebex.support;

import com.nortebex.utilities.FunctionID;

import java.sql.SQLWarning;

/**
 * Collects the warnings of a statement or connection, and knows which of its functions is running.
 */
public interface IWarningListener {
    /** Clears the warnings and records the function that now runs. */
    void clearAndSetFunction(FunctionID functionId);

    void setCurrentFunction(FunctionID functionId);

    void postWarning(SQLWarning warning);

    /** The warnings, chained; null when there are none. */
    SQLWarning getWarnings();

    void clear();
}
