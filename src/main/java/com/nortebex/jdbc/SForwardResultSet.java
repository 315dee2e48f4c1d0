/*
 * Reads rows from a data-engine IResultSet and serves them through the JDBC getters. next advances
 * the engine cursor and keeps the 1-based row number. Every getter goes through raw, which checks
 * that the set is open, that a row is current and that the index is in range, then fetches the
 * column's bytes and records whether they were NULL for wasNull. The text getters decode those
 * bytes as UTF-8, and number, integral and temporal parse the text for the requested Java type;
 * the column's SQL type only affects booleans, bytea and getObject. Labels become indexes through
 * a map that initializeColumnNameMap must fill before any label getter is used.
 */
package com.nortebex.jdbc;

import com.nortebex.dataengine.ColumnDescription;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.dsi.dataengine.interfaces.IResultSet;
import com.nortebex.dsi.utilities.CalendarSetter;
import com.nortebex.exceptions.ExceptionConverter;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A forward-only, read-only result set over rows that the server returned as text. Values convert
 * by the getter called: numbers, booleans, dates and times are parsed from the text; bytea is
 * decoded from its hex form.
 */
public class SForwardResultSet implements ResultSet {
    /**
     * Groups 1 to 3 are year (four or more digits), month and day; 4 to 6 are hour, minute and
     * second; 7 is a fraction of up to nine digits; 8 is a sign with hours, then optional minutes
     * and seconds, with optional colons. Every part is optional, so the pattern matches even empty
     * text, and temporal rejects that case separately.
     */
    private static final Pattern TEMPORAL = Pattern.compile(
            "(?:(\\d{4,})-(\\d{2})-(\\d{2}))?\\s*(?:(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,9}))?)?\\s*([+-]\\d{2}(?::?\\d{2}){0,2})?");

    private final SStatement m_statement;
    private final IResultSet m_resultSet;
    private final DSILogger m_logger;
    private final IWarningListener m_warningListener;
    /**
     * Never null: an engine result with no select columns gives an empty list, so every index then
     * fails the range check in raw.
     */
    private final ArrayList<ColumnDescription> m_columns;
    /**
     * Maps a lower-cased label to its 1-based index; it stays empty until initializeColumnNameMap
     * runs, and until then findColumn rejects every label.
     */
    private final Map<String, Integer> m_columnNameMap = new HashMap<String, Integer>();
    /**
     * The 1-based number of the current row; it is 0 before the first next and again once next has
     * returned false.
     */
    private int m_row;
    /**
     * True only after a call to next that returned true; raw refuses to read otherwise.
     */
    private boolean m_onRow;
    /**
     * Set by every raw call, so it describes the last column read, including reads made inside
     * getBoolean, number and getObject.
     */
    private boolean m_wasNull;
    /**
     * Set only by close; the engine result set is not released when it is set.
     */
    private boolean m_closed;

    SForwardResultSet(SStatement statement, IResultSet resultSet, DSILogger logger, IWarningListener warningListener) {
        m_statement = statement;
        m_resultSet = resultSet;
        m_logger = logger;
        m_warningListener = warningListener;
        // A null column list is replaced by an empty one; otherwise the engine's own list is used
        // without copying.
        m_columns = resultSet.getSelectColumns() != null ? resultSet.getSelectColumns() : new ArrayList<ColumnDescription>();
    }

    /**
     * Gives package code the engine cursor that next advances; advancing the cursor by any other
     * route leaves m_row and m_onRow unchanged.
     */
    IResultSet getEngineResultSet() {
        return m_resultSet;
    }

    /**
     * Maps the column labels, without regard to case, to their indexes; the first of a repeated
     * label wins.
     */
    void initializeColumnNameMap() {
        // The loop runs from the last column to the first, so an earlier column overwrites a later
        // one with the same label: labels A, b, a map 'a' to 1 and 'b' to 2. Locale.ROOT keeps the
        // lower-casing independent of the default locale.
        for (int i = m_columns.size() - 1; i >= 0; i--) {
            m_columnNameMap.put(m_columns.get(i).getName().toLowerCase(Locale.ROOT), i + 1);
        }
    }

    private SQLException error(JDBCMessageKey key, String... parameters) {
        // Every error carries the warning listener that was given to the constructor.
        return JDBCMessageBuilder.createSQLException(key, m_warningListener, parameters);
    }

    private SQLException notCapable() {
        return error(JDBCMessageKey.DRIVER_NOT_CAPABLE);
    }

    private void checkIfOpen() throws SQLException {
        // Only this object's flag is checked; whether the statement or the connection is closed is
        // not looked at.
        if (m_closed) {
            throw error(JDBCMessageKey.RESULT_SET_CLOSED);
        }
    }

    /** The column's text on the current row; null for NULL, which wasNull then tells. */
    private String text(int columnIndex) throws SQLException {
        // Decodes the bytes as UTF-8 whatever the column's SQL type, so a bytea column's text is
        // its hex form.
        byte[] raw = raw(columnIndex);
        return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
    }

    private byte[] raw(int columnIndex) throws SQLException {
        // The checks run in this order: closed, no current row, index out of range. A closed set
        // therefore reports that it is closed even when the index is also bad.
        checkIfOpen();
        if (!m_onRow) {
            throw error(JDBCMessageKey.NO_CURRENT_ROW);
        }
        // Indexes are 1-based as in JDBC, but the engine's getData is 0-based, which is why 1 is
        // subtracted.
        if (columnIndex < 1 || columnIndex > m_columns.size()) {
            throw error(JDBCMessageKey.INVALID_COLUMN_INDEX, String.valueOf(columnIndex));
        }
        byte[] raw = m_resultSet.getData(columnIndex - 1);
        // wasNull is updated before any parsing, so it is set for this read even when the getter
        // then fails.
        m_wasNull = raw == null;
        return raw;
    }

    private short sqlType(int columnIndex) {
        // No range check is made here. Most callers reach it after raw has checked the index, but
        // getObject calls it first, so a bad index there raises IndexOutOfBoundsException instead
        // of the driver's error.
        return m_columns.get(columnIndex - 1).getSqlType();
    }

    private SQLException cannotRead(String text, String type) {
        // The message carries the text that failed and the name of the Java type the caller asked
        // for.
        return error(JDBCMessageKey.CONVERSION_ERROR, text, type);
    }

    /** The column as a number; booleans read as 1 and 0. */
    private BigDecimal number(int columnIndex, String type) throws SQLException {
        String text = text(columnIndex);
        if (text == null) {
            return null;
        }
        // A boolean reads from its first letter only: text starting with 't' gives 1, and any
        // other text, 'f' included, gives 0.
        if (sqlType(columnIndex) == Types.BOOLEAN) {
            return text.startsWith("t") ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            // Surrounding white space, which BigDecimal would reject, is trimmed first; exponent
            // forms such as '1E+3' are accepted.
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw cannotRead(text, type);
        }
    }

    /**
     * Shared by getByte, getShort, getInt and getLong: the text is parsed through number, cut to a
     * whole value and checked against the caller's limits.
     */
    private long integral(int columnIndex, long min, long max, String type) throws SQLException {
        BigDecimal value = number(columnIndex, type);
        // NULL gives 0, as the JDBC primitive getters require; wasNull tells this apart from a
        // stored zero.
        if (value == null) {
            return 0;
        }
        try {
            // Fractions are cut toward zero before the range check: '-3.9' gives -3 and '127.9'
            // gives 127 for getByte, while '128' fails. longValueExact throws for a value beyond
            // the long range, and the catch reports that like any other out-of-range value.
            long whole = value.setScale(0, RoundingMode.DOWN).longValueExact();
            if (whole < min || whole > max) {
                // Thrown only to reach the catch below, so both kinds of failure produce the same
                // conversion error.
                throw new ArithmeticException();
            }
            return whole;
        } catch (ArithmeticException e) {
            // The message shows the parsed number in plain notation, not the column's text, so
            // '1E+3' appears as '1000'.
            throw cannotRead(value.toPlainString(), type);
        }
    }

    /**
     * The column's date and time: text with a UTC offset is that instant; text without one is local
     * time, read in the default time zone and, with a calendar, moved by toCalendar (one of
     * CalendarSetter's converters) to the same local time in the calendar's time zone.
     */
    private <T extends java.util.Date> T temporal(int columnIndex, Calendar calendar, String type,
            Function<Timestamp, T> of, BiFunction<T, Calendar, T> toCalendar) throws SQLException {
        // NULL gives null before any parsing, and the calendar is not used.
        String text = text(columnIndex);
        if (text == null) {
            return null;
        }
        Matcher parts = TEMPORAL.matcher(text.trim());
        // This test rejects text that has neither a date nor a time, which the pattern alone would
        // accept. Text that is only an offset, such as '+05', is rejected the same way.
        if (!parts.matches() || (parts.group(1) == null && parts.group(4) == null)) {
            throw cannotRead(text, type);
        }
        // A time with no date is placed on the epoch day named in LocalDate.of below, and a date
        // with no time is placed at midnight. Out-of-range fields, such as month 13 or minute 61,
        // make LocalDate.of or LocalTime.of throw DateTimeException, and that exception is not
        // converted.
        LocalDate date = parts.group(1) == null ? LocalDate.of(1970, 1, 1)
                : LocalDate.of(Integer.parseInt(parts.group(1)), Integer.parseInt(parts.group(2)), Integer.parseInt(parts.group(3)));
        // The fraction is padded on the right to nine digits to give nanoseconds: '.5' becomes
        // 500000000 and '.123456' becomes 123456000.
        LocalTime time = parts.group(4) == null ? LocalTime.MIDNIGHT : LocalTime.of(Integer.parseInt(parts.group(4)),
                Integer.parseInt(parts.group(5)), Integer.parseInt(parts.group(6)),
                parts.group(7) == null ? 0 : Integer.parseInt((parts.group(7) + "00000000").substring(0, 9)));
        LocalDateTime local = date.atTime(time);
        if (parts.group(8) != null) {
            // Text with an offset names an instant, so '12:00:00+02' is 10:00 UTC; the calendar
            // argument is not used on this path.
            return of.apply(Timestamp.from(local.atOffset(ZoneOffset.of(parts.group(8))).toInstant()));
        }
        // The same 'of' conversion is used on both paths, so the value returned always has the
        // caller's class.
        T value = of.apply(Timestamp.valueOf(local));
        return calendar == null ? value : toCalendar.apply(value, calendar);
    }

    // ---------------------------------------------------------------------------------------------
    // java.sql.ResultSet
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean next() throws SQLException {
        checkIfOpen();
        try {
            // If the engine throws, the assignment never happens, so m_onRow and m_row keep their
            // earlier values.
            m_onRow = m_resultSet.moveToNextRow();
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
        // The count returns to 0 when next returns false, so getRow is 0 past the end; a later
        // call to next asks the engine again.
        m_row = m_onRow ? m_row + 1 : 0;
        return m_onRow;
    }

    @Override
    public void close() {
        // Only this object is marked closed; the engine result set and the statement are left as
        // they are, and closing twice does no harm.
        m_closed = true;
    }

    @Override
    public boolean isClosed() {
        return m_closed;
    }

    @Override
    public boolean wasNull() {
        // Describes the last column read through raw, even one read on an earlier row.
        return m_wasNull;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkIfOpen();
        // String.valueOf turns a null label into 'null', which is then looked up as that text
        // instead of throwing. Labels are lower-cased the same way as the map's keys, so lookups
        // ignore case.
        Integer index = m_columnNameMap.get(String.valueOf(columnLabel).toLowerCase(Locale.ROOT));
        if (index == null) {
            // Also thrown for every label if initializeColumnNameMap has not been called.
            throw error(JDBCMessageKey.INVALID_COLUMN_LABEL, columnLabel);
        }
        return index;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        return text(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        String text = text(columnIndex);
        if (text == null) {
            // NULL reads as false; wasNull tells this apart from a stored false.
            return false;
        }
        // The accepted words are compared after trimming and lower-casing, so ' Yes ' reads as
        // true.
        String value = text.trim().toLowerCase(Locale.ROOT);
        if (value.equals("t") || value.equals("true") || value.equals("y") || value.equals("yes") || value.equals("on")) {
            return true;
        } else if (value.equals("f") || value.equals("false") || value.equals("n") || value.equals("no") || value.equals("off")) {
            return false;
        }
        // Any other text goes to number, which reads the column again. For a boolean column, text
        // not starting with 't' gives false. For other columns the text must parse as a number,
        // nonzero meaning true, so '2' is true and '0.0' is false; anything else throws.
        BigDecimal number = number(columnIndex, "boolean");
        return number.signum() != 0;
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        // The range check in integral happens before the cast, so the cast never wraps: '300'
        // throws instead of giving 44.
        return (byte) integral(columnIndex, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short) integral(columnIndex, Short.MIN_VALUE, Short.MAX_VALUE, "short");
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return (int) integral(columnIndex, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return integral(columnIndex, Long.MIN_VALUE, Long.MAX_VALUE, "long");
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        // Goes through double, so a value is rounded to the nearest float.
        return (float) getDouble(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        String text = text(columnIndex);
        if (text == null) {
            return 0;
        }
        // Double.parseDouble cannot read a boolean column's text, so it goes through number,
        // giving 1.0 for text starting with 't' and 0.0 otherwise.
        if (sqlType(columnIndex) == Types.BOOLEAN) {
            return number(columnIndex, "double").doubleValue();
        }
        try {
            // Unlike the integral getters, this uses Double.parseDouble, so it also accepts forms
            // that BigDecimal rejects, such as 'NaN', '-Infinity' or a trailing 'd'.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw cannotRead(text, "double");
        }
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // NULL gives null here instead of zero, because the result is an object.
        return number(columnIndex, "BigDecimal");
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        // Rounds half up to the requested scale: '2.345' with scale 2 gives 2.35, and a negative
        // scale rounds to tens, hundreds and so on.
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * A bytea column's bytes, decoded from its hex text; another column's text as UTF-8.
     */
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        byte[] raw = raw(columnIndex);
        // Only a VARBINARY column whose text starts with a backslash and an 'x' is decoded;
        // anything else, NULL included, is returned as read.
        if (raw == null || sqlType(columnIndex) != Types.VARBINARY || raw.length < 2 || raw[0] != '\\' || raw[1] != 'x') {
            return raw;
        }
        // Two hex digits make each byte after the prefix: '\x0aff' gives two bytes, 10 and -1. An
        // odd last digit is ignored because the length is rounded down, and a non-hex digit makes
        // Integer.parseInt throw NumberFormatException, which is not converted.
        byte[] bytes = new byte[(raw.length - 2) / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(new String(raw, 2 + 2 * i, 2, StandardCharsets.US_ASCII), 16);
        }
        return bytes;
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return getDate(columnIndex, (Calendar) null);
    }

    @Override
    public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
        // Date and Time are built from the Timestamp's milliseconds, so digits beyond the
        // millisecond are dropped; the Timestamp getter keeps all nine.
        return temporal(columnIndex, calendar, "Date", value -> new Date(value.getTime()), CalendarSetter::getDate);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return getTime(columnIndex, (Calendar) null);
    }

    @Override
    public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        // A TIME column's value is placed on the epoch day; a column with a date part keeps that
        // date inside the Time value.
        return temporal(columnIndex, calendar, "Time", value -> new Time(value.getTime()), CalendarSetter::getTime);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return getTimestamp(columnIndex, (Calendar) null);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
        return temporal(columnIndex, calendar, "Timestamp", value -> value, CalendarSetter::getTimestamp);
    }

    /**
     * The column's value as the Java class of its SQL type; a type the driver does not know reads as
     * its text.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        Object value;
        // The SQL type is read before any open or row check, so those errors come from the getter
        // chosen below.
        switch (sqlType(columnIndex)) {
            case Types.BOOLEAN:
                value = getBoolean(columnIndex);
                break;
            case Types.SMALLINT:
            // SMALLINT widens to Integer, not Short.
            case Types.INTEGER:
                value = getInt(columnIndex);
                break;
            case Types.BIGINT:
                value = getLong(columnIndex);
                break;
            case Types.REAL:
                // REAL maps to Float and DOUBLE to Double, while NUMERIC keeps its full precision
                // as a BigDecimal.
                value = getFloat(columnIndex);
                break;
            case Types.DOUBLE:
                value = getDouble(columnIndex);
                break;
            case Types.NUMERIC:
                value = getBigDecimal(columnIndex);
                break;
            case Types.DATE:
                value = getDate(columnIndex);
                break;
            case Types.TIME:
                value = getTime(columnIndex);
                break;
            case Types.TIMESTAMP:
                value = getTimestamp(columnIndex);
                break;
            case Types.VARBINARY:
                value = getBytes(columnIndex);
                break;
            default:
                // Character types end up here too, and no conversion is attempted.
                value = getString(columnIndex);
        }
        // The primitive getters return false or 0 for NULL, so wasNull, set by the getter's own
        // read, turns those back into null.
        return m_wasNull ? null : value;
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        // Each label getter resolves the label with findColumn and then calls the index form, so
        // the case and duplicate-label rules are those of the column map.
        return getString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel, Calendar calendar) throws SQLException {
        return getDate(findColumn(columnLabel), calendar);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel, Calendar calendar) throws SQLException {
        return getTime(findColumn(columnLabel), calendar);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException {
        return getTimestamp(findColumn(columnLabel), calendar);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkIfOpen();
        // A new metadata object is built on each call over the same column list.
        return new SResultSetMetaData(m_columns, m_logger, m_warningListener);
    }

    @Override
    public Statement getStatement() {
        return m_statement;
    }

    @Override
    public SQLWarning getWarnings() {
        // No warnings are kept for a result set: this returns null, and clearWarnings does
        // nothing.
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public int getRow() {
        // The value next keeps: 0 before the first row and after the last.
        return m_row;
    }

    @Override
    public int getType() {
        // Fixed whatever the statement asked for; SConnection asks only for forward-only sets.
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() {
        return CONCUR_READ_ONLY;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only the types of this class itself unwrap; package code reaches the engine result set
        // through getEngineResultSet instead.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw notCapable();
    }

    @Override
    public boolean isWrapperFor(Class<?> type) {
        return type.isInstance(this);
    }

    // The methods below are not supported.

    @Override public int getFetchDirection() throws SQLException { throw notCapable(); }
    /**
     * Fetch size and direction cannot be read or set here.
     */
    @Override public void setFetchDirection(int direction) throws SQLException { throw notCapable(); }
    @Override public int getFetchSize() throws SQLException { throw notCapable(); }
    @Override public void setFetchSize(int rows) throws SQLException { throw notCapable(); }
    @Override public int getHoldability() throws SQLException { throw notCapable(); }
    /**
     * Every cursor move other than next throws, which keeps the set forward-only.
     */
    @Override public boolean absolute(int value) throws SQLException { throw notCapable(); }
    @Override public void afterLast() throws SQLException { throw notCapable(); }
    @Override public void beforeFirst() throws SQLException { throw notCapable(); }
    @Override public void cancelRowUpdates() throws SQLException { throw notCapable(); }
    @Override public void deleteRow() throws SQLException { throw notCapable(); }
    @Override public boolean first() throws SQLException { throw notCapable(); }
    @Override public Array getArray(String columnLabel) throws SQLException { throw notCapable(); }
    /**
     * Streams, LOBs and arrays throw; getBytes and getString give the same data as a byte array or
     * as text.
     */
    @Override public Array getArray(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public InputStream getAsciiStream(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public InputStream getAsciiStream(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public InputStream getBinaryStream(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public InputStream getBinaryStream(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public Blob getBlob(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public Blob getBlob(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public Reader getCharacterStream(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public Reader getCharacterStream(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public Clob getClob(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public Clob getClob(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public String getCursorName() throws SQLException { throw notCapable(); }
    @Override public Reader getNCharacterStream(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public Reader getNCharacterStream(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public NClob getNClob(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public NClob getNClob(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public String getNString(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public String getNString(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public <T> T getObject(String columnLabel, Class<T> arg1) throws SQLException { throw notCapable(); }
    @Override public Object getObject(String columnLabel, Map<String, Class<?>> arg1) throws SQLException { throw notCapable(); }
    /**
     * getObject with a target class or a type map throws, so callers use the typed getters.
     */
    @Override public <T> T getObject(int columnIndex, Class<T> arg1) throws SQLException { throw notCapable(); }
    @Override public Object getObject(int columnIndex, Map<String, Class<?>> arg1) throws SQLException { throw notCapable(); }
    @Override public Ref getRef(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public Ref getRef(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public RowId getRowId(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public RowId getRowId(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public URL getURL(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public URL getURL(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw notCapable(); }
    /**
     * Inserting a row throws, like every update method below, matching CONCUR_READ_ONLY.
     */
    @Override public void insertRow() throws SQLException { throw notCapable(); }
    @Override public boolean isAfterLast() throws SQLException { throw notCapable(); }
    @Override public boolean isBeforeFirst() throws SQLException { throw notCapable(); }
    @Override public boolean isFirst() throws SQLException { throw notCapable(); }
    @Override public boolean isLast() throws SQLException { throw notCapable(); }
    @Override public boolean last() throws SQLException { throw notCapable(); }
    @Override public void moveToCurrentRow() throws SQLException { throw notCapable(); }
    @Override public void moveToInsertRow() throws SQLException { throw notCapable(); }
    @Override public boolean previous() throws SQLException { throw notCapable(); }
    @Override public void refreshRow() throws SQLException { throw notCapable(); }
    @Override public boolean relative(int value) throws SQLException { throw notCapable(); }
    @Override public boolean rowDeleted() throws SQLException { throw notCapable(); }
    @Override public boolean rowInserted() throws SQLException { throw notCapable(); }
    @Override public boolean rowUpdated() throws SQLException { throw notCapable(); }
    @Override public void updateArray(String columnLabel, Array arg1) throws SQLException { throw notCapable(); }
    @Override public void updateArray(int columnIndex, Array arg1) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBigDecimal(String columnLabel, BigDecimal arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBigDecimal(int columnIndex, BigDecimal arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(String columnLabel, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(String columnLabel, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(String columnLabel, Blob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(int columnIndex, InputStream arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(int columnIndex, InputStream arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBlob(int columnIndex, Blob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBoolean(String columnLabel, boolean arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBoolean(int columnIndex, boolean arg1) throws SQLException { throw notCapable(); }
    @Override public void updateByte(String columnLabel, byte arg1) throws SQLException { throw notCapable(); }
    @Override public void updateByte(int columnIndex, byte arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBytes(String columnLabel, byte[] arg1) throws SQLException { throw notCapable(); }
    @Override public void updateBytes(int columnIndex, byte[] arg1) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(String columnLabel, Reader arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(String columnLabel, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(String columnLabel, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(int columnIndex, Reader arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(int columnIndex, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateCharacterStream(int columnIndex, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateClob(String columnLabel, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateClob(String columnLabel, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateClob(String columnLabel, Clob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateClob(int columnIndex, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateClob(int columnIndex, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateClob(int columnIndex, Clob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateDate(String columnLabel, Date arg1) throws SQLException { throw notCapable(); }
    @Override public void updateDate(int columnIndex, Date arg1) throws SQLException { throw notCapable(); }
    @Override public void updateDouble(String columnLabel, double arg1) throws SQLException { throw notCapable(); }
    @Override public void updateDouble(int columnIndex, double arg1) throws SQLException { throw notCapable(); }
    @Override public void updateFloat(String columnLabel, float arg1) throws SQLException { throw notCapable(); }
    @Override public void updateFloat(int columnIndex, float arg1) throws SQLException { throw notCapable(); }
    @Override public void updateInt(String columnLabel, int arg1) throws SQLException { throw notCapable(); }
    @Override public void updateInt(int columnIndex, int arg1) throws SQLException { throw notCapable(); }
    @Override public void updateLong(String columnLabel, long arg1) throws SQLException { throw notCapable(); }
    @Override public void updateLong(int columnIndex, long arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNCharacterStream(String columnLabel, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateNCharacterStream(String columnLabel, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNCharacterStream(int columnIndex, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateNCharacterStream(int columnIndex, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(String columnLabel, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(String columnLabel, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(String columnLabel, NClob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(int columnIndex, Reader arg1, long arg2) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(int columnIndex, Reader arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNClob(int columnIndex, NClob arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNString(String columnLabel, String arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNString(int columnIndex, String arg1) throws SQLException { throw notCapable(); }
    @Override public void updateNull(String columnLabel) throws SQLException { throw notCapable(); }
    @Override public void updateNull(int columnIndex) throws SQLException { throw notCapable(); }
    @Override public void updateObject(String columnLabel, Object arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateObject(String columnLabel, Object arg1) throws SQLException { throw notCapable(); }
    @Override public void updateObject(int columnIndex, Object arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public void updateObject(int columnIndex, Object arg1) throws SQLException { throw notCapable(); }
    @Override public void updateRef(String columnLabel, Ref arg1) throws SQLException { throw notCapable(); }
    @Override public void updateRef(int columnIndex, Ref arg1) throws SQLException { throw notCapable(); }
    /**
     * updateRow throws, so changes can never be written back through a row.
     */
    @Override public void updateRow() throws SQLException { throw notCapable(); }
    @Override public void updateRowId(String columnLabel, RowId arg1) throws SQLException { throw notCapable(); }
    @Override public void updateRowId(int columnIndex, RowId arg1) throws SQLException { throw notCapable(); }
    @Override public void updateSQLXML(String columnLabel, SQLXML arg1) throws SQLException { throw notCapable(); }
    @Override public void updateSQLXML(int columnIndex, SQLXML arg1) throws SQLException { throw notCapable(); }
    @Override public void updateShort(String columnLabel, short arg1) throws SQLException { throw notCapable(); }
    @Override public void updateShort(int columnIndex, short arg1) throws SQLException { throw notCapable(); }
    @Override public void updateString(String columnLabel, String arg1) throws SQLException { throw notCapable(); }
    @Override public void updateString(int columnIndex, String arg1) throws SQLException { throw notCapable(); }
    @Override public void updateTime(String columnLabel, Time arg1) throws SQLException { throw notCapable(); }
    @Override public void updateTime(int columnIndex, Time arg1) throws SQLException { throw notCapable(); }
    @Override public void updateTimestamp(String columnLabel, Timestamp arg1) throws SQLException { throw notCapable(); }
    /**
     * Timestamps are refused like every other update, so the engine's rows are never changed
     * through this class.
     */
    @Override public void updateTimestamp(int columnIndex, Timestamp arg1) throws SQLException { throw notCapable(); }
}
