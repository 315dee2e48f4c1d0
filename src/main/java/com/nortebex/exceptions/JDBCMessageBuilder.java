/*
 * Turns a JDBCMessageKey and its parameters into a localized SQLException whose SQLSTATE comes
 * from the key.
 */
package com.nortebex.exceptions;

import com.nortebex.localization.MessageSource;
import com.nortebex.support.IWarningListener;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;

/**
 * Builds the JDBC layer's SQLExceptions from their keys.
 */
public class JDBCMessageBuilder {

    public static SQLException createSQLException(JDBCMessageKey key, IWarningListener warningListener, String... parameters) {
        // The message is looked up by the key's enum name in the default locale, with the
        // parameters filled in.
        String message = MessageSource.getDefault().loadMessage(Locale.getDefault(), 101, key.name(), (Object[]) parameters);
        // Only DRIVER_NOT_CAPABLE gives the SQLFeatureNotSupportedException subclass, so callers
        // can catch unsupported features apart from other errors.
        return key == JDBCMessageKey.DRIVER_NOT_CAPABLE
                ? new SQLFeatureNotSupportedException(message, key.getSqlState())
                : new SQLException(message, key.getSqlState());
    }
}
