/*
 * Wraps a VConnection session as a JDBC Connection. Most calls first check that the session is
 * open, then delegate to VConnection and convert any ErrorException into an SQLException, using
 * the connection-wide warning listener and the session's logger. Each statement it creates goes
 * into a synchronized list, and close walks that list to close the prepared statements before it
 * ends the session; removeStatement takes a statement off the list. Every Connection method
 * outside this set throws the driver's not-capable error.
 */
package com.nortebex.jdbc;

import com.nortebex.core.VConnection;
import com.nortebex.core.VStatement;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.exceptions.ExceptionConverter;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.parser.ParsedQuery;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.WarningListener;
import com.nortebex.support.exceptions.ErrorException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection to the database server. Auto-commit is on at first; with it off, a transaction
 * starts before the first statement and ends with commit or rollback.
 */
public class SConnection implements Connection {
    /** The longest VARCHAR and VARBINARY values; longer ones are sent as LONGVARCHAR and LONGVARBINARY. */
    private static final int MAX_TYPE_SIZE = 65000;

    /**
     * Package-visible limits that start at MAX_TYPE_SIZE; setMaxTypeValues resets both of them to
     * that value.
     */
    int m_maxVarbinarySize = MAX_TYPE_SIZE;
    int m_maxVarcharSize = MAX_TYPE_SIZE;

    private final VConnection m_connection;
    private final DSILogger m_logger;
    /**
     * One listener for the whole connection: it is passed to every SQLException built here, and
     * getWarnings and clearWarnings read it and empty it.
     */
    private final IWarningListener m_warningListener = new WarningListener();
    /**
     * Holds every statement made by createStatement or prepareStatement. The list is an ArrayList,
     * so it is guarded by this object's monitor, which register, removeStatement and the copy in
     * close all take.
     */
    private final List<SStatement> m_statements = new ArrayList<SStatement>();

    SConnection(VConnection connection) {
        m_connection = connection;
        // The logger is taken from the session once and reused for every error converted here.
        m_logger = connection.getConnectionLog();
    }

    DSILogger getLogger() {
        return m_logger;
    }

    /** The session with the server. */
    public VConnection getVConnection() {
        return m_connection;
    }

    /**
     * The closed state is read from VConnection each time; this class keeps no flag of its own.
     */
    private void checkIfOpen() throws SQLException {
        if (isClosed()) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.CONNECTION_CLOSED, m_warningListener);
        }
    }

    /**
     * Builds the error but does not throw it; callers write 'throw notCapable()' so the compiler
     * sees that the method ends.
     */
    private SQLException notCapable() {
        return JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
    }

    /** Sets the longest VARCHAR and VARBINARY values that parameters send as such. */
    void setMaxTypeValues() {
        // Puts both limits back to MAX_TYPE_SIZE, undoing any change made through the
        // package-visible fields.
        m_maxVarcharSize = MAX_TYPE_SIZE;
        m_maxVarbinarySize = MAX_TYPE_SIZE;
    }

    /** Starts a transaction when auto-commit is off and none is open. */
    void beginTransaction() throws SQLException {
        try {
            // No auto-commit or open-transaction check is made here before the call; the only work
            // done here is converting the ErrorException.
            m_connection.beginTransaction();
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Synchronized like register, so an add and a remove cannot interleave on the list; removing a
     * statement that is not in the list does nothing.
     */
    synchronized void removeStatement(SStatement statement) {
        m_statements.remove(statement);
    }

    /**
     * Adds the statement and returns it, so create and prepare can register a statement in the
     * same expression that builds it.
     */
    private synchronized <T extends SStatement> T register(T statement) {
        m_statements.add(statement);
        return statement;
    }

    @Override
    public Statement createStatement() throws SQLException {
        checkIfOpen();
        // Each JDBC statement gets a new VStatement on the shared session, and only forward-only
        // result sets are offered.
        return register(new SStatement(new VStatement(m_connection), this, ResultSet.TYPE_FORWARD_ONLY));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkIfOpen();
        // The SQL is given to SPreparedStatement when it is created; the statement is registered
        // so that close can reach it later.
        return register(new SPreparedStatement(sql, new VStatement(m_connection), this, ResultSet.TYPE_FORWARD_ONLY));
    }

    /**
     * The SQL with its JDBC escapes ({fn ...}, {d ...}, {t ...}, {ts ...}) rewritten for the server.
     */
    @Override
    public String nativeSQL(String sql) throws SQLException {
        try {
            // The parser gets the session's useStandardStrings value. nativeSQL does not check
            // whether the connection is open.
            ParsedQuery query = new ParsedQuery(sql, m_connection.useStandardStrings());
            query.parse();
            return query.toString();
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        checkIfOpen();
        try {
            // Switching auto-commit is left entirely to VConnection, including what happens to a
            // transaction that is already open.
            m_connection.setAutoCommit(autoCommit);
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        checkIfOpen();
        return m_connection.isAutoCommitEnabled();
    }

    @Override
    public void commit() throws SQLException {
        checkIfOpen();
        try {
            // No auto-commit check is made here; VConnection decides what commit does in either
            // mode, and rollback below works the same way.
            m_connection.commit();
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void rollback() throws SQLException {
        checkIfOpen();
        try {
            m_connection.rollback();
        } catch (ErrorException e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /**
     * Closes the prepared statements and ends the session.
     */
    @Override
    public void close() throws SQLException {
        // A second close returns at once, so close can be called any number of times.
        if (isClosed()) {
            return;
        }
        List<SStatement> statements;
        // The list is copied while the lock is held and the statements are closed outside it, so
        // if closing a statement calls removeStatement, the list being iterated does not change.
        synchronized (this) {
            statements = new ArrayList<SStatement>(m_statements);
        }
        for (SStatement statement : statements) {
            // This loop runs while the session is still open; the session is closed only after it
            // finishes.
            statement.closeIfPrepared();
        }
        m_connection.close();
    }

    @Override
    public boolean isClosed() {
        return m_connection.isClosed();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkIfOpen();
        // Returns whatever the shared listener holds; unlike clearWarnings, this requires the
        // connection to be open.
        return m_warningListener.getWarnings();
    }

    @Override
    public void clearWarnings() {
        // No open check is made, so this works on a closed connection too.
        m_warningListener.clear();
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only the types of this class itself unwrap. There is no wrapped delegate, so the session
        // is reached through getVConnection and not through unwrap.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw notCapable();
    }

    @Override
    public boolean isWrapperFor(Class<?> type) {
        // True exactly when unwrap would succeed; a null type throws NullPointerException from
        // isInstance.
        return type.isInstance(this);
    }

    // The methods below are not supported.

    @Override public boolean isValid(int timeout) throws SQLException { throw notCapable(); }
    @Override public void setReadOnly(boolean readOnly) throws SQLException { throw notCapable(); }
    @Override public boolean isReadOnly() throws SQLException { throw notCapable(); }
    @Override public int getTransactionIsolation() throws SQLException { throw notCapable(); }
    @Override public void setTransactionIsolation(int level) throws SQLException { throw notCapable(); }
    @Override public int getHoldability() throws SQLException { throw notCapable(); }
    /**
     * The signature requires an SQLClientInfoException, so the not-capable error is wrapped in one
     * with an empty map of failed properties; the Properties overload below does the same.
     */
    @Override public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(new HashMap<String, ClientInfoStatus>(), notCapable()); }
    @Override public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(new HashMap<String, ClientInfoStatus>(), notCapable()); }
    @Override public void abort(Executor value) throws SQLException { throw notCapable(); }
    @Override public Array createArrayOf(String value, Object[] arg1) throws SQLException { throw notCapable(); }
    @Override public Blob createBlob() throws SQLException { throw notCapable(); }
    @Override public Clob createClob() throws SQLException { throw notCapable(); }
    @Override public NClob createNClob() throws SQLException { throw notCapable(); }
    @Override public SQLXML createSQLXML() throws SQLException { throw notCapable(); }
    /**
     * Only the no-argument createStatement and the one-argument prepareStatement are supported;
     * every overload that takes result-set type, concurrency, holdability or key options throws.
     */
    @Override public Statement createStatement(int value, int arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public Statement createStatement(int value, int arg1) throws SQLException { throw notCapable(); }
    @Override public Struct createStruct(String value, Object[] arg1) throws SQLException { throw notCapable(); }
    @Override public String getCatalog() throws SQLException { throw notCapable(); }
    @Override public Properties getClientInfo() throws SQLException { throw notCapable(); }
    @Override public String getClientInfo(String name) throws SQLException { throw notCapable(); }
    /**
     * getMetaData throws, so this connection offers no database metadata at all.
     */
    @Override public DatabaseMetaData getMetaData() throws SQLException { throw notCapable(); }
    @Override public int getNetworkTimeout() throws SQLException { throw notCapable(); }
    @Override public String getSchema() throws SQLException { throw notCapable(); }
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { throw notCapable(); }
    @Override public CallableStatement prepareCall(String value, int arg1, int arg2, int arg3) throws SQLException { throw notCapable(); }
    @Override public CallableStatement prepareCall(String value, int arg1, int arg2) throws SQLException { throw notCapable(); }
    /**
     * prepareCall throws in every form, so no CallableStatement can be obtained.
     */
    @Override public CallableStatement prepareCall(String value) throws SQLException { throw notCapable(); }
    @Override public PreparedStatement prepareStatement(String value, int[] arg1) throws SQLException { throw notCapable(); }
    @Override public PreparedStatement prepareStatement(String value, String[] arg1) throws SQLException { throw notCapable(); }
    @Override public PreparedStatement prepareStatement(String value, int arg1, int arg2, int arg3) throws SQLException { throw notCapable(); }
    @Override public PreparedStatement prepareStatement(String value, int arg1, int arg2) throws SQLException { throw notCapable(); }
    @Override public PreparedStatement prepareStatement(String value, int arg1) throws SQLException { throw notCapable(); }
    @Override public void releaseSavepoint(Savepoint value) throws SQLException { throw notCapable(); }
    @Override public void rollback(Savepoint value) throws SQLException { throw notCapable(); }
    @Override public void setCatalog(String value) throws SQLException { throw notCapable(); }
    @Override public void setHoldability(int value) throws SQLException { throw notCapable(); }
    @Override public void setNetworkTimeout(Executor value, int arg1) throws SQLException { throw notCapable(); }
    /**
     * No savepoints are available; commit and rollback act only on the whole transaction.
     */
    @Override public Savepoint setSavepoint() throws SQLException { throw notCapable(); }
    @Override public Savepoint setSavepoint(String value) throws SQLException { throw notCapable(); }
    @Override public void setSchema(String value) throws SQLException { throw notCapable(); }
    @Override public void setTypeMap(Map<String, Class<?>> value) throws SQLException { throw notCapable(); }
}
