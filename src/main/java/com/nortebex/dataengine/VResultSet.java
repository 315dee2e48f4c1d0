/*
 * Collects one statement's server response into memory: initialize drains the protocol stream into
 * a column list, a list of raw row values and a row count. After that, moveToNextRow and getData
 * walk the rows with a cursor, and hasRowCount and getRowCount report the count. The results of
 * one executor share the connection's stream and a queue of results not yet read, and each result
 * removes itself from that queue once its reading ends, whether or not it failed. A message
 * belonging to the next statement is put back on the stream for the next result to read.
 */
package com.nortebex.dataengine;

import com.nortebex.core.VConnection;
import com.nortebex.dsi.dataengine.interfaces.IResultSet;
import com.nortebex.dsi.dataengine.interfaces.IRowCountResult;
import com.nortebex.io.CommandCompleteResponseMessage;
import com.nortebex.io.DataRowResponseMessage;
import com.nortebex.io.ErrorResponseMessage;
import com.nortebex.io.MessageType;
import com.nortebex.io.ProtocolStream;
import com.nortebex.io.ReadyForQueryResponseMessage;
import com.nortebex.io.ResponseMessage;
import com.nortebex.io.RowDescriptionResponseMessage;
import com.nortebex.localization.VMessageKey;
import com.nortebex.parser.StatementType;
import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The result of one statement of a query: its rows, or the count of rows it changed. It is read in
 * full from the server when initialized, up to the statement's CommandComplete (and the
 * ReadyForQuery that may follow).
 */
public class VResultSet implements IResultSet, IRowCountResult {
    private final VQueryExecutor m_executor;
    /**
     * The executor's queue of results still to read; this result leaves it in initialize's finally
     * block.
     */
    private final Queue<VResultSet> m_futureResults;
    private final String m_commandTag;
    /**
     * Not final because a RowDescription read from the stream replaces the one given at
     * construction; it stays null if neither supplies columns.
     */
    private ArrayList<ColumnDescription> m_columns;
    private final List<byte[][]> m_rows = new ArrayList<byte[][]>();
    /**
     * -1 puts the cursor before the first row; moveToNextRow raises it to at most m_rows.size().
     */
    private int m_currentRow = -1;
    /**
     * -1 means no CommandComplete was read, as after EmptyQuery or PortalSuspended.
     */
    private long m_rowCount = -1;
    private boolean m_initialized;

    /**
     * @param rowDescription the columns, when the statement was described on preparing; else they
     *                       come with the rows
     */
    public VResultSet(VQueryExecutor executor, Queue<VResultSet> futureResults, String commandTag,
                      ArrayList<ColumnDescription> rowDescription) {
        m_executor = executor;
        m_futureResults = futureResults;
        m_commandTag = commandTag;
        m_columns = rowDescription;
    }

    /** Whether the statement gives a row count rather than rows. */
    public boolean isRowCount() {
        return !StatementType.returnsResultSet(m_commandTag);
    }

    public void initialize() throws ErrorException {
        if (m_initialized) {
            return;
        }
        // Set before reading, so a second call after a failed read does not read the stream again.
        m_initialized = true;
        VConnection connection = m_executor.getParentStatement().getConnection();
        ProtocolStream stream = connection.getProtocolStream();
        try {
            readStatementResult(stream);
            // ReadyForQuery ends the whole exchange and updates the connection's transaction
            // state; any other message belongs to a later statement and goes back on the stream.
            ResponseMessage next = stream.readMessage();
            if (next.getType() == MessageType.ReadyForQuery) {
                connection.setServerTxnState(((ReadyForQueryResponseMessage) next).getTxnState(), false, true);
            } else {
                stream.putBack(next);
            }
        } finally {
            // Runs on error too, so the queue never keeps a result whose reading has already
            // ended.
            m_futureResults.remove(this);
        }
    }

    private void readStatementResult(ProtocolStream stream) throws ErrorException {
        while (true) {
            ResponseMessage message = stream.readMessage();
            switch (message.getType()) {
                case ParseComplete:
                case BindComplete:
                case NoData:
                    break;
                case RowDescription:
                    m_columns = ((RowDescriptionResponseMessage) message).getRowDescription();
                    break;
                case DataRow:
                    m_rows.add(((DataRowResponseMessage) message).getValues());
                    break;
                case CommandComplete:
                    m_rowCount = ((CommandCompleteResponseMessage) message).getRowCount();
                    return;
                // These end the result without a count, so hasRowCount stays false.
                case EmptyQuery:
                case PortalSuspended:
                    return;
                case Error:
                    throw ((ErrorResponseMessage) message).getErrorData().buildException();
                default:
                    // Put back before throwing, so the message stays on the stream rather than
                    // being lost.
                    stream.putBack(message);
                    throw new ErrorException(DiagState.DIAG_GENERAL_ERROR, 101, VMessageKey.UNEXPECTED_MESSAGE.name(),
                            new String[]{message.getType().name(), "the result of " + m_commandTag});
            }
        }
    }

    @Override
    public ArrayList<ColumnDescription> getSelectColumns() {
        return m_columns;
    }

    @Override
    public boolean moveToNextRow() {
        // The cursor stops at the size, so calls after the end keep returning false: with 2 rows
        // it goes -1 to 0 (true), 1 (true), 2 (false), then stays at 2 (false).
        if (m_currentRow < m_rows.size()) {
            m_currentRow++;
        }
        return m_currentRow < m_rows.size();
    }

    @Override
    public byte[] getData(int column) {
        // Valid only after moveToNextRow returned true; at -1 or at the end, get throws.
        return m_rows.get(m_currentRow)[column];
    }

    @Override
    public boolean hasRowCount() {
        return m_rowCount >= 0;
    }

    @Override
    public long getRowCount() {
        // An unknown count (-1) reads as 0; hasRowCount tells the two apart.
        return Math.max(m_rowCount, 0);
    }
}
