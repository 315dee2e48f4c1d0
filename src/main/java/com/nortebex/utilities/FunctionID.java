package com.nortebex.utilities;

/**
 * The driver functions that a warning listener tells apart.
 */
public enum FunctionID {
    STATEMENT_PREPARE,
    STATEMENT_EXECUTE
}
