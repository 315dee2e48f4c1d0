package com.nortebex.dsi.dataengine.interfaces;

import com.nortebex.dataengine.ColumnDescription;
import com.nortebex.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * Rows that a query returned, read forward; each value as the server's text, null for NULL.
 */
public interface IResultSet {
    ArrayList<ColumnDescription> getSelectColumns();

    /** Moves to the next row; false after the last. */
    boolean moveToNextRow() throws ErrorException;

    /** The current row's value of a column (0-based). */
    byte[] getData(int column);
}
