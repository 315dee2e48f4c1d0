/*
 * Each test starts from an empty copy_test table made in connect. It loads the table through a
 * COPY statement, copyIn or a batch insert, then counts rows through a second connection. Outcomes
 * are checked against the row count, the reject and exception files, the driver's reported counts,
 * and the COPY-LOCAL server's log. The log lives in a static buffer shared by every test in the
 * JVM.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * COPY from the client through the COPY-LOCAL stand-in, which loads the rows into PostgreSQL.
 */
public class CopyLocalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Connection connection;
    private Statement statement;

    @Before
    public void connect() throws Exception {
        connection = TestDatabase.connect();
        statement = connection.createStatement();
        // Both statements go in one execute, so a table left by an earlier test is replaced with
        // an empty one.
        statement.execute("drop table if exists copy_test; create table copy_test (id int primary key, name text)");
    }

    @After
    public void close() throws Exception {
        connection.close();
    }

    private File file(String name, String rows) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Names such as "in/part1.csv" need the "in" subdirectory created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), rows.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private long count() throws SQLException {
        // A separate connection is used, so the count shows only committed rows. The last test
        // relies on this before its commit.
        ResultSet rows = TestDatabase.connect().createStatement().executeQuery("select count(*) from copy_test");
        rows.next();
        return rows.getLong(1);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyFromClientFilesLoadsTheGlobsFilesAndWritesTheRejects() throws Exception {
        // part1.csv and part2.txt match part?.{csv,txt}. part3.dat does not, so its row 9 must
        // never load.
        file("in/part1.csv", "1\tone\n2\ttwo\n");
        file("in/part2.txt", "3\tthree\nx\tbad\n");
        file("in/part3.dat", "9\tnot matched\n");
        // The asterisk is part of the file's actual name. The escaped pattern matches it, and it
        // also keeps any other star-prefixed name from matching.
        file("in/star*.csv", "4\tfour\n");
        File rejected = new File(folder.getRoot(), "rejected.txt");
        File exceptions = new File(folder.getRoot(), "exceptions.txt");
        // The ".." and "." segments lead back to "in". The glob must resolve them rather than take
        // them as literal directory names.
        String glob = new File(folder.getRoot(), "in/../in/./part?.{csv,txt}").getPath();
        String escaped = new File(folder.getRoot(), "in/star\\*.csv").getPath();

        assertTrue(statement.execute("COPY copy_test FROM '" + glob + "', '" + escaped + "' REJECTED DATA '" + rejected + "' EXCEPTIONS '" + exceptions + "'"));
        ResultSet result = statement.getResultSet();
        assertTrue(result.next());
        // Rows 1 and 2 come from part1, row 3 from part2 and row 4 from the escaped file. "x\tbad"
        // is refused, giving 4.
        assertEquals(4, result.getLong(1));
        assertEquals(4, ((SStatement) statement).getCopyRowCount());
        assertEquals(4, count());
        assertEquals("x\tbad\n", read(rejected));
        // "Row 2" is the bad line's place within part2.txt, not its place across all files, which
        // would be 4.
        assertTrue(read(exceptions), read(exceptions).startsWith("Row 2: invalid input syntax for type integer"));
    }

    @Test
    public void copyFromStdinLoadsTheStreamsAndReturnsTheRejectedRows() throws Exception {
        // The streams are read in order. Rows 1 and 2 load, "1\tduplicate" clashes with the
        // primary key, and 3 loads: 3 rows.
        long loaded = ((SStatement) statement).copyIn("COPY copy_test (id, name) FROM STDIN RETURNREJECTED",
                new ByteArrayInputStream("1\ta\n2\tb\n".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("1\tduplicate\n3\tc\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, loaded);
        // The duplicate is the third row across both streams, so rejected row numbers count from 1
        // over all streams together.
        assertArrayEquals(new long[]{3}, ((SStatement) statement).getCopyRejects());
        assertEquals(3, count());
    }

    @Test
    public void aMissingOrUnreadableFileIsRefusedBeforeAnyDataGoes() throws Exception {
        File good = file("good.csv", "1\tone\n");
        // A glob that matches nothing and a path that is a directory. Each should be refused with
        // its own message.
        String[][] refused = {{new File(folder.getRoot(), "nothing*.csv").getPath(), "does not exist"},
                {folder.getRoot().getPath(), "is a directory"}};
        for (String[] path : refused) {
            try {
                // The readable good.csv comes first. Loading nothing afterwards shows the whole
                // statement was refused before any file was sent.
                statement.execute("COPY copy_test FROM '" + good + "', '" + path[0] + "'");
                fail(path[0]);
            } catch (SQLException e) {
                assertEquals("58030", e.getSQLState());
                assertTrue(e.getMessage(), e.getMessage().contains(path[1]));
            }
        }
        assertEquals(0, count());
        // After the refused COPYs, the same connection still runs statements.
        assertEquals(1, statement.executeUpdate("insert into copy_test values (5, 'the connection goes on')"));
    }

    @Test
    public void aBatchInsertIsSentAsACopyThatRejectsRowsOneByOne() throws Exception {
        PreparedStatement insert = connection.prepareStatement("insert into copy_test (id, name) values (?, ?)");
        for (int id = 1; id <= 100; id++) {
            insert.setInt(1, id);
            insert.setString(2, "row " + id);
            insert.addBatch();
        }
        // Id 7 is already among the 100 rows, so this 101st row is the one the COPY rejects.
        insert.setInt(1, 7);
        insert.setString(2, "duplicate");
        insert.addBatch();
        int[] counts = insert.executeBatch();
        // Every batched row gets its own count. Row 100, at index 99, loaded, and row 101 failed.
        assertEquals(101, counts.length);
        assertEquals(1, counts[99]);
        assertEquals(Statement.EXECUTE_FAILED, counts[100]);
        // 01S01 is the JDBC warning for an error in one row of a batch.
        assertEquals("01S01", insert.getWarnings().getSQLState());
        assertEquals(100, count());
        // The log accumulates over the whole JVM, so this checks that some COPY line, from this
        // batch or an earlier one, reads 100 loaded and 1 rejected.
        assertTrue(TestDatabase.copyLog(), TestDatabase.copyLog().contains("RETURNREJECTED AUTO -> 100 loaded, 1 rejected"));
    }

    @Test
    public void withAutoCommitOffTheBatchCopyStaysOpenUntilTheCommitAndLoadsDirectly() throws Exception {
        // DirectBatchInsert=true changes the batch COPY's load mode, which the server logs as
        // DIRECT rather than AUTO.
        try (Connection direct = DriverManager.getConnection(TestDatabase.url() + "&DirectBatchInsert=true")) {
            PreparedStatement insert = direct.prepareStatement("insert into copy_test values (?, ?)");
            insert.setInt(1, 1);
            insert.setString(2, "direct");
            insert.addBatch();
            assertArrayEquals(new int[]{1}, insert.executeBatch());
            assertTrue(TestDatabase.copyLog(), TestDatabase.copyLog().contains("RETURNREJECTED DIRECT -> 1 loaded"));

            // Once auto-commit is off, each executeBatch adds to a COPY that stays open, and the
            // rows are not committed.
            direct.setAutoCommit(false);
            for (int id = 2; id <= 3; id++) {
                insert.setInt(1, id);
                insert.setString(2, "open copy");
                insert.addBatch();
                assertArrayEquals(new int[]{1}, insert.executeBatch());
            }
            // count's other connection still sees only the row loaded before auto-commit was
            // turned off.
            assertEquals("nothing committed yet", 1, count());
            direct.commit();
            assertEquals(3, count());
            // Both batches, ids 2 and 3, were loaded by one COPY, which the commit closed. Hence
            // "2 loaded".
            assertTrue(TestDatabase.copyLog(), TestDatabase.copyLog().contains("RETURNREJECTED AUTO -> 2 loaded"));
        }
    }
}
