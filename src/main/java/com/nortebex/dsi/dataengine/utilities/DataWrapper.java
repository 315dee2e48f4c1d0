/*
 * Holds one value together with a java.sql.Types code. Each typed setter stores its argument under
 * a fixed code through setData, and the getters return both unchanged. A fresh wrapper has type
 * Types.NULL and a null value.
 */
package com.nortebex.dsi.dataengine.utilities;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A value and its SQL type (java.sql.Types); a null value is a typed NULL.
 */
public class DataWrapper {
    /**
     * Stays Types.NULL only until a setter runs; setNull keeps the type it is given.
     */
    private int m_type = Types.NULL;
    private Object m_value;

    public int getType() {
        return m_type;
    }

    public Object getObject() {
        return m_value;
    }

    /**
     * Checks only the value, so setVarChar(null) also reads as NULL while the type stays VARCHAR.
     */
    public boolean isNull() {
        return m_value == null;
    }

    /** Sets the value as the given type; the value must be of that type's Java class. */
    public void setData(int type, Object value) {
        m_type = type;
        m_value = value;
    }

    public void setNull(int type) {
        setData(type, null);
    }

    public void setNumeric(BigDecimal value) {
        setData(Types.NUMERIC, value);
    }

    /**
     * The boolean is boxed, so getObject returns a Boolean.
     */
    public void setBit(boolean value) {
        setData(Types.BIT, value);
    }

    /**
     * Takes a short and stores a Short under TINYINT, so the Java class is Short, not Byte.
     */
    public void setTinyInt(short value) {
        setData(Types.TINYINT, value);
    }

    public void setSmallInt(short value) {
        setData(Types.SMALLINT, value);
    }

    public void setInteger(int value) {
        setData(Types.INTEGER, value);
    }

    /**
     * BIGINT holds a BigInteger here, not a Long.
     */
    public void setBigInt(BigInteger value) {
        setData(Types.BIGINT, value);
    }

    /**
     * float and double box to Float and Double.
     */
    public void setReal(float value) {
        setData(Types.REAL, value);
    }

    public void setDouble(double value) {
        setData(Types.DOUBLE, value);
    }

    public void setVarBinary(byte[] value) {
        setData(Types.VARBINARY, value);
    }

    /**
     * LONGVARBINARY and LONGVARCHAR hold the same Java classes as their VAR forms; only the type
     * code differs.
     */
    public void setLongVarBinary(byte[] value) {
        setData(Types.LONGVARBINARY, value);
    }

    public void setVarChar(String value) {
        setData(Types.VARCHAR, value);
    }

    public void setLongVarChar(String value) {
        setData(Types.LONGVARCHAR, value);
    }

    public void setDate(Date value) {
        setData(Types.DATE, value);
    }

    /** A TimeTz keeps its calendar. */
    public void setTime(Time value) {
        setData(Types.TIME, value);
    }

    /** A TimestampTz keeps its calendar. */
    public void setTimestamp(Timestamp value) {
        setData(Types.TIMESTAMP, value);
    }
}
