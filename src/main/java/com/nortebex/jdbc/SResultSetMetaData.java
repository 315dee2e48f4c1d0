/*
 * Answers JDBC ResultSetMetaData queries from the server's column descriptions, where column n is
 * element n-1 of the list. Each indexed method first goes through column(), which rejects a closed
 * object or an index outside 1..count. Methods for which the descriptions hold no data still make
 * that check, then return fixed answers. The static classNameOf and isSignedType turn a
 * java.sql.Types code into a Java class name or a signedness flag, and SParameterMetaData uses
 * them as well.
 */
package com.nortebex.jdbc;

import com.nortebex.dataengine.ColumnDescription;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.IWarningListener;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The columns of a result: names, SQL types, precision and scale, as the server described them.
 */
public class SResultSetMetaData implements ResultSetMetaData {
    private final ArrayList<ColumnDescription> m_columns;
    private final IWarningListener m_warningListener;
    private boolean m_closed;

    /**
     * Callers must pass only ColumnDescription elements. The unchecked cast is not verified here,
     * so a wrong element shows up as a ClassCastException only when column() reads it.
     */
    @SuppressWarnings("unchecked")
    SResultSetMetaData(ArrayList columns, DSILogger logger, IWarningListener warningListener) {
        m_columns = columns;
        m_warningListener = warningListener;
    }

    void close() {
        m_closed = true;
    }

    /**
     * The closed check comes before the range check. With five columns, 5 reads element 4, while 0
     * or 6 throws INVALID_COLUMN_INDEX carrying that number.
     */
    private ColumnDescription column(int column) throws SQLException {
        if (m_closed) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.STATEMENT_CLOSED, m_warningListener);
        }
        if (column < 1 || column > m_columns.size()) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_COLUMN_INDEX, m_warningListener, String.valueOf(column));
        }
        return m_columns.get(column - 1);
    }

    @Override
    public int getColumnCount() {
        return m_columns.size();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return column(column).getName();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        // Returns the same name as getColumnName; no separate label is read.
        return column(column).getName();
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return column(column).getSqlType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        return column(column).getTypeName();
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return column(column).getPrecision();
    }

    @Override
    public int getScale(int column) throws SQLException {
        return column(column).getScale();
    }

    @Override
    public int isNullable(int column) throws SQLException {
        // The description's value is returned without translation, so it must already be a JDBC
        // columnNullable, columnNoNulls or columnNullableUnknown code.
        return column(column).getNullable();
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        int precision = getPrecision(column);
        // A precision above zero and below Integer.MAX_VALUE gets two extra characters, so
        // precision 10 gives 12. A zero, negative or Integer.MAX_VALUE precision is reported as
        // Integer.MAX_VALUE.
        return precision > 0 && precision < Integer.MAX_VALUE ? precision + 2 : Integer.MAX_VALUE;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        return classNameOf(getColumnType(column));
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        return isSignedType(getColumnType(column));
    }

    /** The Java class that a value of the SQL type reads as. */
    static String classNameOf(int sqlType) {
        // SMALLINT shares Integer with INTEGER, and VARBINARY gives byte[]'s class name, "[B". Any
        // code not listed, such as VARCHAR or OTHER, falls through to String.
        switch (sqlType) {
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.NUMERIC:
                return BigDecimal.class.getName();
            case Types.DATE:
                return Date.class.getName();
            case Types.TIME:
                return Time.class.getName();
            case Types.TIMESTAMP:
                return Timestamp.class.getName();
            case Types.VARBINARY:
                return byte[].class.getName();
            default:
                return String.class.getName();
        }
    }

    /**
     * True only for SMALLINT, INTEGER, BIGINT, REAL, DOUBLE and NUMERIC; every other code, BOOLEAN
     * included, gives false.
     */
    static boolean isSignedType(int sqlType) {
        return sqlType == Types.SMALLINT || sqlType == Types.INTEGER || sqlType == Types.BIGINT || sqlType == Types.REAL
                || sqlType == Types.DOUBLE || sqlType == Types.NUMERIC;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        int type = getColumnType(column);
        // Only CHAR, VARCHAR and OTHER count as case-sensitive; every other code gives false.
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.OTHER;
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        // The lookup result is discarded. The call is kept so that a closed object or a bad index
        // throws before the fixed answer, and the methods below follow the same pattern.
        column(column);
        return false;
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        // Schema, table and catalog names all come back as an empty string, not null.
        column(column);
        return "";
    }

    @Override
    public String getTableName(int column) throws SQLException {
        column(column);
        return "";
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        column(column);
        return "";
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only this object itself can be unwrapped; any other class throws DRIVER_NOT_CAPABLE.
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
