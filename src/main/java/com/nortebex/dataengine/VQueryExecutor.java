/*
 * Executes one query on a server connection for a statement and reports what the server returns as
 * deferred result sets. The same protocol stream also carries COPY data for local-file copies,
 * STDIN copies and batch inserts. The constructor picks the mode from the command tags and the
 * protocol flag. execute, holding the connection's monitor, first settles any copy owned by
 * another executor, then sends the query by simple or extended protocol. It then reads either
 * ordinary results or a copy loop that alternates data sends with batch acknowledgements. Pushed
 * parameter chunks are cached per batch and parameter, merged by finalizePushedParamData, consumed
 * while sending and always cleared when execute ends.
 */
package com.nortebex.dataengine;

import com.nortebex.core.VConnection;
import com.nortebex.core.VStatement;
import com.nortebex.dsi.core.impl.DSILogger;
import com.nortebex.dsi.dataengine.impl.DSIErrorResult;
import com.nortebex.dsi.dataengine.impl.DSISimpleRowCountResult;
import com.nortebex.dsi.dataengine.interfaces.IQueryExecutor;
import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ExecutionContext;
import com.nortebex.dsi.dataengine.utilities.ExecutionContextStatus;
import com.nortebex.dsi.dataengine.utilities.ExecutionContexts;
import com.nortebex.dsi.dataengine.utilities.ExecutionResults;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.dsi.dataengine.utilities.TypeUtilities;
import com.nortebex.dsi.exceptions.BadDefaultParamException;
import com.nortebex.dsi.exceptions.ExecutingException;
import com.nortebex.dsi.exceptions.OperationCanceledException;
import com.nortebex.dsi.exceptions.ParsingException;
import com.nortebex.dsi.exceptions.UtilsException;
import com.nortebex.io.BindRequestMessage;
import com.nortebex.io.CopyDataRequestMessage;
import com.nortebex.io.CopyDoneRequestMessage;
import com.nortebex.io.CopyErrorRequestMessage;
import com.nortebex.io.EndOfBatchRequestMessage;
import com.nortebex.io.ErrorResponseMessage;
import com.nortebex.io.ExecuteRequestMessage;
import com.nortebex.io.LoadFileResponseMessage;
import com.nortebex.io.MessageType;
import com.nortebex.io.ProtocolStream;
import com.nortebex.io.ReadyForQueryResponseMessage;
import com.nortebex.io.ResponseMessage;
import com.nortebex.io.RowDescriptionResponseMessage;
import com.nortebex.io.SimpleQueryRequestMessage;
import com.nortebex.io.SyncRequestMessage;
import com.nortebex.io.VerifiedFilesRequestMessage;
import com.nortebex.io.VerifyFilesResponseMessage;
import com.nortebex.io.WriteFileResponseMessage;
import com.nortebex.localization.VMessageKey;
import com.nortebex.parser.StatementType;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.LogUtilities;
import com.nortebex.support.exceptions.DiagState;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.support.exceptions.GeneralException;
import com.nortebex.util.ServerErrorData;
import com.nortebex.util.ServerException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Only execute and getResults lock the connection object. Two executors sharing one connection
 * therefore cannot interleave their messages on its protocol stream through those calls.
 */
public class VQueryExecutor implements IQueryExecutor {

    /**
     * Logger to log to.
     */
    private DSILogger m_log;

    /**
     * The connection making the request.
     */
    private VConnection m_connection;

    /**
     * The underlying protocol stream.
     */
    private ProtocolStream m_protocolStream;

    /**
     * The query string to execute.
     */
    private String m_query;

    /**
     * The name of the prepared statement to execute (or empty string). Parameters are bound to this
     * statement.
     */
    private String m_statementName;

    /**
     * Results of the statement executed.
     */
    private ExecutionResults m_executionResults;

    /** Results registered at construction, before any execution contexts were executed. */
    private final ExecutionResults m_preExecuteResults;

    /**
     * Metadata of the query's parameters.
     */
    private final ArrayList<ParameterMetadata> m_parameterMetadata;

    /**
     * Statement that created this executor.
     */
    private VStatement m_statement;

    /**
     * Description of the rows returned by the query, or null if none was prepared.
     */
    private ArrayList<ColumnDescription> m_preparedRowDescription;

    /**
     * Handle to the queue of promised results for this execution.
     */
    private Queue<VResultSet> m_futureResults;

    /**
     * Command tags of the statements in the query; one result is created per tag.
     */
    private List<String> m_commandTags;

    /**
     * Flag to determine if this executor uses simple protocol to execute a batch of queries.
     */
    private final boolean m_isSimpleBatchQuery;

    /**
     * Flag to determine if this executor uses extended protocol or simple protocol.
     */
    private final boolean m_useExtendedProtocol;

    /**
     * Flag to determine if this executor performs a batch insert query, eg. INSERT INTO t VALUES
     * (?,?);.
     */
    private final boolean m_isBatchCopy;

    /**
     * Flag to determine if every command tag of this query returns a result set.
     */
    private final boolean m_generatesOnlyResultSets;

    /**
     * Flag to determine if the current copy data is read from STDIN (i.e. parse contents) or from
     * files specified by the server.
     */
    private boolean m_isStdInCopy;

    /**
     * Files verified at the start of the current copy operation from local files; only these files
     * are read and sent to the server.
     */
    private File[] m_verifiedFiles = new File[0];

    /**
     * Flag to determine if this executor handles copy from local path commands, eg. COPY myTable
     * FROM stdin; or COPY myTable FROM 'local/path/to/file'; Also to determine if the particular
     * COPY operation is one of the above.
     */
    private final boolean m_useLocalCopyProtocol;

    /**
     * Flag to determine if the current copy operation is starting.
     */
    private boolean m_startingCopyOperation;

    /**
     * The (1-based) indices in the batch of rows that were rejected by the server. All other rows
     * were successfully copied.
     */
    private long[] m_rejects;

    /**
     * Row count result set of the current copy operation.
     */
    private VResultSet m_copyRowCountRS;

    /**
     * The number of rows inserted to the database by copy operations, accumulated when a copy is
     * ended.
     */
    private long m_copyRowCount;

    /**
     * The cache of pushed parameters. The cache is organized as follows:
     * m_pushedDataCache[batch][params_index] = datalist.
     */
    private final Map<Integer, Map<Integer, List<DataWrapper>>> m_pushedDataCache;

    /** Context information for the current execute. */
    private ExecutionContexts m_currentContexts;

    /** The current execution context for iterating over execution contexts. */
    private ExecutionContext m_currentExecutionContext;

    /** Current warning listener held for use from anywhere within VQueryExecutor. */
    private IWarningListener m_currentWarningListener;

    /** Whether the previous execute failed. */
    private boolean m_previousExecuteFailed;

    /**
     * @param statement
     *                          Statement class that created the query executor.
     * @param query
     *                          Query string to execute.
     * @param statementName
     *                          Name (if any) of a prepared statement to base this query on
     * @param parameters
     *                          Metadata about the query's parameters
     * @param preparedRowDescription
     *                          Description of the result of a query, generated by the server when a
     *                          statement is prepared.
     * @param commandTags
     *                          Command tags of the query
     * @param isSimpleBatchQuery
     *                          Flag to determine if this query is a batch executed with simple
     *                          protocol
     * @param useExtendedProtocol
     *                          Flag to determine if this query uses extended protocol (TRUE), or
     *                          simple protocol (FALSE)
     */
    public VQueryExecutor(VStatement statement, String query, String statementName,
            ArrayList<ParameterMetadata> parameters, ArrayList<ColumnDescription> preparedRowDescription,
            List<String> commandTags, boolean isSimpleBatchQuery, boolean useExtendedProtocol) {
        // The connection is read first because the logger, the protocol stream and the monitor
        // used by execute and getResults all come from it.
        m_connection = statement.getConnection();
        m_log = m_connection.getConnectionLog();
        LogUtilities.logFunctionEntrance(m_log, statement, statementName, parameters, preparedRowDescription,
                commandTags, isSimpleBatchQuery, useExtendedProtocol);

        m_statement = statement;
        m_query = query;
        m_statementName = statementName;
        // The list is kept by reference, so getMetadataForParameters hands out this same list.
        // finalizePushedParamData indexes it with 0-based parameter numbers.
        m_parameterMetadata = parameters;

        m_protocolStream = m_connection.getProtocolStream();

        m_preparedRowDescription = preparedRowDescription;

        m_useExtendedProtocol = useExtendedProtocol;

        m_commandTags = commandTags;
        m_isSimpleBatchQuery = isSimpleBatchQuery;

        // A batch COPY has both preparation info and command tags, and is using machinery that
        // does not involve the extended protocol.
        m_isBatchCopy = m_preparedRowDescription != null && !useExtendedProtocol && m_commandTags.size() == 1
                && (m_commandTags.get(0).equals("INSERT"));

        // Local copy protocol covers a batch insert, which is sent as COPY data, and a query whose
        // only tag is "COPY_LOCAL". A query with several tags never uses it, even when one of them
        // is a copy.
        m_useLocalCopyProtocol = m_isBatchCopy
                || (m_commandTags.size() == 1 && (m_commandTags.get(0).equals("COPY_LOCAL")));

        // Outer key is the 0-based batch index and inner key the 0-based parameter index. Both are
        // derived in pushParamData from 1-based inputs.
        m_pushedDataCache = new HashMap<Integer, Map<Integer, List<DataWrapper>>>();

        m_executionResults = new ExecutionResults();
        m_futureResults = new ConcurrentLinkedQueue<VResultSet>();

        // One placeholder result per command tag is registered as not deferred, so getResults has
        // something to return before any execute. The flag ends true only if every tag returns a
        // result set, and an empty tag list leaves it true.
        boolean generatesOnlyResultSets = true;
        for (String commandTag : m_commandTags) {
            registerResult(new VResultSet(this, m_futureResults, commandTag, m_preparedRowDescription), false);
            generatesOnlyResultSets &= StatementType.returnsResultSet(commandTag);
        }

        m_generatesOnlyResultSets = generatesOnlyResultSets;

        // This first ExecutionResults object is kept because execute replaces m_executionResults.
        // getResults falls back to it after a failed extended-protocol or batch-copy execute.
        m_preExecuteResults = m_executionResults;

        // Contexts and warning listener are only known once execute is called.
        m_currentContexts = null;
        m_currentWarningListener = null;
    }

    /**
     * Creates an executor with no parameters, no prepared statement and no row description, that
     * executes using simple protocol.
     *
     * @param statement
     *                           Statement class that created the query executor.
     * @param query
     *                           The query itself
     * @param commandTags
     *                           Command tags of the query
     * @param isSimpleBatchQuery
     *                           Flag to determine if this query is a batch executed with simple
     *                           protocol
     */
    public VQueryExecutor(VStatement statement, String query, List<String> commandTags, boolean isSimpleBatchQuery) {
        // No row description means m_isBatchCopy is false here. A single "COPY_LOCAL" tag still
        // selects the local copy protocol.
        this(statement,
                query,
                "",
                new ArrayList<ParameterMetadata>(),
                null,
                commandTags,
                isSimpleBatchQuery,
                false);
    }

    /**
     * Cancellation is handed to the connection's current statement rather than tracked per
     * executor. clearCancel and close below keep no state to reset, because pushed data is dropped
     * at the end of every execute.
     */
    @Override
    public void cancelExecute() throws GeneralException {
        m_connection.cancelCurrentStatement();
    }

    @Override
    public void clearCancel() {
    }

    @Override
    public void close() {
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() {
        LogUtilities.logFunctionEntrance(m_log);
        return m_parameterMetadata;
    }

    /**
     * Zero for executors built with the short constructor, which passes an empty list.
     */
    @Override
    public int getNumParams() {
        LogUtilities.logFunctionEntrance(m_log);
        return m_parameterMetadata.size();
    }

    /**
     * The lock keeps this from reading m_executionResults while execute is swapping it out. After
     * a failed extended or batch-copy execute, the construction-time placeholders are returned. A
     * failed simple-protocol execute returns the fresh, usually empty, container that execute
     * created.
     */
    @Override
    public ExecutionResults getResults() {
        synchronized (m_connection) {
            if ((m_isBatchCopy || m_useExtendedProtocol) && m_previousExecuteFailed) {
                return m_preExecuteResults;
            }
            return m_executionResults;
        }
    }

    /**
     * batchIndex is 1-based and is stored under batchIndex - 1, matching the 0-based counters in
     * executeExtendedProtocol and getStdinCopyData. Chunks for the same batch and parameter are
     * appended in arrival order. Example: pushing "ab" and then "cd" for batch 1, parameter 2
     * leaves cache[0][1] = ["ab", "cd"].
     */
    @Override
    public void pushParamData(int batchIndex, ParameterInputValue inputValue)
            throws BadDefaultParamException, GeneralException {
        LogUtilities.logFunctionEntrance(m_log, batchIndex, inputValue);
        assert 0 < batchIndex;

        // Example: parameter number 1 ends up in slot 0. That slot is also the index
        // finalizePushedParamData uses into m_parameterMetadata.
        int paramIndex = inputValue.getMetadata().getParameterNumber();

        // Java ParamNum is 1-based, but it is easier to account for params as 0-based
        paramIndex--;

        // get the map for the current batch
        Map<Integer, List<DataWrapper>> batchMap = m_pushedDataCache.get(batchIndex - 1);
        if (null == batchMap) {
            // create a new batch map layer
            batchMap = new HashMap<Integer, List<DataWrapper>>();
            m_pushedDataCache.put(batchIndex - 1, batchMap);
        }

        // get the map for the param index (0-based)
        List<DataWrapper> datalist = batchMap.isEmpty() ? null : batchMap.get(paramIndex);
        if (null == datalist) {
            // create a new list to hold the datawrappers
            datalist = new ArrayList<DataWrapper>();
            batchMap.put(paramIndex, datalist);
        }

        try {
            // The wrapper is stored as given. finalizePushedParamData later casts its object to
            // String or byte[] according to the parameter's declared type.
            datalist.add(inputValue.getData());
        } catch (UtilsException e) {
            // Should never happen
            assert false;
        }
    }

    /**
     * Collapses every chunk list into a single DataWrapper per batch and parameter, so senders see
     * one value. Chunks must be Strings for character types and byte arrays otherwise, or the
     * casts fail with ClassCastException. Example: byte chunks {1,2} and {3} become one
     * LongVarBinary {1,2,3}.
     */
    @Override
    public void finalizePushedParamData() throws GeneralException {
        LogUtilities.logFunctionEntrance(m_log);
        for (Map<Integer, List<DataWrapper>> batch : m_pushedDataCache.values()) {
            for (int paramId : batch.keySet()) {
                List<DataWrapper> datalist = batch.get(paramId);
                DataWrapper rawValue = new DataWrapper();

                // The type check uses the parameter's metadata, not the chunk objects. A character
                // parameter whose chunks are byte arrays fails on the String cast.
                if (TypeUtilities.isCharacterType(m_parameterMetadata.get(paramId).getTypeMetadata().getType())) {
                    StringBuilder sb = new StringBuilder();

                    for (DataWrapper dw : datalist) {
                        sb.append((String) dw.getObject());
                    }
                    rawValue.setVarChar(sb.toString());
                } else {
                    byte[] data = null;
                    int offset = 0;
                    int length = 0;
                    // Two passes: the first sums the lengths so the array is sized exactly, and
                    // the second copies each chunk at a running offset. Example: lengths 2 and 1
                    // give a 3-byte array, with copies at offsets 0 and 2.
                    for (DataWrapper dw : datalist) {
                        length += ((byte[]) dw.getObject()).length;
                    }

                    data = new byte[length];

                    for (DataWrapper dw : datalist) {
                        byte[] rawEntry = ((byte[]) dw.getObject());

                        System.arraycopy(rawEntry, 0, data, offset, rawEntry.length);

                        offset += rawEntry.length;
                    }

                    rawValue.setLongVarBinary(data);
                }

                // The list is refilled in place, so the map keeps the same list instance and later
                // lookups by batch and parameter still find it.
                datalist.clear();
                datalist.add(rawValue);
            }
        }
    }

    @Override
    public void clearPushedParamData() throws GeneralException {
        LogUtilities.logFunctionEntrance(m_log);
        // Drops every batch. The same clearing also happens in the finally block of execute.
        m_pushedDataCache.clear();
    }

    /**
     * Order matters: install the warning listener, leave LRS mode, reset the failure flag, replace
     * the result containers, settle any open copy, then send and read. The finally block always
     * drops pushed data and the warning listener, even on an exception or early return, so pushed
     * parameters apply to one execute only.
     */
    @Override
    public void execute(ExecutionContexts contexts, IWarningListener warningListener)
            throws BadDefaultParamException, ParsingException, ExecutingException, OperationCanceledException,
            ErrorException {
        LogUtilities.logFunctionEntrance(m_log, contexts, warningListener);
        synchronized (m_connection) {
            try {
                // Save the warning listener so the ProtocolStream gets informed if
                // warnings are returned from the server
                m_protocolStream.setWarningListener(warningListener);

                // Make sure the connection isn't currently in LRS mode
                m_connection.ensureNotInLRS(m_query, m_statement.getResultBufferSize());

                // Reset previous execution failed flag
                m_previousExecuteFailed = false;

                // Setup execution context
                m_currentContexts = contexts;

                // Setup warning listener for use from anywhere in the VQueryExecutor
                m_currentWarningListener = warningListener;

                // Resetting future results queue and execution results for this executor
                m_futureResults = new ConcurrentLinkedQueue<VResultSet>();
                // With new containers, results registered by an earlier execute are no longer
                // reported by getResults. readExecuteResponse relies on the new queue starting
                // empty.
                m_executionResults = new ExecutionResults();

                // In order to execute, we need to determine if there's an in-progress copy
                // command that needs to be finished.
                if (!m_useLocalCopyProtocol) {
                    // If we're not running an operation relating to a local copy, end the
                    // current copy operation.
                    m_connection.endCurrentCopy();
                } else {
                    // In the case that we are running a local copy command, we only need to
                    // end the current copy operation when the current executor isn't the
                    // same one that started the copy operation.
                    if (this == m_connection.getCurrentCopyExecutor()) {
                        // If this copy executor is the same as the original copy
                        // executor, then we can assume that the copy has already started
                        m_startingCopyOperation = false;
                    } else {
                        // If this copy executor is a diferent executor from the original
                        // copy executor, then we should end the previous copy and
                        // start a new one.
                        m_connection.endCurrentCopy();
                        // A true flag makes this execute send the query and read the copy start.
                        // When the flag is false, nothing is sent and data streams straight into
                        // the copy this executor already has open.
                        m_startingCopyOperation = true;
                    }
                }

                // If there are no contexts then there's nothing to do.
                if (m_currentContexts.getCount() == 0) {
                    // The return comes after any foreign copy has been ended. An execute with no
                    // contexts therefore still closes another executor's copy, but sends no query.
                    return;
                }

                // The extended path only sends messages. All reading happens afterwards in
                // handleExecuteResponse. The assert checks that it is never combined with local
                // copy, but only when assertions are enabled.
                if (m_useExtendedProtocol) {
                    assert (!m_useLocalCopyProtocol);
                    executeExtendedProtocol();
                } else if (!m_useLocalCopyProtocol || m_startingCopyOperation) {
                    // An empty query has already consumed its ReadyForQuery inside
                    // executeSimpleProtocol. Nothing remains to read, and the results stay empty.
                    if (executeSimpleProtocol()) {
                        assert (!m_useLocalCopyProtocol);
                        return;
                    }
                } else {
                    // Continuing a copy: no query is sent, and handleExecuteResponse goes straight
                    // to sending data for the current contexts.
                    assert (m_useLocalCopyProtocol
                            && (m_connection.getCurrentCopyExecutor() == this));
                }

                // Handle execution response.
                handleExecuteResponse();
            } finally {
                // Clearing here means pushed parameter data never survives into the next execute,
                // whether this one succeeded or failed.
                m_pushedDataCache.clear();
                // Clear warning listener so protocol stream no longer has the listener
                m_protocolStream.clearWarningListener();
            }
        }
    }

    /**
     * Only server errors flagged as cancellations are converted. Partial results are discarded and
     * an ErrorException with DIAG_OPER_CANCELED is thrown. Any other error returns normally so the
     * caller rethrows the original.
     */
    private void checkForCancelError(ErrorException e) throws OperationCanceledException, ErrorException {
        if (e instanceof ServerException) {
            final ServerErrorData sed = ((ServerException) e).getError();
            if (sed.isCancellationError()) {
                m_executionResults = new ExecutionResults();
                throw new ErrorException(DiagState.DIAG_OPER_CANCELED, /* errorID */101,
                        VMessageKey.SERVER_ERROR_DATA.name(), new String[] { sed.toString() });
            }
        }
    }

    /**
     * Deferred results also go into the promised-results queue. Either way, each result is filed
     * as a row count or a result set according to isRowCount.
     */
    private void registerResult(VResultSet result, boolean isDeferred) {
        if (isDeferred) {
            m_futureResults.add(result);
        }

        if (result.isRowCount()) {
            m_executionResults.addRowCountResult(result);
        } else {
            m_executionResults.addResultSet(result);
        }
    }

    /**
     * Used when several results are expected, so one bad context does not hide the others. Errors
     * that are not server errors carry an empty SQLSTATE.
     */
    private void registerBatchError(ErrorException e, ExecutionContext currentContext) {
        currentContext.setStatus(ExecutionContextStatus.ERROR);
        String message = e.getMessage();
        String sqlstate = "";
        if (e instanceof ServerException) {
            sqlstate = ((ServerException) e).getError().getSQLState();
        }
        m_executionResults
                .addErrorResult(new DSIErrorResult(message, 0, sqlstate), false);
    }

    /**
     * Execute using the simple protocol.
     *
     * @return True if the query is empty, false otherwise.
     */
    private boolean executeSimpleProtocol() throws ErrorException, OperationCanceledException {
        // Reads exactly one message to look ahead. An Error is thrown, EmptyQuery is finished
        // here, and anything else is put back for handleExecuteResponse.
        LogUtilities.logFunctionEntrance(m_log);
        boolean isEmptyQuery = false;

        try {
            String sendQuery = m_query;

            // If this is a direct batch insert, switch the load method from AUTO to DIRECT
            if (m_isBatchCopy && m_statement.getDirectBatchInsert()) {
                // The rewrite applies only when the query text ends with the load method. Example:
                // "... AUTO" with autocommit on becomes "... DIRECT". "... AUTO NO COMMIT" becomes
                // "... DIRECT NO COMMIT" whatever the autocommit setting. A query ending in "AUTO"
                // with autocommit off is sent unchanged.
                if (m_connection.isAutoCommitEnabled() && m_query.endsWith("AUTO")) {
                    sendQuery =
                            m_query.substring(0, m_query.length() - "AUTO".length()) + "DIRECT";
                } else if (m_query.endsWith("AUTO NO COMMIT")) {
                    sendQuery =
                            m_query.substring(0, m_query.length() - "AUTO NO COMMIT".length()) +
                                    "DIRECT NO COMMIT";
                }
            }

            m_protocolStream.sendMessage(new SimpleQueryRequestMessage(sendQuery));

            ResponseMessage message = m_protocolStream.readMessage();
            MessageType messageType = message.getType();

            // Building the exception here routes a server error through the catch block below,
            // which marks the execute failed.
            if (messageType.equals(MessageType.Error)) {
                throw ((ErrorResponseMessage) message).getErrorData().buildException();
            }

            // Check to see if this was an empty query and change it to return an empty result
            if (messageType.equals(MessageType.EmptyQuery)) {
                // The transaction state reported with ReadyForQuery is stored on the connection,
                // because an empty query still ends a server round trip.
                ReadyForQueryResponseMessage readyQuery =
                        (ReadyForQueryResponseMessage) m_protocolStream
                                .readExpectedMessage(MessageType.ReadyForQuery);

                m_connection.setServerTxnState(readyQuery.getTxnState(), false, true);
                isEmptyQuery = true;
            } else {
                // The looked-ahead message is returned to the stream so readExecuteResponse or the
                // copy start reader sees it first.
                m_protocolStream.putBack(message);
            }
        } catch (ErrorException e) {
            // On any error, the failure is recorded before the connection handles it. A
            // cancellation is then rethrown in its converted form, and any other error as is.
            m_previousExecuteFailed = true;
            m_connection.handleError(false, e);
            checkForCancelError(e);
            throw e;
        }

        return isEmptyQuery;
    }

    /**
     * Sends one Bind and Execute pair per context, all to the unnamed portal, then a single Sync,
     * and reads nothing. batchIndex starts at 0, matching the batchIndex - 1 keys written by
     * pushParamData. A context with no pushed data gets null from the cache.
     */
    private void executeExtendedProtocol() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        try {
            // Send the statement parameters. There is one pass per context.
            int batchIndex = 0;
            Iterator<ExecutionContext> iterator = m_currentContexts.contextIterator();
            while (iterator.hasNext()) {
                ExecutionContext context = iterator.next();

                ArrayList<ParameterInputValue> inputs = context.getInputs();

                m_protocolStream.sendMessage(new BindRequestMessage(
                        inputs,
                        m_pushedDataCache.get(batchIndex++),
                        m_statementName,
                        ""));

                // Send Execute message (all tuple fetches are returned)
                m_protocolStream.sendMessage(new ExecuteRequestMessage("", 0));
            }

            // One Sync after all the pairs lets the server answer the whole batch in one go, which
            // readExecuteResponse then consumes.
            m_protocolStream.sendMessage(new SyncRequestMessage());
        } catch (ErrorException e) {
            // A failed send marks the execute failed, so getResults returns the construction-time
            // placeholders.
            m_previousExecuteFailed = true;
            m_connection.handleError(true, e);
            checkForCancelError(e);
            throw e;
        }
    }

    /**
     * Local copy uses the first context as current, for error reporting, and reads the copy start
     * only when starting. It then runs a send-then-read loop. Other queries read ordinary results.
     */
    private void handleExecuteResponse() throws ErrorException, OperationCanceledException {
        try {
            // Read the server's response to the execution
            if (m_useLocalCopyProtocol) {
                if (m_currentContexts.getCount() > 0) {
                    m_currentExecutionContext = m_currentContexts.contextIterator().next();
                }
                if (m_startingCopyOperation) {
                    readCopyStartResponse();
                }
                // continueCopy starts true, so data is always sent once before the first read. The
                // loop repeats only while readCopyDataResponse reports that the server has asked
                // for another file.
                for (boolean continueCopy = true; continueCopy; continueCopy =
                        readCopyDataResponse()) {
                    sendCopyData();
                }
            } else {
                readExecuteResponse();
            }
        } catch (ErrorException e) {
            // When a context is known, a batch (simple batch or more than one context) records the
            // error as a result. A single context only gets the ERROR status, because the thrown
            // exception already reports it.
            m_previousExecuteFailed = true;
            m_connection.handleError(false, e);
            checkForCancelError(e);
            if (m_currentExecutionContext != null) {
                // Set the status/message information for this context.
                if (m_isSimpleBatchQuery
                        || m_currentContexts.getCount() > 1) {
                    // Register errors in results
                    registerBatchError(e, m_currentExecutionContext);
                } else {
                    m_currentExecutionContext.setStatus(ExecutionContextStatus.ERROR);
                }
            }
            throw e;
        }
    }

    /**
     * For every context, creates one deferred result per command tag. Example: 2 contexts and tags
     * ["SELECT"] give 2 result sets. An error from initialize leaves m_currentExecutionContext on
     * the failing context, so handleExecuteResponse marks that context.
     */
    private void readExecuteResponse() throws ErrorException {
        Iterator<ExecutionContext> iterator = m_currentContexts.contextIterator();

        // futureResults always gets cleared before every execution
        assert (m_futureResults.isEmpty());
        while (iterator.hasNext()) {
            m_currentExecutionContext = iterator.next();

            // For each query, make a result set for all possible return values
            for (String commandTag : m_commandTags) {
                VResultSet result = new VResultSet(this, m_futureResults, commandTag, m_preparedRowDescription);

                registerResult(result, true);

                // If the connection is in LRS mode, the result set should be initialized later
                if (!m_connection.inLRS()) {
                    // In LRS mode, rows are read lazily by the result itself, so initializing now
                    // would consume the stream early.
                    result.initialize();
                }
            }

            // A context is marked SUCCESS only after all its results initialized without throwing.
            m_currentExecutionContext.setStatus(ExecutionContextStatus.SUCCESS);
        }
    }

    /**
     * Expected sequence: RowDescription, then VerifyFiles, then the client answers with
     * VerifiedFiles or CopyError, then CopyIn, Error or a message left for the data phase. The
     * row-count result is queued and the connection told of this copy before files are checked.
     */
    private void readCopyStartResponse() throws ErrorException {
        // The server should respond to the copy request by sending a RowDescription.
        RowDescriptionResponseMessage descMessage = (RowDescriptionResponseMessage) m_protocolStream
                .readExpectedMessage(MessageType.RowDescription);

        // Set up the result set which will hold COPY NUM ROWS information.
        m_copyRowCountRS = new VResultSet(this, m_futureResults, m_commandTags.get(0),
                descMessage.getRowDescription());

        // Add the copy row count result to the promised results.
        m_futureResults.add(m_copyRowCountRS);

        // Notify the connection that a copy is starting by storing the current
        // executor.
        m_connection.setCurrentCopy(this);

        // Wait for VerifyFiles
        VerifyFilesResponseMessage verifyFilesMsg = (VerifyFilesResponseMessage) m_protocolStream
                .readExpectedMessage(MessageType.VerifyFiles);

        // An empty name list means the data comes from STDIN rather than from client-side files.
        String[] files = verifyFilesMsg.getInputFileNames();

        m_isStdInCopy = (files.length == 0);
        // Resetting before the check means a failed verification leaves no files allowed.
        // getLocalFileCopyData then refuses every file the server asks for.
        m_verifiedFiles = new File[0];

        // Verify files; if they fail for some reason, send a copy error instead.
        try {
            File[] verifiedFiles = checkFiles(files, verifyFilesMsg.getExceptionsFileName(),
                    verifyFilesMsg.getRejectionsFileName());
            m_verifiedFiles = verifiedFiles;

            VerifiedFilesRequestMessage verifiedFilesMsg = new VerifiedFilesRequestMessage(verifiedFiles);
            m_protocolStream.sendMessage(verifiedFilesMsg);
        } catch (IOException e) {
            // A verification failure is reported to the server instead of thrown. The server's
            // answer is read just below like any other.
            m_protocolStream.sendMessage(new CopyErrorRequestMessage(e));
        }

        // Read response
        ResponseMessage response = m_protocolStream.readMessage();

        // CopyIn is expected only for STDIN copies. An Error is thrown. Anything else, such as a
        // LoadFile request, is put back for getLocalFileCopyData to read.
        switch (response.getType()) {
            case CopyIn:
                assert (m_isStdInCopy);
                break;
            case Error:
                throw ((ErrorResponseMessage) response).getErrorData().buildException();
            default:
                m_protocolStream.putBack(response);
        }
    }

    /**
     * STDIN copies send one message per context. File copies send at most one file per call, and
     * nothing if that file failed. The end-of-batch marker is always sent so the server answers
     * every call.
     */
    private void sendCopyData() throws ErrorException {
        List<CopyDataRequestMessage> requestMessages = null;

        if (m_isStdInCopy) {
            requestMessages = getStdinCopyData();
        } else {
            requestMessages = getLocalFileCopyData();
        }

        for (CopyDataRequestMessage copyDataRequest : requestMessages) {
            m_protocolStream.sendMessage(copyDataRequest);
        }

        m_protocolStream.sendMessage(new EndOfBatchRequestMessage());
    }

    /**
     * Returns true when the server asks for another file, before ending the copy or registering
     * results. Those happen only on the final call. Rejects start as null and become an empty
     * array when no rejected-rows message arrives.
     */
    private boolean readCopyDataResponse() throws ErrorException {
        m_rejects = null;
        // Read response
        ResponseMessage response =
                m_protocolStream.readExpectedMessage(EndOfBatchRequestMessage.LEGAL_RESPONSES);

        // Several WriteFile messages may come before the end of batch. Rejected rows in return
        // format replace any earlier set; other formats are written to disk.
        while (response.getType().equals(MessageType.WriteFile)) {
            // Write the results to disk; if in return rejected mode, simply
            // store the rejected rows and wait for the EndOfBatch.
            WriteFileResponseMessage writeFileMsg = (WriteFileResponseMessage) response;
            if (writeFileMsg.usingReturnRejectedFormat()) {
                m_rejects = writeFileMsg.getReturnRejectedRows();
            } else {
                writeFileMsg.writeToDisk();
            }
            response = m_protocolStream.readExpectedMessage(EndOfBatchRequestMessage.LEGAL_RESPONSES);
        }

        if (m_rejects == null) {
            m_rejects = new long[] {};
        }

        // Put the last message back so it can be read as the expected end of batch.
        m_protocolStream.putBack(response);

        // Should see a server end of batch; server should be waiting for the
        // next chunk of data to load.
        m_protocolStream.readExpectedMessage(MessageType.ServerEndOfBatch);

        // If this is not a stdin copy, check whether more files are to be loaded.
        if (!m_isStdInCopy) {
            // See if any additional files were found.
            ResponseMessage additionalResponse = m_protocolStream.readMessage();
            // Put it back on the stream
            m_protocolStream.putBack(additionalResponse);

            if (additionalResponse.getType().equals(MessageType.LoadFile)) {
                return true;
            } else {
                // There are no additional files, so the local copy is complete.
                // Expect CopyDone.
                m_protocolStream.readExpectedMessage(MessageType.ServerCopyDone);
            }
        }

        // End the copy unless it is a copy from STDIN without autocommit.
        if (!m_isStdInCopy || (m_isStdInCopy && m_connection.isAutoCommitEnabled())) {
            m_connection.endCurrentCopy();
        }

        // Register the results
        if (m_isBatchCopy) {
            // Batch inserts report per row; other copies report one row count and the rejects.
            registerBatchInsertResults();
        } else {
            registerLocalCopyResults();
        }
        return false;
    }

    /**
     * A copy-stream context sends its InputStream. Other contexts send their inputs together with
     * that batch's pushed data. The batch counter advances only for non-stream contexts. With no
     * contexts, a starting batch copy still gets one message without inputs.
     */
    private List<CopyDataRequestMessage> getStdinCopyData() {
        int batch = 0;

        Iterator<ExecutionContext> iterator = m_currentContexts.contextIterator();

        List<CopyDataRequestMessage> result = new LinkedList<CopyDataRequestMessage>();

        if ((m_currentContexts.getCount() == 0) && (m_isBatchCopy)
                && m_startingCopyOperation) {
            // A batch copy command, like INSERT, is sent without any data.
            CopyDataRequestMessage msg = new CopyDataRequestMessage(m_startingCopyOperation, m_parameterMetadata
                    .size(), null, null);
            result.add(msg);
        }

        // For each context (or for the one set of pushed parameters), perform CopyIn
        while (iterator.hasNext()) {
            m_currentExecutionContext = iterator.next();

            if (m_currentExecutionContext instanceof VCopyStreamExecutionContext) {
                InputStream copyStream = ((VCopyStreamExecutionContext) m_currentExecutionContext).getCopyStream();
                CopyDataRequestMessage msg = new CopyDataRequestMessage(copyStream);
                result.add(msg);
            } else {
                ArrayList<ParameterInputValue> inputs = m_currentExecutionContext.getInputs();

                // Get the pushed data from the cache and interleave the past
                // data with the incoming values .
                Map<Integer, List<DataWrapper>> pushedData = m_pushedDataCache.get(batch++);

                CopyDataRequestMessage msg = new CopyDataRequestMessage(m_startingCopyOperation, m_parameterMetadata
                        .size(), inputs, pushedData);

                result.add(msg);
            }

            // Only the first message starts the copy.
            if (m_startingCopyOperation) {
                // Only the first message carries the start marker. Example: three contexts on a
                // starting copy give flags true, false, false.
                m_startingCopyOperation = false;
            }
        }
        return result;
    }

    /**
     * Reads the server's LoadFile request and sends that file only if it was verified at copy
     * start. Any failure (unverified name, missing file, I/O error) sends CopyError and returns an
     * empty list, so sendCopyData sends only the end-of-batch marker.
     */
    private List<CopyDataRequestMessage> getLocalFileCopyData() throws ErrorException {
        List<CopyDataRequestMessage> result = new LinkedList<CopyDataRequestMessage>();

        // Obtain the next input file name from the message, read it, and send it back.
        LoadFileResponseMessage loadFileMsg = (LoadFileResponseMessage) m_protocolStream
                .readExpectedMessage(MessageType.LoadFile);

        String fileName = loadFileMsg.getFileName();

        try {
            File file = new File(fileName);
            if (!isVerifiedFile(file)) {
                throw new IOException(fileName + " is not one of the files of this copy.");
            }
            // The stream is handed to the request message. Nothing in this method closes it.
            FileInputStream fileStream = new FileInputStream(file);
            CopyDataRequestMessage dataRequest = new CopyDataRequestMessage(fileStream);
            result.add(dataRequest);
        } catch (IOException e) {
            // The copy has failed! Send a CopyErrorRequest!.
            m_protocolStream.sendMessage(new CopyErrorRequestMessage(e));
        }
        return result;
    }

    /**
     * Both sides are compared in canonical form, so "/tmp/../tmp/a.csv" matches a verified
     * "/tmp/a.csv". With no verified files the result is always false. A canonicalization failure
     * throws IOException, which the caller turns into a CopyError.
     */
    private boolean isVerifiedFile(File file) throws IOException {
        File canonical = file.getCanonicalFile();
        for (File verified : m_verifiedFiles) {
            if (canonical.equals(verified.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the contexts with a 1-based row number and a single pointer into the rejects array,
     * which must be ascending. Example: 4 contexts with rejects [2,4] give success, error,
     * success, error. Each success adds a row count of 1.
     */
    private void registerBatchInsertResults() {
        Iterator<ExecutionContext> iterator = m_currentContexts.contextIterator();

        // For each execution context (and its associated data sent from the client),
        // we need to register a result set and update the execution context statuses
        // based on whether the row was rejected by the server.
        int counter = 0;
        int rejectsIndex = 0;
        while (iterator.hasNext()) {
            m_currentExecutionContext = iterator.next();

            // The rejects list is expected to be in ascending order.
            if ((rejectsIndex < m_rejects.length) && (m_rejects[rejectsIndex] == counter + 1)) {
                m_currentExecutionContext.setStatus(ExecutionContextStatus.ERROR);

                // The rejected-row message is loaded from the connection's message source in the
                // connection's locale.
                m_executionResults.addErrorResult(new DSIErrorResult(m_connection.getMessageSource().loadMessage(
                        m_connection.getLocale(), 101, // driver specific system error
                        VMessageKey.ERROR_ROW_REJECTED.toString()),
                        0,
                        "01S01"), false);

                rejectsIndex++;
            } else {
                m_currentExecutionContext.setStatus(ExecutionContextStatus.SUCCESS);

                m_executionResults.addRowCountResult(new DSISimpleRowCountResult(1));
            }

            counter++;
        }
    }

    /**
     * Every context is marked SUCCESS, even when rows were rejected. Rejects are reported only
     * through copy-stream contexts.
     */
    private void registerLocalCopyResults() throws ErrorException {
        // Mark every execution context as successful.
        Iterator<ExecutionContext> iterator = m_currentContexts.contextIterator();
        while (iterator.hasNext()) {
            m_currentExecutionContext = iterator.next();
            m_currentExecutionContext.setStatus(ExecutionContextStatus.SUCCESS);
        }

        // For copies from local files the row count result is registered here.
        if (!m_isStdInCopy) {
            // For file copies the row-count result is registered here, not deferred, because
            // readCopyStartResponse already queued it as a promised result.
            registerResult(m_copyRowCountRS, false);
        }

        // Register rejects for copy stream contexts.
        if (m_currentContexts instanceof VCopyStreamExecutionContexts) {
            ((VCopyStreamExecutionContexts) m_currentContexts).setRejects(m_rejects);
        }
    }

    /**
     * Returns a list of verified files. Wildcards are allowed--i.e. a string 'file*' resolves to
     * files 'file', 'file1','file42', etc.
     *
     * @param fileNames
     *                             File names, possibly containing wildcards.
     * @param exceptionFileName
     *                             Exception file name, or an empty string if there is none.
     * @param rejectFileName
     *                             Rejection file name, or an empty string if there is none.
     * @return The fileNames as a list of File objects.
     * @throws IOException
     *                             Thrown if any of the filenames are invalid (nonexistent,
     *                             directories, etc.) or permissions are not sufficient.
     */
    private File[] checkFiles(String[] fileNames, String exceptionFileName, String rejectFileName)
            throws IOException {
        // Each name is expanded as a wildcard first. If nothing matches, it is treated as a
        // literal path that must exist and not be a directory. Every resulting file must be
        // readable. The result follows the order of the names, while order within one wildcard's
        // matches is unspecified.
        List<File> fileList = new ArrayList<File>(fileNames.length);

        // No names means a STDIN copy, so there is nothing to read from disk.
        if (fileNames.length == 0) {
            // stdin has no other files to check.
            assert m_isStdInCopy;
            return new File[0];
        }

        for (String filename : fileNames) {
            // check for glob
            HashSet<File> globResults = expandGlob(filename);

            // This fallback also covers patterns that match nothing. Example: "*.csv" in an empty
            // directory is tried as a file literally named "*.csv" and normally fails with "does
            // not exist".
            if (globResults.isEmpty()) {
                // just a filename
                File f = new File(filename);

                if (f.isDirectory()) {
                    throw new IOException(filename + " is a directory.");
                } else if (!f.exists()) {
                    throw new IOException(filename + " does not exist.");
                }

                globResults.add(f);
            }

            for (File f : globResults) {
                checkFile(f, true);
            }

            fileList.addAll(globResults);
        }

        // An empty name means the server asked for no such file. Rejection and exception files
        // only need to be writable, since the copy writes them.
        if (!"".equals(rejectFileName)) {
            checkFile(new File(rejectFileName), false);
        }
        if (!"".equals(exceptionFileName)) {
            checkFile(new File(exceptionFileName), false);
        }

        return fileList.toArray(new File[fileList.size()]);
    }

    /**
     * Verifies that a certain file is valid for a particular operation.
     *
     * @param file
     *                        File to check.
     * @param readCopy
     *                        True if the copy will be reading from this file, false otherwise.
     * @throws IOException
     *                         Thrown if the file is invalid (nonexistent, directory, etc.) or
     *                         permissions are not sufficient.
     */
    private void checkFile(File file, boolean readCopy) throws IOException {
        // A file to read must exist, be readable and not be a directory. A file to write may be
        // missing, but its parent, when one is named, must be a writable directory.
        // SecurityException becomes IOException so callers handle a single exception type.
        try {
            String path = file.getAbsolutePath();

            if (file.isDirectory()) {
                throw new IOException(path + " is a directory.");
            } else if (readCopy) {
                // The copy will read this file, therefore it must exist and be readable.
                if (!file.exists()) {
                    throw new IOException(path + " does not exist.");
                } else if (!file.canRead()) {
                    throw new IOException(path + " is not readable.");
                }
            } else {
                // The copy will write this file, check writability of the file and
                // its parent directory.
                if (file.exists() && !file.canWrite()) {
                    throw new IOException(path + " is not writable.");
                }
                File parent = file.getParentFile();
                // A bare relative name such as "rej.txt" has no parent, so the directory check is
                // skipped. "out/rej.txt" fails when "out" does not exist.
                if ((parent != null) && !(parent.isDirectory() && parent.canWrite())) {
                    throw new IOException(path + " is not writable.");
                }
            }
        } catch (SecurityException e) {
            // Report on insufficient permissions for specific files
            throw new IOException("Insufficient permissions on " + file);
        }
    }

    public VStatement getParentStatement() {
        return m_statement;
    }

    /**
     * Null before the first batch is read. Afterwards it holds the last batch's rejects, or an
     * empty array.
     */
    public long[] getCopyRejects() {
        return m_rejects;
    }

    /**
     * Adds up across every copy this executor ends through endCopy and is never reset.
     */
    public long getCopyRowCount() {
        return m_copyRowCount;
    }

    /**
     * @return Generates only result sets.
     */
    protected final boolean generatesOnlyResultSets() {
        return m_generatesOnlyResultSets;
    }

    /*
     * endCopy Runs the common steps for cleaning up a local or stdin copy; does not do anything
     * involving the ExecutionContext (which may or may not exist by the time this is called).
     */
    public void endCopy() throws ErrorException {
        // Requires a started copy, because the row-count result created in readCopyStartResponse
        // is initialized here. It sends CopyDone, takes one message, clears the connection's
        // current copy, then adds this copy's row count to the running total.
        LogUtilities.logFunctionEntrance(m_log, this);
        // Tell the server the copy is done.
        m_protocolStream.sendMessage(new CopyDoneRequestMessage());

        // A WriteFile reply is written to disk; any other reply is put back so the next reader of
        // the stream sees it.
        ResponseMessage response = m_protocolStream.readMessage();

        if (response.getType().equals(MessageType.WriteFile)) {
            ((WriteFileResponseMessage) response).writeToDisk();
        } else {
            m_protocolStream.putBack(response);
        }

        // The copy is over; nullify the current copy executor in the connection.
        m_connection.setCurrentCopy(null);

        // Initialize and calculate how many rows were inserted by this copy command.
        m_copyRowCountRS.initialize();
        m_copyRowCount += m_copyRowCountRS.getRowCount();
    }

    // Expands a glob to find all matching files
    private HashSet<File> expandGlob(String filename) throws IOException {
        File root = new File(filename);
        // Quoting matters on Windows, where the separator is a backslash that regex would
        // otherwise read as an escape. Forward slashes are accepted there too.
        String sep = Pattern.quote(File.separator);
        boolean isWindows = System.getProperty("os.name", "").contains("Windows");

        if (isWindows) {
            sep += "|" + Pattern.quote("/");
        }

        String[] elements = filename.split(sep);
        ArrayList<String> list = new ArrayList<String>(elements.length + 1);

        // add root or current directory as appropriate
        if (root.isAbsolute()) {
            // On Windows an absolute path keeps its first element, such as a drive, as the start
            // directory. No separator element is added.
            if ("".equals(elements[0]) && !isWindows) {
                list.add(File.separator);
            }
        } else {
            if (!(".".equals(elements[0]) || "..".equals(elements[0]))) {
                list.add(".");
            }
        }

        for (int i = 0; i < elements.length; i++) {
            if (!"".equals(elements[i])) {
                list.add(elements[i]);
            }
        }

        HashSet<File> files = new HashSet<File>();

        try {
            // Element 0 is the start directory, so matching begins with element 1.
            expandGlobImpl(new File(list.get(0)), 1, list, files);
        } catch (PatternSyntaxException e) {
            throw new IOException(e.getMessage());
        }

        return files;
    }

    // Helper method for expandGlob
    private boolean expandGlobImpl(File dir, int depth, ArrayList<String> elements, HashSet<File> matches)
            throws IOException {
        // Matches the element at depth inside dir: ".." climbs, "." stays, and anything else
        // filters dir's children by pattern. Directories recurse while elements remain. The last
        // element collects existing regular files. Example: [".", "data", "*.csv"] lists "data" in
        // the current directory, then the .csv files inside it.
        boolean foundMatch = false;
        String glob = elements.get(depth);
        // Incremented before use, so depth < size below means more elements remain after this one.
        depth++;
        File[] files = null;

        if ("..".equals(glob)) {
            File parent = dir.getAbsoluteFile();

            // The root has no parent, so ".." at the root stays at the root.
            if (parent.getParentFile() != null) {
                parent = parent.getParentFile();
            }

            files = new File[] { parent };
        } else if (".".equals(glob)) {
            files = new File[] { dir };
        } else {
            // listFiles gives null when dir is not a directory or cannot be listed, and the null
            // check below then yields no matches.
            files = dir.listFiles(new GlobFileFilter(glob));
        }

        if (files != null) {
            for (File f : files) {
                if (depth < elements.size()) {
                    if (f.isDirectory()) {
                        // Recursing with the canonical directory resolves later ".." steps against
                        // the real path. Matched files are added as listed, without
                        // canonicalizing.
                        foundMatch |= expandGlobImpl(f.getCanonicalFile(), depth, elements, matches);
                    }
                } else if (f.exists() && f.isFile()) {
                    matches.add(f);
                    foundMatch = true;
                }
            }
        }

        return foundMatch;
    }

    // Helper class for expandGlob
    private static class GlobFileFilter implements FileFilter {
        /**
         * Compiled once per filter, so a single directory listing reuses one pattern for every
         * child name.
         */
        private Pattern m_regex;

        /**
         * Initializes a new GlobFileFilter instance.
         *
         * @param glob Glob expression to match.
         */
        public GlobFileFilter(String glob) throws PatternSyntaxException {
            // Malformed groups reach Pattern.compile and throw. Example: "{a,b" converts to
            // "(a|b", which fails with PatternSyntaxException.
            this.m_regex = Pattern.compile(glob2regex(glob));
        }

        // Converts a glob into a regex pattern: '*' and '?' become wildcards,
        // '{a,b}' becomes an alternation group, and '\' escapes the next character.
        private String glob2regex(String glob) {
            // Allocate some space
            StringBuilder regex = new StringBuilder(glob.length() * 2);

            // Potential escape sequence tracker.
            boolean escapeSequence = false;

            // Counts open, unescaped braces, so ',' and '}' become '|' and ')' only inside a
            // group.
            int nestedDepth = 0;

            // Example: "*.{csv,txt}" becomes ".*\.(csv|txt)": '*' gives ".*", '.' gives "\.", '{'
            // opens a group, ',' separates alternatives and '}' closes the group.
            for (char c : glob.toCharArray()) {
                switch (c) {
                    case '(':
                    case ')':
                    case '$':
                    case '+':
                    case '@':
                    case '%':
                    case '|':
                    case '^':
                    // Characters not listed here, such as '[' and ']', pass through unchanged and
                    // keep their regex meaning.
                    case '.':
                        // Characters with a special meaning in regex are escaped.
                        regex.append('\\');
                        regex.append(c);
                        break;
                    // A lone backslash emits nothing and only escapes the next character. Example:
                    // glob "a\*" gives regex "a\*", which matches the literal name "a*".
                    case '\\':
                        // An escaped '\' stays a literal '\'.
                        if (escapeSequence) {
                            regex.append("\\\\");
                        }
                        break;
                    case '{':
                        // Braces open a group of alternatives
                        if (escapeSequence) {
                            regex.append("\\{");
                        } else {
                            // A pretty lax check for some simple nesting.
                            nestedDepth++;
                            regex.append('(');
                        }
                        break;
                    case '}':
                        // Braces close a group of alternatives
                        if (escapeSequence) {
                            regex.append("\\}");
                        } else if (nestedDepth > 0) {
                            nestedDepth--;
                            regex.append(')');
                        } else {
                            // An unmatched '}' outside a group is emitted as is, and regex treats
                            // it as a literal.
                            regex.append("}");
                        }
                        break;
                    case '?':
                        if (escapeSequence) {
                            regex.append("\\?");
                        } else {
                            regex.append(".");
                        }
                        break;
                    case '*':
                        if (escapeSequence) {
                            regex.append("\\*");
                        } else {
                            regex.append(".*");
                        }
                        break;
                    case ',':
                        if (escapeSequence) {
                            regex.append("\\,");
                        } else if (nestedDepth > 0) {
                            // separates alternatives inside a group
                            regex.append('|');
                        } else {
                            regex.append(',');
                        }
                        break;
                    default:
                        regex.append(c);
                        break;
                }

                // A '\' that was not itself escaped starts an escape sequence for the
                // next character; anything else ends it.
                escapeSequence = (!escapeSequence && (c == '\\'));
            }

            return regex.toString();
        }

        /**
         * Tests whether or not the specified abstract pathname should be included in a pathname
         * list.
         *
         * @param pathname
         *                     The abstract pathname to be tested.
         * @return True if and only if pathname matches glob.
         */
        public boolean accept(File pathname) {
            // Only the last name component is tested, and the whole name must match. Example:
            // "*.csv" accepts "a.csv" but not "a.csv.bak".
            return m_regex.matcher(pathname.getName()).matches();
        }
    }
}
