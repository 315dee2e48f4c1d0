/*
 * Opens connections through DriverManager and through Driver directly against the test database.
 * It checks the SQLSTATE on refused connections and runs a scripted socket server to see the
 * start-up and password messages the driver sends.
 */
package com.nortebex.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.TestDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class ConnectionTest {

    /**
     * Only the first row's first column is read. next is not checked, so each query used here must
     * return a row.
     */
    private static String scalar(Connection connection, String sql) throws SQLException {
        ResultSet result = connection.createStatement().executeQuery(sql);
        result.next();
        return result.getString(1);
    }

    @Test
    public void connectsThroughDriverManagerAndTheDriverItselfAndCloses() throws Exception {
        Connection managed = TestDatabase.connect();
        assertEquals("test", scalar(managed, "select current_database()"));
        managed.close();
        assertTrue(managed.isClosed());
        try {
            managed.createStatement();
            fail();
        } catch (SQLException e) {
            // 08003 is the SQLSTATE class for "connection does not exist", raised after close.
            assertEquals("08003", e.getSQLState());
        }

        Properties properties = new Properties();
        properties.setProperty("user", "postgres");
        // The query string is stripped, so the user name can come only from the Properties object.
        try (Connection direct = new Driver().connect(TestDatabase.url().replaceAll("\\?.*", ""), properties)) {
            assertEquals("postgres", scalar(direct, "select current_user"));
        }
        // Under the JDBC Driver contract, connect returns null for a URL of another driver instead
        // of throwing.
        assertNull(new Driver().connect("jdbc:other://localhost/test", properties));
    }

    @Test
    public void aWrongDatabaseOrUserGivesTheServersMessageAndSqlState() {
        try {
            DriverManager.getConnection(TestDatabase.url().replace("/test?", "/no_such_database?"));
            fail();
        } catch (SQLException e) {
            // 3D000 and the message text come from the server's refusal of the unknown database.
            assertEquals("3D000", e.getSQLState());
            assertTrue(e.getMessage(), e.getMessage().contains("database \"no_such_database\" does not exist"));
        }
        try {
            DriverManager.getConnection(TestDatabase.url().replaceAll("user=[^&]*", "user=no_such_user"));
            fail();
        } catch (SQLException e) {
            assertEquals("28000", e.getSQLState());
            assertTrue(e.getMessage(), e.getMessage().contains("no_such_user"));
        }
        try {
            // With no host before the port, the driver cannot open a connection, and reports this
            // under the 08001 class.
            DriverManager.getConnection("jdbc:nortebex://:5432/test");
            fail();
        } catch (SQLException e) {
            assertEquals("08001", e.getSQLState());
        }
    }

    /**
     * A server that asks for a clear-text password gets the connection's password.
     */
    @Test
    public void aClearTextPasswordIsSentWhenTheServerAsksForIt() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            final String[] received = new String[2];
            // The fake server reads the start-up message: a length that counts its own four bytes,
            // then the body, with no type byte. It answers with an 'R' message of length 8 and
            // code 3, the protocol's clear-text password request.
            Thread fakeServer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    byte[] startup = new byte[in.readInt() - 4];
                    in.readFully(startup);
                    received[0] = new String(startup, StandardCharsets.UTF_8);
                    out.writeByte('R');
                    out.writeInt(8);
                    out.writeInt(3);
                    out.flush();
                    // Skips the password message's type byte before reading its length.
                    in.readByte();
                    byte[] password = new byte[in.readInt() - 4];
                    in.readFully(password);
                    // The password is sent NUL-terminated, so the last byte is dropped: for
                    // "s&cret" that is 7 bytes read, 6 kept.
                    received[1] = new String(password, 0, password.length - 1, StandardCharsets.UTF_8);
                    // Code 0 on 'R' accepts the login. 'Z' with length 5 and status 'I' says the
                    // server is ready and idle, which lets getConnection return.
                    out.writeByte('R');
                    out.writeInt(8);
                    out.writeInt(0);
                    out.writeByte('Z');
                    out.writeInt(5);
                    out.writeByte('I');
                    out.flush();
                    // Waits for the first byte the driver sends on close, so the socket stays open
                    // until the client is done.
                    in.readByte();
                } catch (Exception e) {
                    // Any failure lands in received[1], where the final assertEquals prints it.
                    received[1] = e.toString();
                }
            });
            fakeServer.start();
            // %26 in the URL must be decoded to '&' before the password is sent.
            Connection connection = DriverManager.getConnection("jdbc:nortebex://localhost:" + server.getLocalPort() + "/db?user=bob&password=s%26cret");
            connection.close();
            // The timeout keeps a failed exchange from hanging the test forever. The assertions
            // then report whatever was captured.
            fakeServer.join(5000);
            assertTrue(received[0], received[0].contains("user\0bob\0") && received[0].contains("database\0db\0"));
            assertEquals("s&cret", received[1]);
        }
    }
}
