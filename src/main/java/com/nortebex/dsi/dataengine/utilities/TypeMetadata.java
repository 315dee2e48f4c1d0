/*
 * An immutable description of a SQL type: its java.sql.Types code, server type name, precision and
 * scale, all set once in the constructor. The only fact it derives, whether the type is character
 * or binary, comes from TypeUtilities.
 */
package com.nortebex.dsi.dataengine.utilities;

/**
 * A SQL type (java.sql.Types), its name on the server, and its precision and scale.
 */
public class TypeMetadata {
    private final short m_type;
    private final String m_typeName;
    private final int m_precision;
    private final int m_scale;

    public TypeMetadata(short type, String typeName, int precision, int scale) {
        m_type = type;
        m_typeName = typeName;
        m_precision = precision;
        m_scale = scale;
    }

    public short getType() {
        return m_type;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public int getPrecision() {
        return m_precision;
    }

    public int getScale() {
        return m_scale;
    }

    /**
     * True for CHAR, VARCHAR, LONGVARCHAR, their N variants, BINARY, VARBINARY and LONGVARBINARY;
     * false for any other code, such as INTEGER or DATE.
     */
    public boolean isCharacterOrBinaryType() {
        return TypeUtilities.isCharacterType(m_type) || TypeUtilities.isBinaryType(m_type);
    }
}
