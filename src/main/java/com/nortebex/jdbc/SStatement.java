/*
 * Runs plain SQL and COPY loads for a JDBC connection. executePlain checks that the statement is
 * open and the SQL is not null, and drops the previous results. It then gets a fresh query
 * executor from the data engine, runs it once with no parameter values and stores each execution
 * result, in order, as a ResultContext in m_resultSets. getResultSet, getUpdateCount and
 * getMoreResults walk that list through the m_currentResult index, building a forward-only result
 * set for the current entry on first request. copyIn uses the same setup but feeds input streams
 * to the executor, and getCopyRowCount and getCopyRejects read from whichever executor ran last.
 */
package com.nortebex.jdbc;

import com.nortebex.core.VStatement;
import com.nortebex.dataengine.VCopyStreamExecutionContexts;
import com.nortebex.dataengine.VDataEngine;
import com.nortebex.dataengine.VQueryExecutor;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.dsi.core.interfaces.IStatement;
import com.nortebex.dsi.dataengine.interfaces.IErrorResult;
import com.nortebex.dsi.dataengine.interfaces.IQueryExecutor;
import com.nortebex.dsi.dataengine.interfaces.IResultSet;
import com.nortebex.dsi.dataengine.interfaces.IRowCountResult;
import com.nortebex.dsi.dataengine.utilities.ExecutionContexts;
import com.nortebex.dsi.dataengine.utilities.ExecutionResult;
import com.nortebex.dsi.dataengine.utilities.ExecutionResults;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.exceptions.ExceptionConverter;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.LogUtilities;
import com.nortebex.support.WarningListener;
import com.nortebex.utilities.FunctionID;

import java.io.InputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A statement that runs plain SQL over the simple protocol. Each statement of the SQL gives one
 * result, read in full; getResultSet, getUpdateCount and getMoreResults walk them.
 */
public class SStatement implements Statement {
    /**
     * The engine statement; each execution asks its data engine for a new query executor, and
     * setMaxRows and getMaxRows cast it to VStatement, so those two calls need it to be one.
     */
    protected IStatement m_statement;
    protected DSILogger m_logger;
    /**
     * Collects the warnings that getWarnings returns; every SQLException this class builds or
     * converts is passed through it, and each execution resets it with clearAndSetFunction.
     */
    protected IWarningListener m_warningListener = new WarningListener();
    protected boolean m_escapeProcessingEnabled = true;
    protected SConnection m_parentConnection;
    /**
     * Replaced by each execution that gets as far as creating an executor, so cancel,
     * getCopyRowCount and getCopyRejects always act on the latest one.
     */
    protected IQueryExecutor m_queryExecutor;
    /**
     * One entry per result of the last execution, in the order the executor returned them; emptied
     * before each execution and on close.
     */
    protected List<ResultContext> m_resultSets = new ArrayList<ResultContext>();

    private final int m_resultSetType;
    /**
     * Index of the current entry of m_resultSets; getMoreResults may push it past the end, where
     * currentResult yields null.
     */
    private int m_currentResult;
    /**
     * Volatile because isClosed and checkIfOpen are reached from unsynchronized methods and must
     * see a close made on another thread.
     */
    private volatile boolean m_closed;

    protected SStatement(IStatement statement, SConnection parentConnection, int resultSetType) throws SQLException {
        m_statement = statement;
        m_parentConnection = parentConnection;
        m_logger = parentConnection.getLogger();
        m_resultSetType = resultSetType;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers of this class and SPreparedStatement
    // ---------------------------------------------------------------------------------------------

    protected void checkIfNullSQL(String sql) throws SQLException {
        if (sql == null) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.NULL_SQL, m_warningListener);
        }
    }

    protected void checkIfOpen() throws SQLException {
        // A closed connection makes the statement count as closed even when close was never called
        // on it.
        if (m_closed || m_parentConnection.isClosed()) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.STATEMENT_CLOSED, m_warningListener);
        }
    }

    /** Drops the results of the last execution, closing its result sets. */
    protected void clearResults() throws SQLException {
        // The result sets handed out are closed before the list is emptied, so a caller still
        // holding one finds it closed rather than reading stale results.
        for (ResultContext result : m_resultSets) {
            if (result.m_resultSet != null) {
                result.m_resultSet.close();
            }
        }
        m_resultSets.clear();
        // Reset so the next execution's results are read from its first entry.
        m_currentResult = 0;
    }

    /**
     * Any result type other than the three named ones falls to the default and is recorded as an
     * error row count.
     */
    protected ResultContext createResultPair(ExecutionResult result) {
        switch (result.getType()) {
            case RESULT_SET:
                return new ResultContext(ResultContext.RESULT_SET, result.getResult());
            case ROW_COUNT:
                return new ResultContext(ResultContext.ROW_COUNT, result.getResult());
            case ERROR_RESULT_SET:
                return new ResultContext(ResultContext.ERROR_RESULT_SET, result.getResult());
            default:
                return new ResultContext(ResultContext.ERROR_ROW_COUNT, result.getResult());
        }
    }

    protected void addResultPair(ResultContext result) {
        m_resultSets.add(result);
    }

    protected ResultSet createResultSet(ExecutionResult result) throws SQLException {
        // Unlike getResultSet, this builds the result set without calling initializeColumnNameMap.
        return new SForwardResultSet(this, (IResultSet) result.getResult(), m_logger, m_warningListener);
    }

    protected void addResultSet(ResultSet resultSet) {
        // The cast means only an SForwardResultSet may be passed; the record keeps both its engine
        // result and the given object, so getResultSet returns that same instance instead of
        // building a new one.
        ResultContext result = new ResultContext(ResultContext.RESULT_SET, ((SForwardResultSet) resultSet).getEngineResultSet());
        result.m_resultSet = resultSet;
        m_resultSets.add(result);
    }

    /**
     * Refuses a query whose results do not suit the method that runs it: executeQuery needs rows,
     * executeUpdate none.
     */
    protected void checkCondition(String sql, ThrowCondition throwCondition) throws SQLException {
        // Runs before the query is executed, since it only inspects the executor; for example
        // executeQuery on an INSERT throws NO_RESULT_SET and executeUpdate on a SELECT throws
        // RESULT_SET_RETURNED, neither reaching beginTransaction or execute.
        boolean onlyResultSets = VDataEngine.generatesOnlyResultSets(m_queryExecutor);
        if (throwCondition == ThrowCondition.SingleResult && !onlyResultSets) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.NO_RESULT_SET, m_warningListener);
        }
        if (throwCondition == ThrowCondition.SingleRowCount && onlyResultSets) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.RESULT_SET_RETURNED, m_warningListener);
        }
    }

    /**
     * A batch's update counts, one a run: the row count, SUCCESS_NO_INFO when there is none, and
     * EXECUTE_FAILED for an error. Errors of SQLSTATE class 01 (a rejected row) become warnings;
     * another error ends the batch with a BatchUpdateException that carries the counts.
     */
    protected int[] processBatchResults(ExecutionResults results) throws SQLException {
        ArrayList<ExecutionResult> list = results.getResults();
        // One count per execution result, in the same order as the runs.
        int[] counts = new int[list.size()];
        SQLException failure = null;
        for (int i = 0; i < counts.length; i++) {
            ExecutionResult result = list.get(i);
            switch (result.getType()) {
                case ROW_COUNT:
                    IRowCountResult rowCount = (IRowCountResult) result.getResult();
                    counts[i] = rowCount.hasRowCount() ? (int) rowCount.getRowCount() : SUCCESS_NO_INFO;
                    break;
                case RESULT_SET:
                    counts[i] = SUCCESS_NO_INFO;
                    break;
                default:
                    counts[i] = EXECUTE_FAILED;
                    SQLException error = ((IErrorResult) result.getResult()).getError();
                    // Example: state 01000 becomes a warning and the batch result stands; state
                    // 42601 is kept as the failure, and only the first such error is kept, later
                    // ones just leaving EXECUTE_FAILED in their slot.
                    if (error.getSQLState() != null && error.getSQLState().startsWith("01")) {
                        m_warningListener.postWarning(new SQLWarning(error.getMessage(), error.getSQLState(), error.getErrorCode()));
                    } else if (failure == null) {
                        failure = error;
                    }
            }
        }
        if (failure != null) {
            // Thrown only after every slot is filled, so with three runs where the second fails
            // the exception carries all three counts, the middle one EXECUTE_FAILED.
            throw new BatchUpdateException(failure.getMessage(), failure.getSQLState(), failure.getErrorCode(), counts, failure);
        }
        return counts;
    }

    /** A plain statement has nothing prepared; a prepared statement closes. */
    void closeIfPrepared() throws SQLException {
    }

    /**
     * Runs plain SQL: one run without parameters. The results become the statement's; the first
     * error among them is thrown.
     */
    private void executePlain(String sql, ThrowCondition throwCondition) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql);
            checkIfOpen();
            checkIfNullSQL(sql);
            // Old results are closed and dropped before anything can fail, so a failed execution
            // never leaves the previous call's results readable.
            clearResults();
            m_warningListener.clearAndSetFunction(FunctionID.STATEMENT_EXECUTE);
            m_queryExecutor = m_statement.createDataEngine().createQueryExecutor(sql);
            // Placed after the executor exists, because the check inspects it, and before execute,
            // so a refused statement is never run.
            checkCondition(sql, throwCondition);
            m_parentConnection.beginTransaction();
            // A single empty parameter row stands for the one run without values.
            ArrayList<ArrayList<ParameterInputValue>> noParameters = new ArrayList<ArrayList<ParameterInputValue>>();
            noParameters.add(new ArrayList<ParameterInputValue>());
            m_queryExecutor.execute(new ExecutionContexts(new ArrayList<ParameterMetadata>(), noParameters), m_warningListener);
            // Results are stored in order, so entry 0 and the first getResultSet or getUpdateCount
            // describe the SQL's first statement.
            for (ExecutionResult result : m_queryExecutor.getResults().getResults()) {
                addResultPair(createResultPair(result));
            }
            // Every result is stored before errors are looked for, so for SQL such as a good
            // SELECT followed by a failing statement the SELECT's entry stays in m_resultSets
            // while the second one's error is thrown.
            for (ResultContext result : m_resultSets) {
                if (result.m_resultType == ResultContext.ERROR_RESULT_SET || result.m_resultType == ResultContext.ERROR_ROW_COUNT) {
                    throw ((IErrorResult) result.m_result).getError();
                }
            }
        } catch (Exception e) {
            // Every failure, SQLExceptions included, goes through the converter with this
            // statement's listener and logger.
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // COPY from the client
    // ---------------------------------------------------------------------------------------------

    /**
     * Runs a COPY ... FROM STDIN whose data are the streams' contents, one after the other, and
     * closes the streams. Returns the rows that the copy loaded; with auto-commit off the copy stays
     * open, until the next statement or the commit ends it, and 0 is returned.
     */
    public synchronized long copyIn(String sql, InputStream... streams) throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, sql);
            checkIfOpen();
            checkIfNullSQL(sql);
            clearResults();
            m_warningListener.clearAndSetFunction(FunctionID.STATEMENT_EXECUTE);
            m_queryExecutor = m_statement.createDataEngine().createQueryExecutor(sql);
            m_parentConnection.beginTransaction();
            // The streams are passed in the order given, and checkCondition is never called, so
            // the SQL is not checked against the kind of result it returns.
            m_queryExecutor.execute(new VCopyStreamExecutionContexts(Arrays.asList(streams)), m_warningListener);
            return getCopyRowCount();
        } catch (Exception e) {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** The rows that the last statement's COPY loaded, once the copy ended. */
    public long getCopyRowCount() {
        // With no executor yet (null fails instanceof) or another executor class, the count is 0.
        return m_queryExecutor instanceof VQueryExecutor ? ((VQueryExecutor) m_queryExecutor).getCopyRowCount() : 0;
    }

    /**
     * The numbers (1-based) of the rows that the server rejected in the last batch of the last
     * statement's COPY, when the COPY returns them (RETURNREJECTED); null before any batch.
     */
    public long[] getCopyRejects() {
        return m_queryExecutor instanceof VQueryExecutor ? ((VQueryExecutor) m_queryExecutor).getCopyRejects() : null;
    }

    private ResultContext currentResult() {
        // Past the end of the list this is null, which the getters below report as no result set
        // and an update count of -1.
        return m_currentResult < m_resultSets.size() ? m_resultSets.get(m_currentResult) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // java.sql.Statement
    // ---------------------------------------------------------------------------------------------

    @Override
    public synchronized boolean execute(String sql) throws SQLException {
        executePlain(sql, ThrowCondition.None);
        // An execution with no results gives false, as does one whose first result is a row count.
        ResultContext first = currentResult();
        return first != null && first.m_resultType == ResultContext.RESULT_SET;
    }

    @Override
    public synchronized ResultSet executeQuery(String sql) throws SQLException {
        executePlain(sql, ThrowCondition.SingleResult);
        return getResultSet();
    }

    @Override
    public synchronized int executeUpdate(String sql) throws SQLException {
        executePlain(sql, ThrowCondition.SingleRowCount);
        // getUpdateCount gives -1 when the current result is not a row count; the max turns that
        // into 0, so this never returns a negative number.
        return Math.max(getUpdateCount(), 0);
    }

    @Override
    public synchronized ResultSet getResultSet() throws SQLException {
        checkIfOpen();
        ResultContext result = currentResult();
        if (result == null || result.m_resultType != ResultContext.RESULT_SET) {
            return null;
        }
        // Built on first request and cached in the entry, so repeated calls return the same
        // object, which clearResults or getMoreResults later closes.
        if (result.m_resultSet == null) {
            SForwardResultSet resultSet = new SForwardResultSet(this, (IResultSet) result.m_result, m_logger, m_warningListener);
            resultSet.initializeColumnNameMap();
            result.m_resultSet = resultSet;
        }
        return result.m_resultSet;
    }

    @Override
    public synchronized int getUpdateCount() throws SQLException {
        checkIfOpen();
        ResultContext result = currentResult();
        if (result == null || result.m_resultType != ResultContext.ROW_COUNT) {
            return -1;
        }
        IRowCountResult rowCount = (IRowCountResult) result.m_result;
        // A row-count result without a number reports 0, keeping -1 for the case where no row
        // count is current.
        return rowCount.hasRowCount() ? (int) rowCount.getRowCount() : 0;
    }

    @Override
    public synchronized boolean getMoreResults() throws SQLException {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    @Override
    public synchronized boolean getMoreResults(int current) throws SQLException {
        checkIfOpen();
        ResultContext result = currentResult();
        // Only a result set already handed out can be closed; any mode other than
        // KEEP_CURRENT_RESULT, CLOSE_ALL_RESULTS included, closes just the current one.
        if (result != null && result.m_resultSet != null && current != KEEP_CURRENT_RESULT) {
            result.m_resultSet.close();
        }
        // The index keeps growing past the end, so after the last result every call returns false
        // and getUpdateCount returns -1, ending the usual result loop.
        m_currentResult++;
        ResultContext next = currentResult();
        return next != null && next.m_resultType == ResultContext.RESULT_SET;
    }

    /**
     * Cancels the statement that runs; it ends with the cancel error. Not synchronized, so another
     * thread can call it while the statement runs.
     */
    @Override
    public void cancel() throws SQLException {
        // The field is read once into a local so that a concurrent execution replacing it cannot
        // change the executor between the null check and the cancel.
        IQueryExecutor executor = m_queryExecutor;
        if (executor != null) {
            try {
                executor.cancelExecute();
            } catch (Exception e) {
                throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
            }
        }
    }

    @Override
    public synchronized void close() throws SQLException {
        // A second close returns at once, without touching the connection again.
        if (m_closed) {
            return;
        }
        clearResults();
        m_closed = true;
        // The connection is told only after the statement is marked closed, so it never keeps a
        // reference to a closed statement.
        m_parentConnection.removeStatement(this);
    }

    @Override
    public boolean isClosed() {
        return m_closed || m_parentConnection.isClosed();
    }

    @Override
    public Connection getConnection() {
        return m_parentConnection;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkIfOpen();
        return m_warningListener.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        // Unlike getWarnings, this works on a closed statement too.
        m_warningListener.clear();
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        // Only the setter checks that the statement is open; getMaxRows reads the value whether or
        // not it is.
        checkIfOpen();
        ((VStatement) m_statement).setMaxRows(max);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return ((VStatement) m_statement).getMaxRows();
    }

    @Override
    public int getResultSetType() {
        return m_resultSetType;
    }

    @Override
    public int getResultSetConcurrency() {
        return ResultSet.CONCUR_READ_ONLY;
    }

    /** Results are read in full, so they outlast a commit. */
    @Override
    public int getResultSetHoldability() {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Succeeds for any class or interface this object is an instance of, such as
        // Statement.class or SStatement.class, and returns this object itself.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw notCapable();
    }

    @Override
    public boolean isWrapperFor(Class<?> type) {
        return type.isInstance(this);
    }

    /**
     * A new exception is built on every call, through the warning listener like the other errors
     * here.
     */
    protected SQLException notCapable() {
        return JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
    }

    /**
     * Each of these unsupported options throws DRIVER_NOT_CAPABLE without checking whether the
     * statement is open.
     */
    @Override public void setCursorName(String name) throws SQLException { throw notCapable(); }
    @Override public void setFetchSize(int rows) throws SQLException { throw notCapable(); }
    @Override public int getFetchSize() throws SQLException { throw notCapable(); }
    @Override public void setMaxFieldSize(int max) throws SQLException { throw notCapable(); }
    @Override public int getMaxFieldSize() throws SQLException { throw notCapable(); }
    @Override public void setFetchDirection(int direction) throws SQLException { throw notCapable(); }
    @Override public int getFetchDirection() throws SQLException { throw notCapable(); }
    @Override public void setEscapeProcessing(boolean enable) throws SQLException { throw notCapable(); }
    @Override public void setPoolable(boolean poolable) throws SQLException { throw notCapable(); }
    @Override public boolean isPoolable() throws SQLException { throw notCapable(); }
    @Override public void closeOnCompletion() throws SQLException { throw notCapable(); }
    @Override public boolean isCloseOnCompletion() throws SQLException { throw notCapable(); }
    @Override public int getQueryTimeout() throws SQLException { throw notCapable(); }
    @Override public void setQueryTimeout(int seconds) throws SQLException { throw notCapable(); }

    /**
     * Generated keys and batches of plain SQL are refused the same way, so processBatchResults is
     * not reached from this class's own methods.
     */
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw notCapable(); }
    @Override public void addBatch(String sql) throws SQLException { throw notCapable(); }
    @Override public void clearBatch() throws SQLException { throw notCapable(); }
    @Override public int[] executeBatch() throws SQLException { throw notCapable(); }
    @Override public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw notCapable(); }
    @Override public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw notCapable(); }
    @Override public boolean execute(String sql, String[] columnNames) throws SQLException { throw notCapable(); }
    @Override public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw notCapable(); }
    @Override public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw notCapable(); }
    @Override public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw notCapable(); }
}
