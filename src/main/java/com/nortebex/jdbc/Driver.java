/*
 * Registers itself with DriverManager when the class loads, and turns a matching URL plus
 * properties into a connection. connect checks the prefix, and parseUrl takes the URL apart from
 * right to left (query, then database, then port, then host) into one Properties object. That
 * object goes to a new VConnection, which is wrapped in an SConnection, and an ErrorException from
 * opening the session is converted to an SQLException.
 */
package com.nortebex.jdbc;

import com.nortebex.core.VConnection;
import com.nortebex.exceptions.ExceptionConverter;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.exceptions.ErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver. Its URL: jdbc:nortebex://host[:port][/database][?setting=value&...], where the
 * settings are user, password and DirectBatchInsert; settings also come from the connection's
 * properties. The port is 5432 unless given.
 */
public class Driver implements java.sql.Driver {
    public static final String URL_PREFIX = "jdbc:nortebex://";

    static {
        try {
            // If registration fails, the error is rethrown as an initializer error, so the class
            // fails to load instead of staying unregistered.
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null rather than throwing for a URL with another prefix lets DriverManager go
        // on to the next registered driver.
        if (!acceptsURL(url)) {
            return null;
        }
        try {
            return new SConnection(new VConnection(parseUrl(url, info)));
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, null);
        }
    }

    /**
     * The settings of a URL, over the given properties: host, port, database and the URL's query.
     */
    static Properties parseUrl(String url, Properties info) throws SQLException {
        // The caller's properties are copied first, so the query settings, database, port and host
        // set below override entries of the same name; info itself is not changed.
        Properties settings = new Properties();
        if (info != null) {
            settings.putAll(info);
        }
        String rest = url.substring(URL_PREFIX.length());
        int query = rest.indexOf('?');
        if (query >= 0) {
            try {
                // Each pair splits at its first '='; a pair with no '=' or with an empty name such
                // as '=x' is skipped. Values are URL-decoded and names are not, so '?password=a+b'
                // gives the password 'a b'.
                for (String pair : rest.substring(query + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) {
                        settings.setProperty(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
            rest = rest.substring(0, query);
        }
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            // The database is everything after the first slash, so 'h/a/b' gives database 'a/b'; a
            // trailing slash with nothing after it sets no database and keeps any database from
            // info.
            if (slash + 1 < rest.length()) {
                settings.setProperty("database", rest.substring(slash + 1));
            }
            rest = rest.substring(0, slash);
        }
        // The split is at the last colon, so 'db1:5433' gives host 'db1' and port '5433'. A port
        // that is empty or not all digits, as in 'db1:' or 'db1:x', makes the URL invalid.
        int colon = rest.lastIndexOf(':');
        if (colon >= 0) {
            if (!rest.substring(colon + 1).matches("\\d+")) {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_URL, null, url);
            }
            settings.setProperty("port", rest.substring(colon + 1));
            rest = rest.substring(0, colon);
        }
        if (rest.isEmpty()) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_URL, null, url);
        }
        settings.setProperty("host", rest);
        return settings;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        String[][] settings = {{"user", "The user to log in as"}, {"password", "The user's password"},
                {"DirectBatchInsert", "Whether batch inserts load directly"}};
        DriverPropertyInfo[] properties = new DriverPropertyInfo[settings.length];
        for (int i = 0; i < settings.length; i++) {
            // Each entry's value is the caller's property of that name, or null when info is null
            // or does not have it.
            properties[i] = new DriverPropertyInfo(settings[i][0], info != null ? info.getProperty(settings[i][0]) : null);
            properties[i].description = settings[i][1];
        }
        return properties;
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("com.nortebex");
    }
}
