package com.nortebex.exceptions;

import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.util.ServerException;

import java.sql.SQLException;

/**
 * Turns the driver's exceptions into SQLExceptions: an error keeps its message, SQLSTATE (the
 * server's, for a server error) and native code; any other exception becomes a general error with it
 * as the cause.
 */
public class ExceptionConverter {

    public static SQLException toSQLException(Exception exception, IWarningListener warningListener, DSILogger logger) {
        SQLException converted = toSQLException(exception, warningListener);
        if (logger != null && logger.isTraceEnabled()) {
            logger.trace("Error: " + converted);
        }
        return converted;
    }

    public static SQLException toSQLException(Exception exception, IWarningListener warningListener) {
        if (exception instanceof SQLException) {
            return (SQLException) exception;
        }
        if (exception instanceof ServerException) {
            ServerException error = (ServerException) exception;
            return new SQLException(error.getMessage(), error.getError().getSQLState(), error.getNativeErrorCode(), error);
        }
        if (exception instanceof ErrorException) {
            ErrorException error = (ErrorException) exception;
            return new SQLException(error.getMessage(), error.getSqlState(), error.getNativeErrorCode(), error);
        }
        return new SQLException(String.valueOf(exception), "HY000", exception);
    }
}
