package com.nortebex.dsi.dataengine.interfaces;

import java.sql.SQLException;

/**
 * A statement's error, kept as one of its results.
 */
public interface IErrorResult {
    SQLException getError();
}
