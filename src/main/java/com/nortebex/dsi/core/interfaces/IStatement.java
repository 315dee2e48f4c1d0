package com.nortebex.dsi.core.interfaces;

import com.nortebex.dsi.dataengine.interfaces.IDataEngine;
import com.nortebex.support.exceptions.ErrorException;

/**
 * A statement of the data engine's side.
 */
public interface IStatement {
    IDataEngine createDataEngine() throws ErrorException;
}
