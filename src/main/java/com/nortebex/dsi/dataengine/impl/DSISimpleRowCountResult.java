/*
 * Wraps a fixed row count as an IRowCountResult.
 */
package com.nortebex.dsi.dataengine.impl;

import com.nortebex.dsi.dataengine.interfaces.IRowCountResult;

/**
 * A known row count.
 */
public class DSISimpleRowCountResult implements IRowCountResult {
    private final long m_rowCount;

    public DSISimpleRowCountResult(long rowCount) {
        m_rowCount = rowCount;
    }

    @Override
    public boolean hasRowCount() {
        // Always reports a count, unlike VResultSet, which reports one only after a
        // CommandComplete.
        return true;
    }

    @Override
    public long getRowCount() {
        return m_rowCount;
    }
}
