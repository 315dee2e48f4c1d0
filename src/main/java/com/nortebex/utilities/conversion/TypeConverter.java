/*
 * Converts a DataWrapper value to another SQL type and renders values as the server's text. toType
 * handles null and JAVA_OBJECT first, then convert picks the target's Java class, sending numbers
 * through toNumber as BigDecimal, flags through toBoolean and non-string dates through toDate. Any
 * IllegalArgumentException or ArithmeticException those raise becomes an IncorrectTypeException.
 * Character targets and toString share format, which writes bytes as hex, decimals without an
 * exponent and zoned values in their calendar's zone.
 */
package com.nortebex.utilities.conversion;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.TimeTz;
import com.nortebex.dsi.dataengine.utilities.TimestampTz;
import com.nortebex.dsi.dataengine.utilities.TypeMetadata;
import com.nortebex.dsi.dataengine.utilities.TypeUtilities;
import com.nortebex.dsi.exceptions.IncorrectTypeException;
import com.nortebex.support.IWarningListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts values between the SQL types, and writes them as the server's text.
 * <p>
 * Each SQL type holds one Java class: the character types a String, BIT and BOOLEAN a Boolean,
 * TINYINT and SMALLINT a Short, INTEGER an Integer, BIGINT a BigInteger, REAL a Float, DOUBLE and
 * FLOAT a Double, NUMERIC and DECIMAL a BigDecimal, the binary types a byte[], DATE, TIME and
 * TIMESTAMP the java.sql classes.
 */
public class TypeConverter {

    /**
     * Whether a stream of the given type (LONGVARCHAR or LONGVARBINARY) can fill a parameter of the
     * target type.
     */
    public static boolean canConvertStreamTo(int streamType, short targetType) {
        // Only two pairs pass: LONGVARCHAR into a character type, or LONGVARBINARY into a binary
        // type. Any other stream type gives false, whatever the target.
        return streamType == Types.LONGVARCHAR ? TypeUtilities.isCharacterType(targetType)
                : streamType == Types.LONGVARBINARY && TypeUtilities.isBinaryType(targetType);
    }

    /**
     * The SQL type of a Java object; JAVA_OBJECT for a class that no SQL type holds.
     */
    public static int getSqlType(Object value) {
        // A single Character counts as text, so it maps to VARCHAR just like a String.
        if (value instanceof String || value instanceof Character) {
            return Types.VARCHAR;
        } else if (value instanceof Boolean) {
            return Types.BIT;
        } else if (value instanceof Byte) {
            return Types.TINYINT;
        } else if (value instanceof Short) {
            return Types.SMALLINT;
        } else if (value instanceof Integer) {
            return Types.INTEGER;
        } else if (value instanceof Long || value instanceof BigInteger) {
            return Types.BIGINT;
        } else if (value instanceof Float) {
            return Types.REAL;
        } else if (value instanceof Double) {
            return Types.DOUBLE;
        } else if (value instanceof BigDecimal) {
            return Types.NUMERIC;
        } else if (value instanceof byte[]) {
            return Types.VARBINARY;
        } else if (value instanceof Date) {
            return Types.DATE;
        } else if (value instanceof Time) {
            return Types.TIME;
        } else if (value instanceof java.util.Date) {
            return Types.TIMESTAMP;
        }
        return Types.JAVA_OBJECT;
    }

    public static DataWrapper toType(DataWrapper value, TypeMetadata target, IWarningListener warningListener) throws IncorrectTypeException {
        return toType(value, target.getType(), warningListener);
    }

    /**
     * The value as the target type; IncorrectTypeException when it cannot be one.
     */
    public static DataWrapper toType(DataWrapper value, int targetType, IWarningListener warningListener) throws IncorrectTypeException {
        DataWrapper result = new DataWrapper();
        Object source = value.getObject();
        // A null value gives a typed NULL of the target type, never an error, whatever the source
        // class.
        if (source == null) {
            result.setNull(targetType);
            return result;
        }
        // A value with no SQL type is rejected before any conversion is tried.
        if (value.getType() == Types.JAVA_OBJECT) {
            throw cannotConvert(source, targetType);
        }
        try {
            result.setData(targetType, convert(source, targetType));
        } catch (IllegalArgumentException | ArithmeticException e) {
            throw cannotConvert(source, targetType);
        }
        return result;
    }

    /**
     * Returns an object of the class that the class comment assigns to targetType. For an unlisted
     * target the source is returned unchanged.
     */
    private static Object convert(Object source, int targetType) {
        switch (targetType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return format(source);
            case Types.BIT:
            case Types.BOOLEAN:
                return toBoolean(source);
            case Types.TINYINT:
            case Types.SMALLINT:
                // shortValueExact fails on a fraction or on overflow, so 1.5 and 40000 both throw.
                // TINYINT also becomes a Short, so a value such as 200 is accepted.
                return toNumber(source).shortValueExact();
            case Types.INTEGER:
                return toNumber(source).intValueExact();
            case Types.BIGINT:
                // toBigIntegerExact rejects a nonzero fraction but has no size limit. So 2.0
                // becomes 2, and a value beyond the range of long still passes.
                return toNumber(source).toBigIntegerExact();
            case Types.REAL:
                // REAL and DOUBLE round silently instead of failing; a source of 0.1 becomes the
                // nearest float.
                return toNumber(source).floatValue();
            case Types.FLOAT:
            case Types.DOUBLE:
                return toNumber(source).doubleValue();
            case Types.NUMERIC:
            case Types.DECIMAL:
                return toNumber(source);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // Binary targets accept only a byte array; text is not decoded into bytes.
                if (source instanceof byte[]) {
                    return source;
                }
                throw new IllegalArgumentException();
            case Types.DATE:
                // Strings are trimmed and parsed as yyyy-[m]m-[d]d. Any other source must be a
                // java.util.Date, and its millisecond instant is kept.
                return source instanceof String ? Date.valueOf(((String) source).trim()) : new Date(toDate(source).getTime());
            case Types.TIME:
                // A Time passes as is, and other dates become a Time at the same millisecond
                // instant. Strings must have the form hh:mm:ss.
                return source instanceof String ? Time.valueOf(((String) source).trim())
                        : source instanceof Time ? source : new Time(toDate(source).getTime());
            case Types.TIMESTAMP:
                // A Timestamp source is kept with its nanoseconds. Strings need the form
                // yyyy-[m]m-[d]d hh:mm:ss with an optional fraction.
                return source instanceof String ? Timestamp.valueOf(((String) source).trim())
                        : source instanceof Timestamp ? source : new Timestamp(toDate(source).getTime());
            default:
                return source;
        }
    }

    private static Boolean toBoolean(Object source) {
        if (source instanceof Boolean) {
            return (Boolean) source;
        }
        // Any nonzero number is true, so 0.0 is false and -3 is true.
        if (source instanceof Number) {
            return toNumber(source).signum() != 0;
        }
        // Text is trimmed and lowercased before matching, so " TRUE " and "T" are true. Anything
        // else, such as "yes", or a date's text, throws.
        String text = String.valueOf(source).trim().toLowerCase();
        if (text.equals("true") || text.equals("t") || text.equals("1")) {
            return Boolean.TRUE;
        } else if (text.equals("false") || text.equals("f") || text.equals("0")) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException(text);
    }

    private static BigDecimal toNumber(Object source) {
        if (source instanceof BigDecimal) {
            return (BigDecimal) source;
        } else if (source instanceof BigInteger) {
            return new BigDecimal((BigInteger) source);
        } else if (source instanceof Float || source instanceof Double) {
            // valueOf goes through the double's shortest decimal string, so a Float 0.1f widens to
            // 0.10000000149011612. NaN and infinities throw NumberFormatException.
            return BigDecimal.valueOf(((Number) source).doubleValue());
        } else if (source instanceof Number) {
            // Byte, Short, Integer and Long go through longValue, which holds them exactly.
            return BigDecimal.valueOf(((Number) source).longValue());
        } else if (source instanceof Boolean) {
            return (Boolean) source ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (source instanceof String) {
            // Text must be a decimal after trimming, such as " 12.50 " or "1e3". Otherwise
            // NumberFormatException, an IllegalArgumentException, is thrown.
            return new BigDecimal(((String) source).trim());
        }
        throw new IllegalArgumentException();
    }

    private static java.util.Date toDate(Object source) {
        if (source instanceof java.util.Date) {
            return (java.util.Date) source;
        }
        throw new IllegalArgumentException();
    }

    private static IncorrectTypeException cannotConvert(Object source, int targetType) {
        return new IncorrectTypeException("The value " + source + " cannot be converted to the SQL type " + targetType);
    }

    /**
     * The value as the server's text; null for NULL.
     */
    public static String toString(DataWrapper value, TypeMetadata type) {
        return value.getObject() == null ? null : format(value.getObject());
    }

    private static String format(Object value) {
        if (value instanceof byte[]) {
            // Writes a backslash and x, then two lowercase hex digits per byte, so {0x0A, 0xFF}
            // gives \x0aff. The mask keeps a negative byte from printing as ffffffff.
            StringBuilder hex = new StringBuilder("\\x");
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } else if (value instanceof BigDecimal) {
            // toPlainString never uses exponent form; 1E+3 is written as 1000.
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof TimestampTz) {
            // The zoned classes are tested before plain Time, because a TimeTz is also a Time. The
            // text has nine fraction digits and an offset such as +02:00.
            return formatIn(((TimestampTz) value).getCalendar(), (Timestamp) value, "yyyy-MM-dd HH:mm:ss.nnnnnnnnnxxxxx");
        } else if (value instanceof TimeTz) {
            // A TimeTz keeps milliseconds and no offset. Its instant is shown in the calendar's
            // zone, so 12:00 UTC in a UTC+2 calendar reads 14:00:00.000.
            return formatIn(((TimeTz) value).getCalendar(), new Timestamp(((Time) value).getTime()), "HH:mm:ss.SSS");
        } else if (value instanceof Time) {
            // A plain Time is formatted in the JVM's default zone. A new formatter is made on each
            // call, so none is shared between threads.
            return new SimpleDateFormat("HH:mm:ss.SSS").format((Time) value);
        }
        // Booleans, other numbers, strings and remaining dates use their own toString; a
        // Timestamp, for example, gives yyyy-mm-dd hh:mm:ss.f.
        return String.valueOf(value);
    }

    /**
     * The timestamp's local date and time in the calendar's time zone (the default one without a
     * calendar); a timestamp's text also carries that zone's offset, so that a timestamptz column
     * keeps the instant and a timestamp column takes the local date and time.
     */
    private static String formatIn(Calendar calendar, Timestamp timestamp, String pattern) {
        // toInstant keeps the Timestamp's nanoseconds, so the nine fraction digits of the
        // timestamp pattern are exact.
        ZonedDateTime zoned = timestamp.toInstant().atZone((calendar != null ? calendar.getTimeZone() : TimeZone.getDefault()).toZoneId());
        return zoned.format(DateTimeFormatter.ofPattern(pattern));
    }
}
