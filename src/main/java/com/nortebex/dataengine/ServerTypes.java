/*
 * Maps server type OIDs to java.sql.Types codes and to type names through two independent switches
 * over one set of constants. The class holds no state and cannot be instantiated, so callers such
 * as ColumnDescription and VDataEngine.prepare call its static methods directly with the OIDs they
 * read from row and parameter descriptions. An OID missing from a switch still gets an answer from
 * its default branch rather than an exception.
 */
package com.nortebex.dataengine;

import java.sql.Types;

/**
 * The server's data types, by OID, as SQL types (java.sql.Types) and names; a type not listed is
 * read and written as text.
 */
public class ServerTypes {
    /**
     * Each constant is matched against OIDs the server sends; getSqlType and getTypeName must list
     * the same constants to stay in step.
     */
    public static final int BOOL = 16;
    public static final int BYTEA = 17;
    public static final int CHAR = 18;
    public static final int NAME = 19;
    public static final int INT8 = 20;
    public static final int INT2 = 21;
    public static final int INT4 = 23;
    public static final int TEXT = 25;
    public static final int OID = 26;
    public static final int FLOAT4 = 700;
    public static final int FLOAT8 = 701;
    public static final int BPCHAR = 1042;
    public static final int VARCHAR = 1043;
    public static final int DATE = 1082;
    public static final int TIME = 1083;
    public static final int TIMESTAMP = 1114;
    public static final int TIMESTAMPTZ = 1184;
    public static final int TIMETZ = 1266;
    public static final int NUMERIC = 1700;

    /**
     * Only static members, so the constructor is private.
     */
    private ServerTypes() {
    }

    /**
     * Several OIDs fold into one SQL type: CHAR and BPCHAR become CHAR; INT8 and OID become
     * BIGINT; NAME, TEXT and VARCHAR become VARCHAR; and each time and timestamp type gives the
     * same code with or without a zone.
     */
    public static short getSqlType(int oid) {
        switch (oid) {
            case BOOL:
                return Types.BOOLEAN;
            case BYTEA:
                return Types.VARBINARY;
            case CHAR:
            case BPCHAR:
                return Types.CHAR;
            case INT8:
            case OID:
                return Types.BIGINT;
            case INT2:
                return Types.SMALLINT;
            case INT4:
                return Types.INTEGER;
            case FLOAT4:
                return Types.REAL;
            case FLOAT8:
                return Types.DOUBLE;
            case DATE:
                return Types.DATE;
            case TIME:
            case TIMETZ:
                return Types.TIME;
            case TIMESTAMP:
            case TIMESTAMPTZ:
                return Types.TIMESTAMP;
            case NUMERIC:
                return Types.NUMERIC;
            case NAME:
            case TEXT:
            case VARCHAR:
                return Types.VARCHAR;
            default:
                // VDataEngine.prepare tests a parameter's type against Types.OTHER, so an OID that
                // reaches this branch marks that parameter differently from the listed ones.
                return Types.OTHER;
        }
    }

    /**
     * Unlike getSqlType, this keeps every listed OID distinct: BPCHAR gives "bpchar" although its
     * SQL type is CHAR.
     */
    public static String getTypeName(int oid) {
        switch (oid) {
            case BOOL:
                return "boolean";
            case BYTEA:
                return "bytea";
            case CHAR:
                return "char";
            case BPCHAR:
                return "bpchar";
            case NAME:
                return "name";
            case INT8:
                return "int8";
            case OID:
                return "oid";
            case INT2:
                return "int2";
            case INT4:
                return "int4";
            case TEXT:
                return "text";
            case FLOAT4:
                return "float4";
            case FLOAT8:
                return "float8";
            case VARCHAR:
                return "varchar";
            case DATE:
                return "date";
            case TIME:
                return "time";
            case TIMETZ:
                return "timetz";
            case TIMESTAMP:
                return "timestamp";
            case TIMESTAMPTZ:
                return "timestamptz";
            case NUMERIC:
                return "numeric";
            default:
                // An unlisted OID yields a readable name rather than null, e.g. 9999 gives "oid
                // 9999".
                return "oid " + oid;
        }
    }
}
