package com.nortebex.dsi.dataengine.interfaces;

import com.nortebex.support.exceptions.ErrorException;

/**
 * Makes the executors of a statement's SQL.
 */
public interface IDataEngine {
    /**
     * Prepares SQL with '?' parameter markers on the server.
     */
    IQueryExecutor prepare(String sql) throws ErrorException;

    /**
     * An executor that runs the SQL as it is, without parameters; statements separated by ';'
     * give one result each.
     */
    IQueryExecutor createQueryExecutor(String sql) throws ErrorException;

    void close();
}
