/*
 * Checks that errors raised by the server reach the caller as SQLExceptions that carry the
 * server's SQLSTATE and message text. It also checks that the same connection and Statement still
 * work afterwards. The helper scalar runs a query and returns the first column of its first row as
 * an int; it is what proves the session survived.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ServerErrorTest {

    private static int scalar(Statement statement, String sql) throws SQLException {
        ResultSet rows = statement.executeQuery(sql);
        rows.next();
        return rows.getInt(1);
    }

    @Test
    public void serverErrorsCarryTheirSqlStateAndTextAndTheConnectionGoesOn() throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            Statement statement = connection.createStatement();
            // Dropping and recreating the table lets the second insert of id 1 hit the primary key
            // on every run, whatever earlier runs left behind.
            statement.execute("drop table if exists server_error_test; create table server_error_test (id int primary key)");
            statement.executeUpdate("insert into server_error_test values (1)");
            try {
                statement.executeUpdate("insert into server_error_test values (1)");
                fail();
            } catch (SQLException e) {
                assertEquals("23505", e.getSQLState());
                assertTrue(e.getMessage(), e.getMessage().contains("duplicate key value violates unique constraint"));
            }
            try {
                // The second of three statements is misspelt, and the whole call must fail with
                // the syntax-error code 42601.
                statement.execute("select 1; selec 2; select 3");
                fail();
            } catch (SQLException e) {
                assertEquals("42601", e.getSQLState());
            }
            // The count of 1 shows that the session still answers and that neither failure added a
            // row.
            assertEquals(1, scalar(statement, "select count(*) from server_error_test"));
        }
    }

    @Test
    public void cancelEndsARunningQueryWithTheCancelError() throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            final Statement statement = connection.createStatement();
            // The cancel comes from a second thread half a second in, while the main thread is
            // blocked inside execute.
            Thread canceller = new Thread(() -> {
                try {
                    Thread.sleep(500);
                    statement.cancel();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            canceller.start();
            long start = System.currentTimeMillis();
            try {
                statement.execute("select pg_sleep(30)");
                fail();
            } catch (SQLException e) {
                assertEquals("57014", e.getSQLState());
                assertTrue(e.getMessage(), e.getMessage().contains("canceling statement"));
            }
            // pg_sleep(30) would take 30 s, so finishing in under 20 s shows that the cancel cut
            // it short.
            assertTrue(System.currentTimeMillis() - start < 20000);
            // The Statement that was cancelled must run the next query normally.
            assertEquals(42, scalar(statement, "select 42"));
        }
    }
}
