/*
 * Exercises the driver's PreparedStatement against a prepared_test table rebuilt before every
 * test. It covers metadata from prepare, each setter and its read-back, calendar handling, refused
 * arguments, the execute variants, stream parameters and batches. call and expectState work as a
 * pair: call turns a lambda that throws SQLException into a Runnable that wraps the exception in
 * an IllegalStateException. expectState unwraps it and compares the SQLSTATE.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreparedStatementTest {
    /**
     * One column per setter type, so a twelve-placeholder insert can set every kind of value in
     * one row.
     */
    private static final String COLUMNS = "id int primary key, s smallint, l bigint, n numeric(10,3), r real, d float8, "
            + "b boolean, t text, bin bytea, day date, tm time, ts timestamp";

    private Connection connection;

    @Before
    public void connect() throws Exception {
        connection = TestDatabase.connect();
        connection.createStatement().execute("drop table if exists prepared_test; create table prepared_test (" + COLUMNS + ")");
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    private PreparedStatement insert() throws SQLException {
        // The twelve placeholders follow the column order of COLUMNS.
        return connection.prepareStatement("insert into prepared_test values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    private ResultSet row(int id) throws SQLException {
        PreparedStatement select = connection.prepareStatement("select * from prepared_test where id = ?");
        select.setInt(1, id);
        ResultSet row = select.executeQuery();
        // The assertion fails the test at once if the row is missing, so callers can read columns
        // directly.
        assertTrue(row.next());
        return row;
    }

    private static void expectState(String sqlState, Runnable call) {
        try {
            call.run();
            fail("expected " + sqlState);
        } catch (IllegalStateException e) {
            // The cause's message is the failure text, so a wrong SQLSTATE shows the driver's own
            // error.
            assertEquals(e.getCause().getMessage(), sqlState, ((SQLException) e.getCause()).getSQLState());
        }
    }

    /**
     * Runnable.run cannot throw a checked SQLException, so lambdas are written against this
     * interface and wrapped by call.
     */
    private interface SqlCall {
        void run() throws SQLException;
    }

    private static Runnable call(SqlCall call) {
        return () -> {
            try {
                call.run();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Test
    public void prepareDescribesTheParametersAndRowsAndRefusesABadStatement() throws Exception {
        // The statement is only prepared, never executed. Parameter and column metadata must
        // already be available from the prepare step.
        PreparedStatement select = connection.prepareStatement("select id, t from prepared_test where id = ? and t = ?");
        ParameterMetaData parameters = select.getParameterMetaData();
        assertEquals(2, parameters.getParameterCount());
        assertEquals(Types.INTEGER, parameters.getParameterType(1));
        assertEquals("text", parameters.getParameterTypeName(2));
        assertEquals(ParameterMetaData.parameterNullable, parameters.isNullable(1));
        ResultSetMetaData columns = select.getMetaData();
        assertEquals(2, columns.getColumnCount());
        assertEquals("t", columns.getColumnName(2));
        try {
            // The syntax error is reported by prepareStatement itself, with SQLSTATE 42601.
            connection.prepareStatement("select from where");
            fail();
        } catch (SQLException e) {
            assertEquals("42601", e.getSQLState());
        }
    }

    @Test
    public void everySetterStoresAValueThatReadsBackEqual() throws Exception {
        PreparedStatement insert = insert();
        insert.setInt(1, 1);
        insert.setShort(2, (short) -2);
        // 1L << 40 is 1099511627776, beyond the int range, so it tests a true 64-bit value.
        insert.setLong(3, 1L << 40);
        insert.setBigDecimal(4, new BigDecimal("4.125"));
        insert.setFloat(5, 5.5f);
        insert.setDouble(6, 6.25);
        insert.setBoolean(7, true);
        // The tab and single quotes must arrive unchanged, however the driver sends the value.
        insert.setString(8, "tab\tand 'quote'");
        // -1 is the byte 0xFF and 10 is a newline. Both must survive in a bytea.
        insert.setBytes(9, new byte[]{0, -1, 10});
        // A leap day and microsecond timestamps check that no date or fraction is shifted or cut.
        insert.setDate(10, Date.valueOf("2024-02-29"));
        insert.setTime(11, Time.valueOf("23:59:58"));
        insert.setTimestamp(12, Timestamp.valueOf("2024-02-29 23:59:58.123456"));
        assertEquals(1, insert.executeUpdate());

        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        Timestamp instant = Timestamp.valueOf("2024-06-01 20:30:00.5");
        // Epoch milliseconds of midnight, 1 June 2024, in Tokyo: the value that setDate with the
        // Tokyo calendar must store as that date.
        Date tokyoMidnight = new Date(java.time.LocalDate.of(2024, 6, 1).atStartOfDay(tokyo.getTimeZone().toZoneId()).toInstant().toEpochMilli());
        // 20:30 Tokyo time on the epoch date, used to check setTime and getTime with a calendar.
        Time tokyoTime = new Time(java.time.LocalDateTime.of(1970, 1, 1, 20, 30).atZone(tokyo.getTimeZone().toZoneId()).toInstant().toEpochMilli());
        insert.setInt(1, 2);
        insert.setByte(2, (byte) 7);
        insert.setObject(3, 33);
        insert.setObject(4, "4.5", Types.NUMERIC);
        // With scale 1, 1.25 rounds half up to 1.3, which the real column returns as 1.3f.
        insert.setObject(5, new BigDecimal("1.25"), Types.DECIMAL, 1);
        insert.setNull(6, Types.DOUBLE);
        // A String "false" given to the boolean column must convert to false.
        insert.setObject(7, "false");
        // setObject with null stores SQL NULL, which getString returns as null.
        insert.setObject(8, null);
        insert.setNull(9, Types.VARBINARY, "bytea");
        insert.setDate(10, tokyoMidnight, tokyo);
        insert.setTime(11, tokyoTime, tokyo);
        insert.setTimestamp(12, instant, tokyo);
        assertEquals(1, insert.executeUpdate());

        ResultSet first = row(1);
        assertEquals(-2, first.getShort("s"));
        assertEquals(1L << 40, first.getLong("l"));
        assertEquals(new BigDecimal("4.125"), first.getBigDecimal("n"));
        assertEquals(5.5f, first.getFloat("r"), 0);
        assertEquals(6.25, first.getDouble("d"), 0);
        assertTrue(first.getBoolean("b"));
        assertEquals("tab\tand 'quote'", first.getString("t"));
        assertArrayEquals(new byte[]{0, -1, 10}, first.getBytes("bin"));
        assertEquals(Date.valueOf("2024-02-29"), first.getDate("day"));
        assertEquals(Time.valueOf("23:59:58"), first.getTime("tm"));
        assertEquals(Timestamp.valueOf("2024-02-29 23:59:58.123456"), first.getTimestamp("ts"));

        ResultSet second = row(2);
        assertEquals(7, second.getInt("s"));
        assertEquals(33, second.getLong("l"));
        // 4.5 rounds up to 5, and numeric(10,3) pads it to three decimals.
        assertEquals("setObject without a scale rounds to a whole number", new BigDecimal("5.000"), second.getBigDecimal("n"));
        assertEquals(1.3f, second.getFloat("r"), 0);
        assertNull(second.getObject("d"));
        assertFalse(second.getBoolean("b"));
        assertNull(second.getString("t"));
        assertNull(second.getBytes("bin"));
        assertEquals(tokyoMidnight, second.getDate("day", tokyo));
        assertEquals(tokyoTime, second.getTime("tm", tokyo));
        // Each value is read back with the same Tokyo calendar it was written with, so it must
        // equal what was set.
        assertEquals(instant, second.getTimestamp("ts", tokyo));
    }

    @Test
    public void aCalendarOrNoneGivesTheWallClockToTimestampAndTheInstantToTimestamptz() throws Exception {
        connection.createStatement().execute("drop table if exists zoned_test; create table zoned_test (id int, ts timestamp, tz timestamptz, tm time)");
        PreparedStatement insert = connection.prepareStatement("insert into zoned_test values (?, ?, ?, ?)");
        // 12:00 UTC on 8 March 2024. New York is then on UTC-5, before its daylight-saving change,
        // so the local time there is 07:00.
        Timestamp noon = Timestamp.from(java.time.Instant.parse("2024-03-08T12:00:00Z"));
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        insert.setInt(1, 1);
        // For the plain timestamp column, the calendar picks the wall clock stored: 07:00 in New
        // York.
        insert.setTimestamp(2, noon, newYork);
        // The timestamptz column keeps the instant, so it reads back as noon UTC whatever calendar
        // was given.
        insert.setTimestamp(3, noon, newYork);
        insert.setTime(4, Time.valueOf("12:00:00"), newYork);
        insert.executeUpdate();
        insert.setInt(1, 2);
        // A null calendar means the JVM's default zone. Reading back without a calendar uses the
        // same zone, so the value round-trips.
        insert.setTimestamp(2, noon, null);
        insert.setTimestamp(3, noon, null);
        insert.setTime(4, Time.valueOf("12:00:00"), null);
        insert.executeUpdate();

        ResultSet rows = connection.createStatement().executeQuery("select ts, tz, tm from zoned_test order by id");
        assertTrue(rows.next());
        assertEquals("2024-03-08 07:00:00", rows.getString(1));
        assertEquals(noon, rows.getTimestamp(2));
        assertTrue(rows.next());
        assertEquals("the JVM zone's wall clock", noon, rows.getTimestamp(1));
        assertEquals(noon, rows.getTimestamp(2));
        assertEquals(Time.valueOf("12:00:00"), rows.getTime(3));
    }

    @Test
    public void settersRefuseBadIndexesObjectsAndConversions() throws Exception {
        final PreparedStatement insert = insert();
        // There are twelve placeholders, numbered from 1, so both 13 and 0 are out of range:
        // 07009.
        expectState("07009", call(() -> insert.setInt(13, 1)));
        expectState("07009", call(() -> insert.setString(0, "x")));
        // A plain Object has no SQL form, and "one" cannot become the integer id. Both are refused
        // with 22018 when set, not when executed.
        expectState("22018", call(() -> insert.setObject(1, new Object())));
        expectState("22018", call(() -> insert.setObject(1, "one")));
        expectState("22018", call(() -> insert.setString(1, "one")));
        // A binary stream is refused for the integer id with HY105.
        expectState("HY105", call(() -> insert.setBinaryStream(1, new ByteArrayInputStream(new byte[1]), 1)));
        // The earlier refusals left parameters unset, so executing is refused with 07002.
        expectState("07002", call(() -> insert.executeUpdate()));
        // The String-taking execute of Statement is refused on a prepared statement with HY000.
        expectState("HY000", call(() -> insert.execute("select 1")));
        try {
            insert.setBlob(1, new ByteArrayInputStream(new byte[1]));
            fail();
        } catch (SQLFeatureNotSupportedException e) {
            assertEquals("HYC00", e.getSQLState());
        }
        insert.setInt(1, 5);
        // clearParameters unsets parameter 1 again, so addBatch finds missing values.
        insert.clearParameters();
        expectState("07002", call(() -> insert.addBatch()));
    }

    @Test
    public void executeExecuteQueryAndExecuteUpdateRunWithParameters() throws Exception {
        PreparedStatement insert = connection.prepareStatement("insert into prepared_test (id, t) values (?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "one");
        // false means the statement produced an update count rather than a result set.
        assertFalse(insert.execute());
        assertEquals(1, insert.getUpdateCount());
        PreparedStatement update = connection.prepareStatement("update prepared_test set t = ? where id >= ?");
        update.setString(1, "uno");
        // Every id is at least 0, so the update reaches the one row inserted above.
        update.setInt(2, 0);
        assertEquals(1, update.executeUpdate());
        PreparedStatement select = connection.prepareStatement("select t from prepared_test where id = ?");
        select.setInt(1, 1);
        assertTrue(select.execute());
        ResultSet rows = select.getResultSet();
        assertTrue(rows.next());
        assertEquals("uno", rows.getString(1));
        select.setInt(1, 2);
        assertFalse(select.executeQuery().next());
        try {
            // An update returns no rows, so executeQuery is refused with 02000.
            update.executeQuery();
            fail();
        } catch (SQLException e) {
            assertEquals("02000", e.getSQLState());
        }
    }

    @Test
    public void streamParametersAreReadIntoTheirValues() throws Exception {
        PreparedStatement insert = connection.prepareStatement("insert into prepared_test (id, t, bin) values (?, ?, ?)");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            // The byte cast wraps i through 0..255 and back, so the 20000 bytes cover every byte
            // value.
            bytes[i] = (byte) i;
        }
        insert.setInt(1, 1);
        // The length 10 limits the read to "ascii text". The rest of the stream must be ignored.
        insert.setAsciiStream(2, new ByteArrayInputStream("ascii text, and more".getBytes(StandardCharsets.US_ASCII)), 10);
        // 20000 bytes is a large bytea value. The full array must read back unchanged.
        insert.setBinaryStream(3, new ByteArrayInputStream(bytes), bytes.length);
        insert.executeUpdate();
        insert.setInt(1, 2);
        // "grüße" is 7 bytes in UTF-8 (ü and ß take two each), so the length 7 covers the whole
        // string.
        insert.setUnicodeStream(2, new ByteArrayInputStream("grüße".getBytes(StandardCharsets.UTF_8)), 7);
        // With no length given, the stream is read to its end.
        insert.setBinaryStream(3, new ByteArrayInputStream(new byte[]{1, 2}));
        insert.executeUpdate();
        insert.setInt(1, 3);
        insert.setCharacterStream(2, new StringReader("characters"));
        insert.setNull(3, Types.VARBINARY);
        insert.executeUpdate();

        assertEquals("ascii text", row(1).getString("t"));
        assertArrayEquals(bytes, row(1).getBytes("bin"));
        assertEquals("grüße", row(2).getString("t"));
        assertArrayEquals(new byte[]{1, 2}, row(2).getBytes("bin"));
        assertEquals("characters", row(3).getString("t"));
    }

    @Test
    public void aBatchRunsEachRowAndCountsIt() throws Exception {
        PreparedStatement insert = connection.prepareStatement("insert into prepared_test (id, t) values (?, ?)");
        for (int i = 1; i <= 3; i++) {
            insert.setInt(1, i);
            insert.setString(2, "row " + i);
            insert.addBatch();
        }
        final PreparedStatement batch = insert;
        // While rows wait in the batch, executeUpdate is refused with HY010.
        expectState("HY010", call(() -> batch.executeUpdate()));
        // executeBatch sends the three pending rows and empties the batch for the next calls.
        assertArrayEquals(new int[]{1, 1, 1}, insert.executeBatch());
        insert.setInt(1, 9);
        insert.setString(2, "dropped");
        insert.addBatch();
        insert.clearBatch();
        // clearBatch dropped the row with id 9, so nothing runs and the counts array is empty.
        assertArrayEquals(new int[0], insert.executeBatch());
        PreparedStatement update = connection.prepareStatement("update prepared_test set t = 'x' where id <= ?");
        update.setInt(1, 1);
        update.addBatch();
        update.setInt(1, 3);
        update.addBatch();
        // id <= 1 matches one row and id <= 3 matches three. Each batch entry reports its own
        // count.
        assertArrayEquals(new int[]{1, 3}, update.executeBatch());
    }
}
