package com.nortebex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database the driver's tests use: the URL in the system property nortebex.test.url, by default
 * the PostgreSQL of this machine (database test, user postgres).
 */
public class TestDatabase {
    public static String url() {
        return System.getProperty("nortebex.test.url", "jdbc:nortebex://localhost:5432/test?user=postgres");
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(url());
    }
}
