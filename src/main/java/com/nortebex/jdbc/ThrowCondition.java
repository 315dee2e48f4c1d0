package com.nortebex.jdbc;

/**
 * What a statement's results must be for the method that runs it: anything, a single result set
 * (executeQuery) or a row count (executeUpdate).
 */
enum ThrowCondition {
    None,
    SingleResult,
    SingleRowCount
}
