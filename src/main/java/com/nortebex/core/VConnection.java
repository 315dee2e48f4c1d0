package com.nortebex.core;

import com.nortebex.dataengine.VQueryExecutor;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.io.CancelRequestMessage;
import com.nortebex.io.ErrorResponseMessage;
import com.nortebex.io.MessageType;
import com.nortebex.io.PasswordRequestMessage;
import com.nortebex.io.ProtocolStream;
import com.nortebex.io.ReadyForQueryResponseMessage;
import com.nortebex.io.ResponseMessage;
import com.nortebex.io.SimpleQueryRequestMessage;
import com.nortebex.io.StartupRequestMessage;
import com.nortebex.io.SyncRequestMessage;
import com.nortebex.io.TerminateRequestMessage;
import com.nortebex.localization.MessageSource;
import com.nortebex.localization.VMessageKey;
import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.support.exceptions.GeneralException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * A session with the server, over its v3 protocol. Its settings: host, port, database, user,
 * password, DirectBatchInsert. The connection object is also the lock that its executors take while
 * they talk to the server.
 */
public class VConnection {
    private static final int AUTHENTICATION_OK = 0;
    private static final int AUTHENTICATION_CLEARTEXT_PASSWORD = 3;

    private final Properties m_settings;
    private final DSILogger m_log = new DSILogger("com.nortebex");
    private final ProtocolStream m_protocolStream;
    private int m_processId;
    private int m_secretKey;
    private volatile char m_txnState = 'I';
    private boolean m_autoCommit = true;
    private VQueryExecutor m_currentCopy;
    private volatile boolean m_closed;
    private int m_statementCount;

    /**
     * Opens the session: the start-up message, the authentication, and the server's parameters up
     * to ReadyForQuery.
     */
    public VConnection(Properties settings) throws ErrorException {
        m_settings = settings;
        try {
            m_protocolStream = new ProtocolStream(this, new Socket(getHost(), getPort()));
        } catch (IOException e) {
            throw new ErrorException(DiagState.DIAG_COMM_LINK_FAILURE, 101, VMessageKey.COMMUNICATION_ERROR.name(),
                    new String[]{"cannot reach " + getHost() + ":" + getPort() + ": " + e.getMessage()});
        }
        try {
            startSession();
        } catch (ErrorException e) {
            m_protocolStream.close();
            m_closed = true;
            throw e;
        }
    }

    private void startSession() throws ErrorException {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("user", getUser());
        parameters.put("database", m_settings.getProperty("database", getUser()));
        parameters.put("client_encoding", "UTF8");
        parameters.put("DateStyle", "ISO");
        parameters.put("TimeZone", TimeZone.getDefault().getID());
        parameters.put("extra_float_digits", "3");
        m_protocolStream.sendMessage(new StartupRequestMessage(parameters));
        while (true) {
            ResponseMessage message = m_protocolStream.readMessage();
            switch (message.getType()) {
                case Authentication:
                    authenticate(message.getBody().getInt());
                    break;
                case BackendKeyData:
                    m_processId = message.getBody().getInt();
                    m_secretKey = message.getBody().getInt();
                    break;
                case ReadyForQuery:
                    m_txnState = ((ReadyForQueryResponseMessage) message).getTxnState();
                    return;
                case Error:
                    throw ((ErrorResponseMessage) message).getErrorData().buildException();
                default:
                    throw new GeneralException("The server sent " + message + " while starting the session", 0);
            }
        }
    }

    private void authenticate(int method) throws ErrorException {
        if (method == AUTHENTICATION_CLEARTEXT_PASSWORD) {
            String password = m_settings.getProperty("password");
            if (password == null) {
                throw new GeneralException("The server asks for a password and none was given", 0);
            }
            m_protocolStream.sendMessage(new PasswordRequestMessage(password));
        } else if (method != AUTHENTICATION_OK) {
            throw new GeneralException("The server asks for an authentication method that the driver does not offer (" + method + ")", 0);
        }
    }

    public String getHost() {
        return m_settings.getProperty("host", "localhost");
    }

    public int getPort() {
        return Integer.parseInt(m_settings.getProperty("port", "5432"));
    }

    public String getUser() {
        return m_settings.getProperty("user", System.getProperty("user.name"));
    }

    public boolean getDirectBatchInsert() {
        return Boolean.parseBoolean(m_settings.getProperty("DirectBatchInsert", "false"));
    }

    public MessageSource getMessageSource() {
        return MessageSource.getDefault();
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public DSILogger getConnectionLog() {
        return m_log;
    }

    public ProtocolStream getProtocolStream() {
        return m_protocolStream;
    }

    /** Whether string literals take backslashes as they are (the server's standard_conforming_strings). */
    public boolean useStandardStrings() {
        return !"off".equals(m_protocolStream.getParameterStatus("standard_conforming_strings"));
    }

    /** A new name for a statement prepared on the server. */
    public synchronized String nextStatementName() {
        return "S_" + (++m_statementCount);
    }

    public boolean isClosed() {
        return m_closed;
    }

    /**
     * Asks the server, on a connection of its own, to cancel the statement that this session runs.
     */
    public void cancelCurrentStatement() throws GeneralException {
        try (Socket socket = new Socket(getHost(), getPort())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            new CancelRequestMessage(m_processId, m_secretKey).write(out);
            out.flush();
        } catch (IOException e) {
            throw new GeneralException("The statement could not be cancelled: " + e.getMessage(), 0);
        }
    }

    /**
     * Results are read in full when a statement runs, so the session is never left in a large
     * result set's streaming mode.
     */
    public void ensureNotInLRS(String query, int resultBufferSize) {
    }

    public boolean inLRS() {
        return false;
    }

    public VQueryExecutor getCurrentCopyExecutor() {
        return m_currentCopy;
    }

    public void setCurrentCopy(VQueryExecutor executor) {
        m_currentCopy = executor;
    }

    /**
     * Ends the copy that an executor keeps open, if any.
     */
    public void endCurrentCopy() throws ErrorException {
        if (m_currentCopy != null) {
            getCurrentCopyExecutor().endCopy();
        }
    }

    /**
     * Records the transaction state that the server reported with ReadyForQuery.
     *
     * @param inLRS        whether the session stays in a large result set's streaming mode
     * @param queryIsDone  whether the statement has ended
     */
    public void setServerTxnState(char txnState, boolean inLRS, boolean queryIsDone) {
        m_txnState = txnState;
    }

    public boolean isAutoCommitEnabled() {
        return m_autoCommit;
    }

    /**
     * Turning auto-commit on commits the open transaction.
     */
    public synchronized void setAutoCommit(boolean autoCommit) throws ErrorException {
        if (autoCommit && !m_autoCommit) {
            commit();
        }
        m_autoCommit = autoCommit;
    }

    /**
     * Starts a transaction when auto-commit is off and none is open.
     */
    public synchronized void beginTransaction() throws ErrorException {
        if (!m_autoCommit && m_txnState == 'I') {
            executeInternal("BEGIN");
        }
    }

    public synchronized void commit() throws ErrorException {
        endCurrentCopy();
        if (m_txnState != 'I') {
            executeInternal("COMMIT");
        }
    }

    public synchronized void rollback() throws ErrorException {
        endCurrentCopy();
        if (m_txnState != 'I') {
            executeInternal("ROLLBACK");
        }
    }

    /**
     * Runs SQL that returns no rows, such as a transaction command.
     */
    public synchronized void executeInternal(String sql) throws ErrorException {
        m_protocolStream.sendMessage(new SimpleQueryRequestMessage(sql));
        ErrorException error = null;
        while (true) {
            ResponseMessage message = m_protocolStream.readMessage();
            if (message.getType() == MessageType.Error && error == null) {
                error = ((ErrorResponseMessage) message).getErrorData().buildException();
            } else if (message.getType() == MessageType.ReadyForQuery) {
                m_txnState = ((ReadyForQueryResponseMessage) message).getTxnState();
                break;
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * Brings the session back to ReadyForQuery after an error: a server error is followed by
     * ReadyForQuery, after a Sync when the error came while the driver was sending. The error has
     * ended any copy. A broken connection is closed.
     *
     * @param whileSending whether the error came while the driver was sending a run of messages
     */
    public void handleError(boolean whileSending, ErrorException error) {
        m_currentCopy = null;
        if (error.getDiagState() == DiagState.DIAG_COMM_LINK_FAILURE) {
            close();
            return;
        }
        try {
            if (whileSending) {
                m_protocolStream.sendMessage(new SyncRequestMessage());
            }
            ResponseMessage message = m_protocolStream.readMessage();
            while (message.getType() != MessageType.ReadyForQuery) {
                message = m_protocolStream.readMessage();
            }
            m_txnState = ((ReadyForQueryResponseMessage) message).getTxnState();
        } catch (ErrorException e) {
            close();
        }
    }

    public void close() {
        if (m_closed) {
            return;
        }
        m_closed = true;
        try {
            m_protocolStream.sendMessage(new TerminateRequestMessage());
        } catch (ErrorException e) {
            // the session ends either way
        }
        m_protocolStream.close();
    }
}
