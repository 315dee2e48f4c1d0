/*
 * Checks, against a live database reached through TestDatabase.connect, how the driver's ResultSet
 * turns server values into Java types. One test reads a single row of fourteen typed columns by
 * position and by label, then checks that row's metadata. Another reads local dates and times
 * through the getters that take a Calendar. The last checks the SQLSTATE of reads that must be
 * refused. Each test opens and closes its own connection.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class ResultSetTest {

    @Test
    public void commonTypesReadByIndexAndByLabel() throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            ResultSet rows = connection.createStatement().executeQuery("select 'text'::text as t, 7::int2 as s, 70000 as i, "
                    + "9000000000::int8 as l, 12.345::numeric(6,3) as n, 1.5::float4 as r, 2.25::float8 as d, true as b, "
                    + "'2024-02-29'::date as day, '13:14:15.5'::time as tm, '2024-02-29 13:14:15.123456'::timestamp as ts, "
                    + "'2024-02-29 12:00:00+00'::timestamptz as tz, '\\x00ff10'::bytea as bin, null::int as nothing");
            assertTrue(rows.next());
            assertEquals("text", rows.getString("t"));
            assertEquals(7, rows.getShort(2));
            // The alias is lower-case i, so reading it as "I" shows that label lookup ignores
            // case.
            assertEquals(70000, rows.getInt("I"));
            assertEquals(9000000000L, rows.getLong(4));
            assertEquals(new BigDecimal("12.345"), rows.getBigDecimal("n"));
            assertEquals(1.5f, rows.getFloat(6), 0);
            assertEquals(2.25, rows.getDouble("d"), 0);
            assertTrue(rows.getBoolean(8));
            assertEquals(Date.valueOf("2024-02-29"), rows.getDate("day"));
            // The half second in '13:14:15.5' must survive: the expected value is 13:14:15 in the
            // JVM's default zone plus 500 ms.
            assertEquals(Time.valueOf("13:14:15").getTime() + 500, rows.getTime(10).getTime());
            // Timestamp.equals compares nanoseconds, so all six fractional digits (.123456) must
            // come through, not just the milliseconds.
            assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456"), rows.getTimestamp("ts"));
            // A timestamptz is compared as an instant, so the expected value is 12:00 UTC whatever
            // the JVM's zone is.
            assertEquals(Timestamp.from(java.time.Instant.parse("2024-02-29T12:00:00Z")), rows.getTimestamp(12));
            assertArrayEquals(new byte[]{0, (byte) 0xff, 0x10}, rows.getBytes("bin"));
            // A SQL null read through getInt gives 0, and only wasNull on the next line tells it
            // apart from a real zero.
            assertEquals(0, rows.getInt("nothing"));
            assertTrue(rows.wasNull());
            assertNull(rows.getObject(14));
            // getObject on an int8 column must give a Long, not an Integer or a BigDecimal.
            assertEquals(Long.valueOf(9000000000L), rows.getObject("l"));
            assertFalse(rows.next());

            // The metadata is read after next() has returned false, so it must still be available
            // once the rows are used up.
            ResultSetMetaData metadata = rows.getMetaData();
            assertEquals(14, metadata.getColumnCount());
            assertEquals("ts", metadata.getColumnName(11));
            assertEquals(Types.NUMERIC, metadata.getColumnType(5));
            // Precision 6 and scale 3 come from the numeric(6,3) type modifier, not from the value
            // 12.345.
            assertEquals(6, metadata.getPrecision(5));
            assertEquals(3, metadata.getScale(5));
            assertEquals("bytea", metadata.getColumnTypeName(13));
        }
    }

    @Test
    public void calendarGettersReadLocalValuesInTheCalendarsZoneAndKeepAnOffsetsInstant() throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            ResultSet rows = connection.createStatement().executeQuery("select '2024-03-08 12:00'::timestamp, "
                    + "'2024-03-12 12:00'::timestamp, '2024-06-01'::date, '12:00'::time, '2024-03-08 12:00:00+00'::timestamptz");
            assertTrue(rows.next());
            Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
            Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            // A timestamp without zone is read as wall time in the calendar's zone. In New York,
            // UTC-5 on 2024-03-08, 12:00 is 17:00 UTC.
            assertEquals(Instant.parse("2024-03-08T17:00:00Z"), rows.getTimestamp(1, newYork).toInstant());
            // New York switched to UTC-4 on 2024-03-10, so noon on the 12th is 16:00 UTC. The
            // offset must be looked up for the date itself.
            assertEquals("summer time", Instant.parse("2024-03-12T16:00:00Z"), rows.getTimestamp(2, newYork).toInstant());
            // The same 12:00 in Tokyo (UTC+9) is 03:00 UTC.
            assertEquals(Instant.parse("2024-03-08T03:00:00Z"), rows.getTimestamp(1, tokyo).toInstant());
            // Midnight of 2024-06-01 in Tokyo is 15:00 UTC on the day before.
            assertEquals(Instant.parse("2024-05-31T15:00:00Z").toEpochMilli(), rows.getDate(3, tokyo).getTime());
            // A time is placed on 1970-01-01, when New York was UTC-5, so 12:00 gives 17:00 UTC.
            assertEquals(Instant.parse("1970-01-01T17:00:00Z").toEpochMilli(), rows.getTime(4, newYork).getTime());
            // A timestamptz already carries its offset, so the Tokyo calendar does not move it:
            // 12:00+00 stays 12:00 UTC.
            assertEquals(Instant.parse("2024-03-08T12:00:00Z"), rows.getTimestamp(5, tokyo).toInstant());
        }
    }

    @Test
    public void badReadsAreRefused() throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            ResultSet rows = connection.createStatement().executeQuery("select 'abc' as word, 100000 as big");
            // Any read before the first next() must be refused with the invalid-cursor-state code
            // 24000.
            try {
                rows.getString(1);
                fail();
            } catch (SQLException e) {
                assertEquals("before the first row", "24000", e.getSQLState());
            }
            rows.next();
            // Each pair gives the expected SQLSTATE, then what is read. 'abc' as an int gives
            // 22018. 100000 does not fit a short, which also gives 22018. Index 3 of a two-column
            // row gives 07009. An unknown label gives 42703.
            String[][] expected = {{"22018", "word"}, {"22018", "big"}, {"07009", "3"}, {"42703", "missing"}};
            for (String[] read : expected) {
                try {
                    // A one-digit entry is read as a column index through getInt, "big" goes
                    // through getShort, and any other entry is read as a label through getInt.
                    if (read[1].matches("\\d")) {
                        rows.getInt(Integer.parseInt(read[1]));
                    } else if (read[1].equals("big")) {
                        rows.getShort(read[1]);
                    } else {
                        rows.getInt(read[1]);
                    }
                    fail(read[1]);
                } catch (SQLException e) {
                    assertEquals(read[1], read[0], e.getSQLState());
                }
            }
        }
    }
}
