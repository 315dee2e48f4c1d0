package com.nortebex.core;

import com.nortebex.dataengine.VDataEngine;
import com.nortebex.dsi.core.interfaces.IStatement;
import com.nortebex.dsi.dataengine.interfaces.IDataEngine;

/**
 * A statement's settings on its connection: the rows a query returns at most, and whether batch
 * inserts load directly.
 */
public class VStatement implements IStatement {
    private final VConnection m_connection;
    private int m_maxRows;
    private boolean m_directBatchInsert;

    public VStatement(VConnection connection) {
        m_connection = connection;
        m_directBatchInsert = connection.getDirectBatchInsert();
    }

    public VConnection getConnection() {
        return m_connection;
    }

    /** Results are read in full, so there is no result buffer. */
    public int getResultBufferSize() {
        return 0;
    }

    public boolean getDirectBatchInsert() {
        return m_directBatchInsert;
    }

    public void setDirectBatchInsert(boolean directBatchInsert) {
        m_directBatchInsert = directBatchInsert;
    }

    /** The rows a query returns at most; 0 for no limit. */
    public int getMaxRows() {
        return m_maxRows;
    }

    public void setMaxRows(int maxRows) {
        m_maxRows = maxRows;
    }

    @Override
    public IDataEngine createDataEngine() {
        return new VDataEngine(this);
    }
}
