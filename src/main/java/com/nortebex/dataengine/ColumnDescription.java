package com.nortebex.dataengine;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * A column of rows that the server returns: its name, type and size, as its row description gives
 * them.
 */
public class ColumnDescription {
    private final String m_name;
    private final int m_typeOid;
    private final short m_typeSize;
    private final int m_typeModifier;

    public ColumnDescription(String name, int typeOid, short typeSize, int typeModifier) {
        m_name = name;
        m_typeOid = typeOid;
        m_typeSize = typeSize;
        m_typeModifier = typeModifier;
    }

    public String getName() {
        return m_name;
    }

    public int getTypeOid() {
        return m_typeOid;
    }

    /** The column's SQL type (java.sql.Types). */
    public short getSqlType() {
        return ServerTypes.getSqlType(m_typeOid);
    }

    public String getTypeName() {
        return ServerTypes.getTypeName(m_typeOid);
    }

    /**
     * The column's precision: the digits of a number, the characters of a text, the size in bytes
     * of other fixed-size types.
     */
    public int getPrecision() {
        switch (getSqlType()) {
            case Types.NUMERIC:
                return m_typeModifier > 4 ? ((m_typeModifier - 4) >> 16) & 0xFFFF : 0;
            case Types.CHAR:
            case Types.VARCHAR:
                return m_typeModifier > 4 ? m_typeModifier - 4 : Integer.MAX_VALUE;
            case Types.SMALLINT:
                return 5;
            case Types.INTEGER:
                return 10;
            case Types.BIGINT:
                return 19;
            case Types.REAL:
                return 8;
            case Types.DOUBLE:
                return 17;
            default:
                return Math.max(m_typeSize, 0);
        }
    }

    public int getScale() {
        return getSqlType() == Types.NUMERIC && m_typeModifier > 4 ? (m_typeModifier - 4) & 0xFFFF : 0;
    }

    /** The server does not tell whether a result column takes NULL. */
    public int getNullable() {
        return ResultSetMetaData.columnNullableUnknown;
    }
}
