/*
 * Wraps a java.util.logging Logger and writes trace messages at FINEST; isTraceEnabled lets
 * callers skip building a message when FINEST is off.
 */
package com.nortebex.dsi.core.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The driver's log, over java.util.logging (logger "com.nortebex").
 */
public class DSILogger {
    private final Logger m_logger;

    public DSILogger(String name) {
        m_logger = Logger.getLogger(name);
    }

    public boolean isTraceEnabled() {
        return m_logger.isLoggable(Level.FINEST);
    }

    public void trace(String message) {
        m_logger.finest(message);
    }
}
