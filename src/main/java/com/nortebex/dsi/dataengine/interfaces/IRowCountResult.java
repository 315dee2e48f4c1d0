package com.nortebex.dsi.dataengine.interfaces;

/**
 * The number of rows that a statement changed, when it tells.
 */
public interface IRowCountResult {
    boolean hasRowCount();

    long getRowCount();
}
