/*
 * Runs plain SQL through one Statement and checks the results: update counts, result sets, several
 * statements in one string, refusals by the wrong execute method, and transactions with
 * auto-commit off. Before each test a fresh connection and Statement are made, and statement_test
 * is dropped and recreated, so no test sees another's rows. The connection is closed after each
 * test.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatementTest {
    private Connection connection;
    private Statement statement;

    @Before
    public void connect() throws Exception {
        connection = TestDatabase.connect();
        statement = connection.createStatement();
        statement.execute("drop table if exists statement_test; create table statement_test (id int primary key, name text)");
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    @Test
    public void executeQueryAndUpdateRunPlainSql() throws Exception {
        assertEquals(2, statement.executeUpdate("insert into statement_test values (1, 'a'), (2, 'b')"));
        // execute returns false when the first result is an update count, which getUpdateCount
        // then gives.
        assertFalse(statement.execute("update statement_test set name = 'c' where id = 2"));
        assertEquals(1, statement.getUpdateCount());
        ResultSet rows = statement.executeQuery("select name from statement_test order by id");
        assertTrue(rows.next());
        assertEquals("a", rows.getString(1));
        assertTrue(rows.next());
        // The column is named name, so "NAME" shows that label lookup ignores case.
        assertEquals("c", rows.getString("NAME"));
        assertFalse(rows.next());
    }

    @Test
    public void statementsSeparatedBySemicolonsGiveOneResultEachAndAnEmptyQueryNone() throws Exception {
        // The three statements give three results in order: a result set, an update count of 1,
        // then another result set. The ';' inside 'x;y' is in a literal and must not split the
        // string.
        assertTrue(statement.execute("select 1; insert into statement_test values (3, 'x;y'); select 'two'"));
        ResultSet first = statement.getResultSet();
        first.next();
        assertEquals(1, first.getInt(1));
        // false here means the current result is an update count, not that the results are over.
        // The end is shown further on by false together with an update count of -1.
        assertFalse(statement.getMoreResults());
        assertEquals(1, statement.getUpdateCount());
        assertTrue(statement.getMoreResults());
        statement.getResultSet().next();
        assertEquals("two", statement.getResultSet().getString(1));
        assertFalse(statement.getMoreResults());
        assertEquals(-1, statement.getUpdateCount());

        // Empty SQL gives no result at all: execute returns false, there is no result set, and the
        // update count is -1.
        assertFalse(statement.execute(""));
        assertNull(statement.getResultSet());
        assertEquals(-1, statement.getUpdateCount());
    }

    @Test
    public void theExecuteMethodsRefuseSqlOfTheWrongKind() throws Exception {
        try {
            // executeQuery on an insert is refused with 02000, and executeUpdate on a select with
            // 07005.
            statement.executeQuery("insert into statement_test values (4, 'd')");
            fail();
        } catch (SQLException e) {
            assertEquals("02000", e.getSQLState());
        }
        try {
            statement.executeUpdate("select 1");
            fail();
        } catch (SQLException e) {
            assertEquals("07005", e.getSQLState());
        }
        // A count of 0 shows that the refused insert wrote no row.
        ResultSet rows = statement.executeQuery("select count(*) from statement_test");
        rows.next();
        assertEquals("neither statement ran", 0, rows.getInt(1));
    }

    @Test
    public void withAutoCommitOffChangesWaitForCommitOrRollback() throws Exception {
        connection.setAutoCommit(false);
        statement.executeUpdate("insert into statement_test values (5, 'gone')");
        connection.rollback();
        statement.executeUpdate("insert into statement_test values (6, 'kept')");
        connection.commit();
        connection.setAutoCommit(true);
        // A second connection sees only committed data, so "kept" alone proves the rolled-back
        // insert of id 5 never reached the table.
        ResultSet rows = TestDatabase.connect().createStatement().executeQuery("select string_agg(name, ',') from statement_test");
        rows.next();
        assertEquals("kept", rows.getString(1));
    }
}
