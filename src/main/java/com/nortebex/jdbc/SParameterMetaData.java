/*
 * Answers JDBC ParameterMetaData queries from the server's parameter descriptions, where parameter
 * n is element n-1 of the list. Each indexed getter goes through parameter(), which rejects calls
 * after close() and indices outside 1..size before reading the entry. Signedness and class name
 * come from the static helpers on SResultSetMetaData, so parameters and columns map SQL types the
 * same way.
 */
package com.nortebex.jdbc;

import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.dsi.dataengine.utilities.Nullable;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.dsi.dataengine.utilities.ParameterType;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.IWarningListener;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The parameters of a prepared statement, as the server described them.
 */
public class SParameterMetaData implements ParameterMetaData {
    private final ArrayList<ParameterMetadata> m_parameters;
    private final IWarningListener m_warningListener;
    /**
     * Only close() sets this, and it is never cleared; afterwards every indexed getter throws
     * STATEMENT_CLOSED.
     */
    private boolean m_closed;

    SParameterMetaData(ArrayList<ParameterMetadata> parameters, DSILogger logger, IWarningListener warningListener) {
        m_parameters = parameters;
        m_warningListener = warningListener;
    }

    void close() {
        m_closed = true;
    }

    /**
     * Turns the one-based JDBC index into a list position: with three parameters, 1 reads element
     * 0 and 3 reads element 2, while 0 or 4 throws INVALID_PARAM_INDEX carrying that number. The
     * closed check runs first, so a closed object reports closed even for a bad index.
     */
    private ParameterMetadata parameter(int param) throws SQLException {
        if (m_closed) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.STATEMENT_CLOSED, m_warningListener);
        }
        if (param < 1 || param > m_parameters.size()) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, String.valueOf(param));
        }
        return m_parameters.get(param - 1);
    }

    @Override
    public int getParameterCount() {
        // Unlike the indexed getters, this skips the closed check and still answers after close().
        return m_parameters.size();
    }

    @Override
    public int isNullable(int param) throws SQLException {
        Nullable nullable = parameter(param).getNullable();
        // Any value other than NULLABLE or NO_NULLS, including null, becomes
        // parameterNullableUnknown.
        return nullable == Nullable.NULLABLE ? parameterNullable : nullable == Nullable.NO_NULLS ? parameterNoNulls : parameterNullableUnknown;
    }

    @Override
    public boolean isSigned(int param) throws SQLException {
        return SResultSetMetaData.isSignedType(getParameterType(param));
    }

    @Override
    public int getPrecision(int param) throws SQLException {
        return parameter(param).getTypeMetadata().getPrecision();
    }

    @Override
    public int getScale(int param) throws SQLException {
        return parameter(param).getTypeMetadata().getScale();
    }

    @Override
    public int getParameterType(int param) throws SQLException {
        return parameter(param).getTypeMetadata().getType();
    }

    @Override
    public String getParameterTypeName(int param) throws SQLException {
        return parameter(param).getTypeMetadata().getTypeName();
    }

    @Override
    public String getParameterClassName(int param) throws SQLException {
        return SResultSetMetaData.classNameOf(getParameterType(param));
    }

    @Override
    public int getParameterMode(int param) throws SQLException {
        // Only INPUT reports parameterModeIn; every other parameter type reports parameterModeOut.
        return parameter(param).getParameterType() == ParameterType.INPUT ? parameterModeIn : parameterModeOut;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only this object itself can be unwrapped; for any class it is not an instance of, this
        // throws DRIVER_NOT_CAPABLE rather than returning null.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
    }

    @Override
    public boolean isWrapperFor(Class<?> type) {
        return type.isInstance(this);
    }
}
