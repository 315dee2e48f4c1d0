package com.nortebex.support;

import com.nortebex.dsi.core.impl.DSILogger;

import java.util.Arrays;

/**
 * Logging helpers.
 */
public class LogUtilities {

    /**
     * Logs the entrance of the calling method, with its arguments, at the trace level.
     */
    public static void logFunctionEntrance(DSILogger logger, Object... arguments) {
        if (logger != null && logger.isTraceEnabled()) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            logger.trace(caller.getClassName() + "." + caller.getMethodName() + Arrays.deepToString(arguments));
        }
    }
}
