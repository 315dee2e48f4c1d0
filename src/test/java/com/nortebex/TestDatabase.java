package com.nortebex;

import copylocal.CopyLocalServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database the driver's tests use: PostgreSQL at the address in the system property
 * nortebex.test.postgres (by default this machine's, localhost:5432; database test, user postgres),
 * reached through the stand-in for the server's COPY-LOCAL part, started once on a free port.
 */
public class TestDatabase {
    private static final ByteArrayOutputStream copyLog = new ByteArrayOutputStream();
    private static CopyLocalServer server;

    private static synchronized CopyLocalServer server() {
        if (server == null) {
            String postgres = System.getProperty("nortebex.test.postgres", "localhost:5432");
            int colon = postgres.lastIndexOf(':');
            try {
                server = new CopyLocalServer(0, postgres.substring(0, colon), Integer.parseInt(postgres.substring(colon + 1)),
                        new PrintStream(copyLog, true, StandardCharsets.UTF_8)).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static String url() {
        return "jdbc:nortebex://localhost:" + server().getPort() + "/test?user=postgres";
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(url());
    }

    /** What the stand-in logged: a line a COPY it carried out. */
    public static String copyLog() {
        return copyLog.toString(StandardCharsets.UTF_8);
    }
}
