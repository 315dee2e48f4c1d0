/*
 * Implements JDBC prepared statements on top of a data-engine query executor. The constructor
 * prepares the SQL once, reads the metadata for each parameter and keeps one reusable DataWrapper
 * per parameter. Scalar setters fill that wrapper, convert it to the parameter's declared type and
 * store a ParameterInputValue under the 1-based index. Stream setters store an
 * AbstractParameterStream under the index instead, and every setter removes the other map's entry,
 * so each index sits in at most one of the two maps. addBatch queues both maps into parallel
 * lists. Execution begins a transaction, pushes and finalizes stream data, then runs the executor
 * with one context row per parameter set and turns its results into JDBC results.
 */
package com.nortebex.jdbc;

import com.nortebex.dsi.core.impl.DSIDriverSingleton;
import com.nortebex.dsi.core.interfaces.IStatement;
import com.nortebex.dsi.dataengine.interfaces.IDataEngine;
import com.nortebex.dsi.dataengine.interfaces.IErrorResult;
import com.nortebex.dsi.dataengine.interfaces.IResultSet;
import com.nortebex.dsi.dataengine.interfaces.IRowCountResult;
import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ExecutionContexts;
import com.nortebex.dsi.dataengine.utilities.ExecutionResult;
import com.nortebex.dsi.dataengine.utilities.ExecutionResultType;
import com.nortebex.dsi.dataengine.utilities.ExecutionResults;
import com.nortebex.dsi.dataengine.utilities.Nullable;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.dsi.dataengine.utilities.ParameterType;
import com.nortebex.dsi.dataengine.utilities.TimeTz;
import com.nortebex.dsi.dataengine.utilities.TimestampTz;
import com.nortebex.dsi.dataengine.utilities.TypeMetadata;
import com.nortebex.dsi.exceptions.BadDefaultParamException;
import com.nortebex.dsi.exceptions.IncorrectTypeException;
import com.nortebex.exceptions.ExceptionConverter;
import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.streams.parameters.AbstractParameterStream;
import com.nortebex.streams.parameters.AsciiParameterStream;
import com.nortebex.streams.parameters.BinaryParameterStream;
import com.nortebex.streams.parameters.CharacterParameterStream;
import com.nortebex.streams.parameters.UnicodeParameterStream;
import com.nortebex.support.LogUtilities;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.utilities.FunctionID;
import com.nortebex.utilities.conversion.TypeConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.NClob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Prepared Statement
public class SPreparedStatement extends SStatement implements PreparedStatement
{
    /**
     * Parameter metadata in 0-based order, so setters read entry parameterIndex-1. The constructor
     * replaces this list with the executor's list, and that list's size sets m_numParameters.
     */
    protected ArrayList<ParameterMetadata>         m_parameterMetadata      = new ArrayList<ParameterMetadata>();
    /**
     * Number of prepared parameters. Valid setter indexes run from 1 to this value, and the
     * populated check requires the value and stream map sizes to add up to it.
     */
    protected int                               m_numParameters;
    /**
     * Direction of each parameter by 0-based position, copied from the metadata in the
     * constructor. It is used to reject OUTPUT parameters and to skip them when input rows are
     * built.
     */
    protected List<ParameterType>               m_parameterTypes;
    /**
     * Values for the row being built, keyed by 1-based parameter index. An index present here is
     * never also present in m_parameterInputStreams, because each setter removes the other map's
     * entry for that index.
     */
    protected Map<Integer, ParameterInputValue> m_parameterInputValues   = new TreeMap<Integer, ParameterInputValue>();
    /**
     * Streams for the row being built, keyed by 1-based index. Their contents do not travel in the
     * execution contexts; they are pushed to the executor just before execute, in the TreeMap's
     * ascending key order.
     */
    protected Map<Integer, AbstractParameterStream> m_parameterInputStreams  = new TreeMap<Integer, AbstractParameterStream>();
    /**
     * True from the first addBatch until clearBatch runs. While it is set, execute, executeQuery
     * and executeUpdate refuse to run, so queued rows can only go out through executeBatch.
     */
    protected boolean                           m_hasParameterBatch      = false;
    /**
     * Queued value maps, one per addBatch call. Position i here pairs with position i in
     * m_batchParameterInputStreams, and both lists are added to and cleared together.
     */
    protected List<Map<Integer, ParameterInputValue>> m_batchParameterInputValues = new ArrayList<Map<Integer, ParameterInputValue>>();
    /**
     * Queued stream maps, kept parallel to m_batchParameterInputValues so that row i's values and
     * streams are read as a pair.
     */
    protected List<Map<Integer, AbstractParameterStream>> m_batchParameterInputStreams = new ArrayList<Map<Integer, AbstractParameterStream>>();
    /**
     * SQL text as passed to the constructor, stored before any native-SQL rewrite.
     * executeWithParams hands this original text to checkCondition on every single-row execution.
     */
    protected String                            m_preparedSql            = "";
    
    /**
     * Result column metadata that getMetaData builds lazily. executeWithParams nulls it on each
     * execution, so the next getMetaData call rebuilds it from the newest results.
     */
    private SResultSetMetaData                  m_metadata               = null;
    /**
     * Parameter metadata object created by the first getParameterMetaData call and returned again
     * on later calls; close() closes it.
     */
    private SParameterMetaData                  m_openParamMetaData      = null;
    /**
     * One DataWrapper per parameter position, which scalar setters overwrite in place. addBatch
     * swaps in a fresh set so that the wrappers of a queued row stay as they were.
     */
    private List<DataWrapper>                   m_cachedDataWrappers     = null;
    
    // Construct a prepared statement.
    protected SPreparedStatement(String sSQL,
                                 IStatement parentStatement,
                                 SConnection parentConnection,
                                 int resultSetType) throws SQLException
    {
        // The base constructor has to run first because it supplies m_statement, m_logger,
        // m_warningListener and the escape-processing flag used below.
        super(parentStatement, parentConnection, resultSetType);

        // Every failure during prepare, including the null-metadata check, lands in the catch
        // below and leaves the constructor as a SQLException.
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sSQL, parentStatement, parentConnection);
            
            // Save sql statement.
            m_preparedSql = sSQL;
            
            // The raw text is already stored when this null check runs. The check runs before any
            // engine is created.
            checkIfNullSQL(sSQL);
            // The data engine is used only to prepare. The executor it returns is kept, and the
            // engine is closed straight after.
            IDataEngine nativeStatement = m_statement.createDataEngine();
    
            //Call native SQL if enabled
            if(m_escapeProcessingEnabled && DSIDriverSingleton.getInstance().getProperty(DSIDriverSingleton.NATIVE_SQL_ESCAPES).getInt()== 1)
            {
                //Call native version of that same function
                sSQL = parentConnection.nativeSQL(sSQL);
            }
            
            // Now do a Data Engine prepare.
            m_warningListener.clearAndSetFunction(FunctionID.STATEMENT_PREPARE);
            // Prepares the possibly rewritten SQL. The executor returned here serves every later
            // execute, push, cancel and result call on this statement.
            m_queryExecutor = nativeStatement.prepare(sSQL);
            // After this only the executor stays open; close() releases it separately when the
            // statement closes.
            nativeStatement.close(); 
            
            // Get parameter metadata.
            m_parameterMetadata = m_queryExecutor.getMetadataForParameters();
            // Without parameter metadata no index can be checked or converted, so construction
            // fails instead of leaving a half-built statement.
            if (null == m_parameterMetadata)
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.NULL_PARAM_METADATA, m_warningListener);
            }
            
            // Create data wrappers cache.
            m_numParameters = m_parameterMetadata.size();
            // The argument is only a capacity hint. The loop below adds one wrapper per parameter,
            // so get(parameterIndex - 1) works from the first setter call on.
            m_cachedDataWrappers = new ArrayList<DataWrapper>(m_numParameters);

            // Initialize the parameter type info.
            boolean shouldUpdateMaxTypeValues = true;
            // Filled in parameter order, so position c always matches m_parameterMetadata.get(c).
            m_parameterTypes = new ArrayList<ParameterType>(m_numParameters);
            // A single pass builds the direction list and the wrapper cache together.
            // checkParameters relies on m_parameterTypes being complete, so it has to follow this
            // loop.
            for (int c = 0; c < m_numParameters; ++c)
            {
                // For long string and binary types, get the max size based on the connection setting.
                ParameterMetadata paramDataWidth = m_parameterMetadata.get(c);
                // The connection's size limits are loaded at most once per statement, and only if
                // at least one parameter is a character or binary type. A statement with only
                // numeric parameters never makes this call.
                if (    shouldUpdateMaxTypeValues
                    && paramDataWidth.getTypeMetadata().isCharacterOrBinaryType())
                {
                    shouldUpdateMaxTypeValues = false;
                    // Loads the connection-wide limits that setString and setBytes later compare
                    // lengths against, m_maxVarcharSize and m_maxVarbinarySize.
                    m_parentConnection.setMaxTypeValues();
                }
                
                m_parameterTypes.add(paramDataWidth.getParameterType());
                
                // Each position gets its own new wrapper, so setting one parameter never changes
                // another parameter's stored data.
                m_cachedDataWrappers.add(new DataWrapper());
            }
            
            // Make sure the parameters are only IN.
            checkParameters(m_parameterMetadata);
                    
            // Clear and prepare for this statement's use.
            clearParameters();
        }
        catch (Exception e)
        {
            // Checked and unchecked failures alike reach the caller as SQLException, built with
            // the statement's warning listener and logger.
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // java.sql.PreparedStatement
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#addBatch()
     */
    public synchronized void addBatch() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            checkIfOpen();

            // Example: with three parameters, setInt(1), setString(2) and setBinaryStream(3) give
            // 2 values plus 1 stream, which makes 3 and passes. Leaving any index unset fails with
            // INVALID_NUMBER_PARAMS, and nothing is queued.
            if (!allInputParameterValuesPopulated())
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_NUMBER_PARAMS, m_warningListener);
            }
            
            // Add the current batch of values to the parameter batch.
            m_batchParameterInputValues.add(m_parameterInputValues);
            // The live maps themselves are queued, not copies, so the statement must stop writing
            // to them; the next two lines give it new maps.
            m_batchParameterInputStreams.add(m_parameterInputStreams);
            // Values carry over to the next row, so the caller only needs to call the setters that
            // change. Streams do not carry over: the new stream map starts empty, so every stream
            // parameter must be set again before the next addBatch or execute.
            m_parameterInputValues = new TreeMap<Integer, ParameterInputValue>(m_parameterInputValues);
            m_parameterInputStreams = new TreeMap<Integer, AbstractParameterStream>();

            // Create a new cache of data wrappers. Keep the old cache, so
            //  these values won't be wiped out when we start reusing the
            //  same old data structures for the next row.
            m_cachedDataWrappers.clear();
            // After this loop the cache again holds exactly m_numParameters wrappers, so every
            // valid index still finds one.
            for (int i=0; i < m_numParameters; i++)
            {
                m_cachedDataWrappers.add(new DataWrapper());
            }
            
            // We have a batch, so mark the statement's batch queue as not
            //  empty.
            m_hasParameterBatch = true;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#addBatch(java.lang.String)
     */
    public synchronized void addBatch(String s) throws SQLException
    {
        // checkIfOpen runs first, so its failure takes precedence over INVALID_STMT_ACTION. The
        // same pattern is used by every SQL-string overload below.
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#clearBatch()
     */
    public synchronized void clearBatch() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            // Check that PreparedStatement is open.
            checkIfOpen();

            // Clear parameter values.  (Note: this includes the most-recent
            //  parameters that may not have been added to the batch queue.)
            for (int i=0; i < m_batchParameterInputValues.size(); i++)
            {
                // Each queued row's streams are closed before the lists are emptied, so no stream
                // handed to a setter stays open after the batch is dropped.
                clearParameters(
                    m_batchParameterInputValues.get(i),
                    m_batchParameterInputStreams.get(i));
            }
            // The row still being built is cleared as well. After clearBatch, and so after every
            // executeBatch, all parameters must be set again.
            clearParameters(m_parameterInputValues, m_parameterInputStreams);
            
            // Clear the push parameter queue.
            if (null != m_queryExecutor)
            {
                // Stream data already pushed to the executor is discarded so that it cannot be
                // mixed into a later execution.
                m_queryExecutor.clearPushedParamData();
            }

            // Clear the streams and parameter batch.
            m_batchParameterInputStreams.clear();
            m_batchParameterInputValues.clear();

            // The parameter batch has been reset and is now empty.
            m_hasParameterBatch = false;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#clearParameters()
     */
    public synchronized void clearParameters() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            // Check that PreparedStatement is open.
            checkIfOpen();

            // Empties only the current row, closing its streams. Rows already queued with addBatch
            // are left in place.
            clearParameters(m_parameterInputValues, m_parameterInputStreams);
            // Also drops any stream data already pushed to the executor.
            m_queryExecutor.clearPushedParamData();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#close()
     */
    public synchronized void close() throws SQLException
    {
        // Close the batch.
        try
        {
            // clearBatch closes every queued and current stream. A SQLException from it is
            // swallowed so that the cleanup below still runs.
            clearBatch();
        }
        catch (SQLException e)
        {
            // Ignore this exception since we're closing everything anyhow.
        }
        
        // The base close runs while the executor is still set. Only after it is the executor
        // closed and nulled.
        super.close();
        
        // Close all streams and data objects.
        if (null != m_queryExecutor)
        {
            m_queryExecutor.close();
            // Nulling the executor makes a second close skip this step.
            m_queryExecutor = null;
        }
        
        // Close the metadata instances.
        if (null != m_metadata)
        {
            // The metadata objects are closed but the fields keep their references.
            m_metadata.close();
        }
        
        if (null != m_openParamMetaData)
        {
            m_openParamMetaData.close();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#execute()
     */
    public synchronized boolean execute() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            checkIfOpen();

            // Resets the executor's cancel state before this run starts.
            m_queryExecutor.clearCancel();

            // Queued batch rows and single execution do not mix: once addBatch has run, this
            // method fails until clearBatch or executeBatch empties the queue.
            if (m_hasParameterBatch)
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.BATCH_NOT_EMPTY, m_warningListener);
            }

            // Uses the same populated check as addBatch: the value count plus the stream count
            // must equal the parameter count.
            if (!allInputParameterValuesPopulated())
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_NUMBER_PARAMS, m_warningListener);
            }
            
            // Need to start a transaction before doing any parameter pushes.
            m_parentConnection.beginTransaction();

            // Send out the parameter streams.
            pushParameterStreams();
 
            // Execute it.
            clearResults();
            
            // ThrowCondition.None accepts any mix of results. The single row holds real values,
            // plus placeholders for stream parameters whose data was pushed above.
            ExecutionResults engineResults = executeWithParams(m_parameterMetadata, 
                                                               getInputParameterValues(), 
                                                               ThrowCondition.None);
            
            // Make sure there's at least one result and check if the first is a ResultSet
            boolean bResultSet = true;
            
            // With no results at all, execute returns false and nothing is added to the
            // statement's results.
            if (0 == engineResults.getResults().size())
            {
                bResultSet = false;
            }
            else
            {
                // Every result is recorded in order, but only the first decides the return value:
                // a result set or an error result set gives true, anything else gives false.
                for (int i = 0; i < engineResults.getResults().size(); ++i)
                {
                    ExecutionResult result = engineResults.getResults().get(i);

                    if (0 == i)
                    {
                        bResultSet = (ExecutionResultType.RESULT_SET == result.getType() || ExecutionResultType.ERROR_RESULT_SET == result.getType());
                    }

                    // clearResults emptied the list earlier, so after this loop index 0 of
                    // m_resultSets is this execution's first result.
                    addResultPair(createResultPair(result));
                }

                // Check result context for errors
                ResultContext processedResult = m_resultSets.get(0);

                // Throw an exception if we got an error result set or an error row count
                if (ResultContext.ERROR_RESULT_SET == processedResult.m_resultType
                        || ResultContext.ERROR_ROW_COUNT == processedResult.m_resultType)
                {
 
                    // Only the first result context is tested for an error, by its m_resultType
                    // code; errors in later results are recorded but not thrown here.
                    IErrorResult errorResult = (IErrorResult) processedResult.m_result;
                    
                    // The error is thrown after all results were added, so they stay recorded on
                    // the statement; the catch turns it into a SQLException.
                    throw errorResult.getError();
                }
            }
                        
            return bResultSet;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#execute(java.lang.String)
     */
    public synchronized boolean execute(String sql) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sql);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#execute(java.lang.String, int)
     */
    public synchronized boolean execute(String s, int i) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, i);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#execute(java.lang.String, int[])
     */
    public synchronized boolean execute(String s, int[] ai) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, ai);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
     */
    public synchronized boolean execute(String s, String[] as)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, as);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeBatch()
     */
    public synchronized int[] executeBatch() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            checkIfOpen();

            // Clears any cancel state left from an earlier call.
            m_queryExecutor.clearCancel();

            // Start a transaction before sending any parameter values.
            m_parentConnection.beginTransaction();
            
            // Send out the parameter streams.
            pushBatchParameterStreams();
            
            // Execute it.
            ExecutionContexts engineInput =
                new ExecutionContexts(m_parameterMetadata, getBatchInputParameterValues());
            // The batch path bypasses executeWithParams, so checkCondition is not run here and
            // m_metadata is not reset.
            clearResults();
            m_warningListener.setCurrentFunction(FunctionID.STATEMENT_EXECUTE);
            // All queued rows go to the executor in one call, one value list per addBatch row in
            // queue order. A row that was set but never queued is not sent, and the clearBatch in
            // finally discards it.
            m_queryExecutor.execute(engineInput, m_warningListener);
            
            // Process the result.
            ExecutionResults engineResults = m_queryExecutor.getResults();
            // The returned int[] is built by processBatchResults from the executor's results.
            return processBatchResults(engineResults);            
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
        finally
        {
            // Always clear the parameters, regardless of success or failure.
            clearBatch();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#executeQuery()
     */
    public synchronized ResultSet executeQuery() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            checkIfOpen();

            m_queryExecutor.clearCancel();
            if (m_hasParameterBatch)
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.BATCH_NOT_EMPTY, m_warningListener);
            }

            if (!allInputParameterValuesPopulated())
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_NUMBER_PARAMS, m_warningListener);
            }
            
            // Need to start a transaction before doing any parameter pushes.
            m_parentConnection.beginTransaction();

            // Send out the parameter streams.
            pushParameterStreams();

            // Execute it.
            clearResults();
            // SingleResult is passed to checkCondition before execution. The code below then reads
            // only the first result.
            ExecutionResults engineResults =
                executeWithParams(m_parameterMetadata,
                                  getInputParameterValues(),
                                  ThrowCondition.SingleResult);
            
            // Make sure the result is a tuple result.
            ExecutionResult result = engineResults.getResults().get(0);
            // An error result set is recorded on the statement before its error is thrown, so it
            // stays available in the statement's results.
            if (ExecutionResultType.ERROR_RESULT_SET == result.getType())
            {
                // Save the error, throw the error.
                addResultPair(createResultPair(result));
                IErrorResult errorResult = (IErrorResult) result.getResult();
                throw errorResult.getError();
            }
            
            // If everything went ok, we don't expect any errors from the
            //  result set's creation.
            ResultSet resultSet = createResultSet(result);
            ((SForwardResultSet) resultSet).initializeColumnNameMap();
            // The result set is built from the first result, its column name map is set up, and it
            // is recorded before being returned. The cast needs createResultSet to yield an
            // SForwardResultSet.
            addResultSet(resultSet);
            
            return resultSet;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeQuery(java.lang.String)
     */
    public synchronized ResultSet executeQuery(String sql) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sql);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#executeUpdate()
     */
    public synchronized int executeUpdate() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);
            
            checkIfOpen();
            
            m_queryExecutor.clearCancel();
            if (m_hasParameterBatch)
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.BATCH_NOT_EMPTY, m_warningListener);
            }
            
            if (!allInputParameterValuesPopulated())
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_NUMBER_PARAMS, m_warningListener);
            }

            // Need to start a transaction before doing any parameter pushes.
            m_parentConnection.beginTransaction();

            // Send out the parameter streams.
            pushParameterStreams();            

            // Execute it.
            clearResults();
            // SingleRowCount is passed to checkCondition. After execution only the first result is
            // read, as a row count.
            ExecutionResults engineResults =
                executeWithParams(m_parameterMetadata,
                                  getInputParameterValues(),
                                  ThrowCondition.SingleRowCount);
            
            // Make sure the result is a row count result.
            ExecutionResult result = engineResults.getResults().get(0);
            // Takes the same error path as executeQuery: record the error result first, then throw
            // the error it carries.
            if (ExecutionResultType.ERROR_ROW_COUNT == result.getType())
            {
                // Save the error, throw the error.
                addResultPair(createResultPair(result));
                IErrorResult errorResult = (IErrorResult) result.getResult();
                throw errorResult.getError();
            }

            // Reached only for non-error results. The row-count result is recorded before its
            // number is returned.
            IRowCountResult rowCountResult = (IRowCountResult) result.getResult();
            addResultPair(createResultPair(result));

            // Now save the result.
            if (!rowCountResult.hasRowCount())
            {
                // A result that has no row count reports 0 to the caller.
                return 0;
            }
            else
            {
                // The engine's long count is narrowed to the int that the JDBC method returns.
                return (int)rowCountResult.getRowCount();
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeUpdate(java.lang.String)
     */
    public synchronized int executeUpdate(String sql) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, sql);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeUpdate(java.lang.String, int)
     */
    public synchronized int executeUpdate(String s, int i) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, i);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
     */
    public synchronized int executeUpdate(String s, int[] ai)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, ai);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Statement#executeUpdate(java.lang.String,
     * java.lang.String[])
     */
    public synchronized int executeUpdate(String s, String[] as)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, s, as);

            checkIfOpen();

            // This should never be called on a PreparedStatement.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_STMT_ACTION, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#getMetaData()
     */
    public synchronized ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);
            checkIfOpen();
            // A cached value is returned as is. executeWithParams clears the cache on every
            // execution, so the first call after one rebuilds it.
            if (null == m_metadata)
            {
                // Grab the result, if we haven't seen a result yet, we don't have any metadata.
                ArrayList results = m_queryExecutor.getResults().getResults();
                // Before any execution the executor has no results, so null is returned and
                // nothing is cached.
                if (results.isEmpty())
                {
                   return null;
                }

                // Can only return metadata if there is exactly one result.
                if (1 != results.size()) 
                {
                    // Several results make the choice ambiguous, so this fails instead of
                    // describing one of them.
                    throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_NUMBER_METADATA, m_warningListener);
                }
                
                // A result that is not a result set, such as a row count, leaves m_metadata null.
                // Null is returned, and the check repeats on every call.
                ExecutionResult result = (ExecutionResult) results.get(0);
                
                // If the result wasn't a result set, we can't get metadata for it.
                if (ExecutionResultType.RESULT_SET == result.getType())
                {
                    // Get the column metadata from the select columns.
                    IResultSet resultSet = (IResultSet) result.getResult();
                    // The metadata is built from the result set's select columns.
                    ArrayList selectColumns = resultSet.getSelectColumns();
                    
                    // Possible that there were no columns selected
                    // Alternatively: this operation is not supported.
                    if (null == selectColumns)
                    {
                        // Null select columns give null metadata and nothing is cached.
                        return null;
                    }
                    
                    // Create a new metadata for the set.
                    m_metadata = new SResultSetMetaData(selectColumns, m_logger, m_warningListener);
                }
            }
            
            return m_metadata;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#getParameterMetaData()
     */
    public synchronized ParameterMetaData getParameterMetaData()
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);
            checkIfOpen();
            // Built once from the prepared parameter list. Later calls return the same object, and
            // close() closes it.
            if (null == m_openParamMetaData)
            {
                m_openParamMetaData =
                    new SParameterMetaData(m_parameterMetadata, m_logger, m_warningListener);
            }
            
            return m_openParamMetaData;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setArray(int, java.sql.Array)
     */
    public synchronized void setArray(int parameterIndex, Array array)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, array);
            
            // Make sure the index is in the valid range.
            checkIfOpen();
            // The index is checked before the capability error, so a bad index reports
            // INVALID_PARAM_INDEX first. setBlob, setClob and setRef follow the same order.
            checkValidParameterIndex(parameterIndex);
            
            // Not implemented.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream,
     * int)
     */
    public synchronized void setAsciiStream(int parameterIndex, InputStream x,
        int length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, length);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            // Metadata is read at index-1 because JDBC parameter indexes start at 1.
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();
            
            // Check validity of this operation
            if (TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType()))
            {
                // Check for null inputs
                if (null == x)
                {
                    // Set value to null
                    setNull(parameterIndex, typeMeta.getType());
                }
                else
                {
                    // The stream is wrapped together with its declared length, the parameter
                    // metadata and the target type. Its data is not read here;
                    // pushParameterStreams drains it at execution.
                    AbstractParameterStream paramStream =
                        new AsciiParameterStream(x, length, paramMeta, typeMeta.getType());
                    
                    // Storing the stream removes any value already set for this index and closes
                    // any earlier stream stored there.
                    setParameterInputStream(parameterIndex, paramStream);
                }
            }
            else
            {
                // The message carries the parameter number from the metadata, not the index the
                // caller passed.
                throw JDBCMessageBuilder.createSQLException(
                        JDBCMessageKey.INVALID_PARAM_SET_TYPE, m_warningListener, String.valueOf(paramMeta.getParameterNumber()));
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setBigDecimal(int, java.math.BigDecimal)
     */
    public synchronized void setBigDecimal(int parameterIndex, BigDecimal x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            // Null goes through setNull, so a non-nullable parameter rejects it. A NUMERIC-typed
            // null is converted to the parameter's type later if the two differ.
            if (null == x)
            {
                setNull(parameterIndex, Types.NUMERIC);
            }
            else
            {
                // The cached wrapper for this index is overwritten.
                // createAndSetParameterInputValue then converts it if the declared type differs.
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                dataWrapper.setNumeric(x);

                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setBinaryStream(int,
     * java.io.InputStream, int)
     */
    public synchronized void setBinaryStream(int parameterIndex,
        InputStream x, int length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, length);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();
            
            // Check validity of this operation
            if (TypeConverter.canConvertStreamTo(Types.LONGVARBINARY, typeMeta.getType()))
            {
                // Check for null inputs
                if (null == x)
                {
                    // Set value to null
                    setNull(parameterIndex, typeMeta.getType());
                }
                else
                {
                    // Binary streams have to be convertible from LONGVARBINARY rather than
                    // LONGVARCHAR; otherwise the flow matches setAsciiStream.
                    AbstractParameterStream paramStream =
                        new BinaryParameterStream(x, length, paramMeta, typeMeta.getType());
                    
                    setParameterInputStream(parameterIndex, paramStream);
                }
                
            }
            else
            {
                throw JDBCMessageBuilder.createSQLException(
                        JDBCMessageKey.INVALID_PARAM_SET_TYPE, m_warningListener, String.valueOf(paramMeta.getParameterNumber()));
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setBlob(int, java.sql.Blob)
     */
    public synchronized void setBlob(int parameterIndex, Blob x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            // Not implemented.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setBoolean(int, boolean)
     */
    public synchronized void setBoolean(int parameterIndex, boolean x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // Booleans are stored as BIT. Any conversion to the declared type happens in
            // createParameterInputValue.
            dataWrapper.setBit(x);

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setByte(int, byte)
     */
    public synchronized void setByte(int parameterIndex, byte x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // The byte widens to short for TINYINT storage and keeps its sign, so (byte)-1 stays
            // -1.
            dataWrapper.setTinyInt((short) x);

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setBytes(int, byte[])
     */
    public synchronized void setBytes(int parameterIndex, byte[] x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            
            // A null array becomes a VARBINARY-typed null, written straight into the wrapper.
            if (null == x)
            {
                dataWrapper.setNull(Types.VARBINARY);
            }
            else if (x.length > m_parentConnection.m_maxVarbinarySize)
            {
                // Arrays longer than the connection's varbinary limit are stored as LONGVARBINARY.
                // For example, with a limit of 100 a 101-byte array takes this branch and a
                // 100-byte array does not.
                dataWrapper.setLongVarBinary(x);
            }
            else
            {
                dataWrapper.setVarBinary(x);
            }

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader,
     * int)
     */
    public synchronized void setCharacterStream(int parameterIndex, Reader x,
        int length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, length);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            // Gated by the same LONGVARCHAR conversion check as the ascii and unicode forms, but
            // the data comes from a Reader rather than an InputStream.
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();
            
            // Check for valid conversion from stream to type
            if (TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType()))
            {
                // Check for null inputs
                if (null == x)
                {
                    // Set value to null
                    setNull(parameterIndex, typeMeta.getType());
                }
                else
                {
                    // Create character parameter stream
                    AbstractParameterStream paramStream =
                        new CharacterParameterStream(x, length, paramMeta, typeMeta.getType());
                    // Replaces any value or earlier stream for this index, exactly as the other
                    // stream setters do.
                    setParameterInputStream(parameterIndex, paramStream);
                }
            }
            else
            {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_PARAM_SET_TYPE,
                    m_warningListener, String.valueOf(paramMeta.getParameterNumber()));
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setClob(int, java.sql.Clob)
     */
    public synchronized void setClob(int parameterIndex, Clob x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            // Not implemented.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
     */
    public synchronized void setDate(int parameterIndex, Date x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            // Null becomes a DATE-typed null through setNull, which enforces the parameter's
            // nullability.
            if (null == x)
            {
                setNull(parameterIndex, Types.DATE);
            }
            else
            {
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                dataWrapper.setDate(x);
                
                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date,
     * java.util.Calendar)
     */
    public synchronized void setDate(int parameterIndex, Date x, Calendar cal)
        throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, cal);
        
        try
        {
            // The calendar-adjusted date goes through the plain setDate, which runs the open and
            // index checks and handles null. The date sent is the one that the instant x falls on
            // in the calendar's time zone.
            setDate(parameterIndex, (null == x || null == cal) ? x : Date.valueOf(Instant.ofEpochMilli(x.getTime()).atZone(cal.getTimeZone().toZoneId()).toLocalDate()));
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setDouble(int, double)
     */
    public synchronized void setDouble(int parameterIndex, double x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // Stored as DOUBLE. A mismatch with the declared type is resolved in
            // createParameterInputValue.
            dataWrapper.setDouble(x);

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setFloat(int, float)
     */
    public synchronized void setFloat(int parameterIndex, float x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // A Java float is stored as REAL.
            dataWrapper.setReal(x);

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setInt(int, int)
     */
    public synchronized void setInt(int parameterIndex, int x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // Stored as INTEGER and converted later if the parameter is declared otherwise.
            dataWrapper.setInteger(x);
        
            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setLong(int, long)
     */
    public synchronized void setLong(int parameterIndex, long x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // Longs are held as a BigInteger through setBigInt, so the full 64-bit range is kept.
            dataWrapper.setBigInt(BigInteger.valueOf(x));

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setNull(int, int)
     */
    public synchronized void setNull(int parameterIndex, int sqlType)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, sqlType);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex - 1);
            
            // Ensure parameter is not non-nullable
            if (Nullable.NO_NULLS == paramMeta.getNullable())
            {
                // Only a parameter declared non-nullable is rejected, with the caller's index in
                // the message; an unknown nullability takes the null.
                throw JDBCMessageBuilder.createSQLException(
                        JDBCMessageKey.PARAM_NOT_NULLABLE, m_warningListener, String.valueOf(parameterIndex));
            }
            
            // Grab a data wrapper
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            
            // Set null value
            if (0 == sqlType)
            {
                // A sqlType of 0 (Types.NULL) carries no type, so the declared type is used. Any
                // other code is stored as given and converted later if it differs.
                dataWrapper.setNull(paramMeta.getTypeMetadata().getType());
            }
            else
            {
                dataWrapper.setNull(sqlType);
            }
            
            // Like any value, the null removes and closes an earlier stream for this index.
            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setNull(int, int, java.lang.String)
     */
    public synchronized void setNull(int parameterIndex, int sqlType,
        String typeName) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, sqlType, typeName);
        
        // typeName is only logged; the null is set exactly as in the two-argument form.
        setNull(parameterIndex, sqlType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object)
     */
    public synchronized void setObject(int parameterIndex, Object x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
            // The declared type is read up front so that a null object can be stored as a null of
            // that type, written straight into the wrapper.
            short paramType = paramMeta.getTypeMetadata().getType();
            
            // Grab a data wrapper
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            
            // Check for null values
            if (null == x)
            {
                dataWrapper.setNull(paramType);
            }
            else
            {
                // The SQL type is inferred from the object's class and held in a temporary
                // wrapper, which is then converted straight to the declared type. For non-null
                // objects the converted wrapper replaces the cached one instead of filling it.
                try
                {
                    // Create a temporary wrapper
                    DataWrapper tmpWrapper = new DataWrapper();
                    
                    // Set the wrapper to the java.sql.Type designated by the input object.
                    tmpWrapper.setData(TypeConverter.getSqlType(x), x);
                    
                    // Convert the wrapper to the parameter's type.
                    dataWrapper = TypeConverter.toType(tmpWrapper, paramMeta.getTypeMetadata(), m_warningListener);
                }
                catch (IncorrectTypeException e)
                {
                    // An object that cannot be converted is reported as PARAM_OBJECT_MISMATCH,
                    // with the object's string form in the message.
                    throw JDBCMessageBuilder.createSQLException(
                            JDBCMessageKey.PARAM_OBJECT_MISMATCH, m_warningListener, String.valueOf(x));
                }
            }
            
            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int)
     */
    public synchronized void setObject(int parameterIndex, Object x,
        int targetSqlType) throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, targetSqlType);
        
        // A scale of 0 is passed on, so NUMERIC or DECIMAL targets are rounded to whole numbers:
        // 2.5 becomes 3 and 2.4 becomes 2.
        setObject(parameterIndex, x, targetSqlType, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int,
     * int)
     */
    public synchronized void setObject(int parameterIndex, Object x,
        int targetSqlType, int scaleOrLength) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, targetSqlType, scaleOrLength);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            
            // If the input is null, set the value to null
            if (null == x)
            {
                // A null object becomes a null of the requested target type through setNull, which
                // checks nullability.
                setNull(parameterIndex, targetSqlType);
            }
            else if (Types.NULL == targetSqlType)
            {
                // A Types.NULL target with a non-null object stores a null of the declared type;
                // the object itself is ignored.
                setNull(parameterIndex, m_parameterMetadata.get(parameterIndex-1).getTypeMetadata().getType());
            }
            else
            {            
                Object scaledX = null;
                
                // Check for types that can use the scale to scale the value. 
                switch (targetSqlType)
                {
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    {
                        // For NUMERIC and DECIMAL targets the value is rescaled with half-up
                        // rounding, so 2.345 at scale 2 becomes 2.35 and 2.344 becomes 2.34. A
                        // value that is not a BigDecimal is read from its text.
                        scaledX = (x instanceof BigDecimal ? (BigDecimal) x : new BigDecimal(String.valueOf(x))).setScale(scaleOrLength, BigDecimal.ROUND_HALF_UP);
                        break;
                    }
                    default:
                    {
                        // For every other target, scaleOrLength is not applied.
                        scaledX = x;
                        break;
                    }
                }

                try
                {
                    ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);

                    // Get the java.sql.Types value of the input object.
                    int inputSqlType = TypeConverter.getSqlType(scaledX);
    
                    // Wrap the input object in a data wrapper
                    DataWrapper tempDataWrapper = new DataWrapper();
                    // The object is first wrapped under the type inferred from its class.
                    tempDataWrapper.setData(inputSqlType, scaledX);
    
                    // Check if the input type matches the target type,
                    //  attempt conversion if possible.
                    // If type's don't match and it is an invalid type
                    //  conversion, it will throw an exception
                    if (targetSqlType != inputSqlType)
                    {
                        // Conversion takes two steps: from the object's type to the requested
                        // target, then from the target to the declared type. The target type
                        // therefore sets the intermediate form, and a failure at either step
                        // becomes PARAM_OBJECT_MISMATCH.
                        tempDataWrapper = TypeConverter.toType(
                            tempDataWrapper,
                            targetSqlType,
                            m_warningListener);
                    }
    
                    // Convert the wrapper to the parameter's type.
                    dataWrapper =
                        TypeConverter.toType(tempDataWrapper, paramMeta.getTypeMetadata(), m_warningListener);
                }
                catch (IncorrectTypeException e)
                {
                    throw JDBCMessageBuilder.createSQLException(
                            JDBCMessageKey.PARAM_OBJECT_MISMATCH, m_warningListener, String.valueOf(x));
                }

                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setRef(int, java.sql.Ref)
     */
    public synchronized void setRef(int parameterIndex, Ref x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
     
            // Not implemented.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
        
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setShort(int, short)
     */
    public synchronized void setShort(int parameterIndex, short x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
        
            // Get a data wrapper for the short value
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            // Stored as SMALLINT and converted later if the declared type differs.
            dataWrapper.setSmallInt(x);
        
            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setString(int, java.lang.String)
     */
    public synchronized void setString(int parameterIndex, String x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            // Grab a data wrapper
            DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
            
            // A null string becomes a VARCHAR-typed null, written straight into the wrapper.
            if (null == x)
            {
                dataWrapper.setNull(Types.VARCHAR);
            }
            else if (x.length() > m_parentConnection.m_maxVarcharSize)
            {
                // Set string data
                dataWrapper.setLongVarChar(x);
            }
            else
            {
                // Strings up to m_maxVarcharSize in length() stay VARCHAR, and longer ones take
                // the LONGVARCHAR branch above. length() counts UTF-16 units, so with a limit of
                // 10 an 11-unit string is stored as long.
                dataWrapper.setVarChar(x);
            }

            createAndSetParameterInputValue(parameterIndex, dataWrapper);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
     */
    public synchronized void setTime(int parameterIndex, Time x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            
            if (null == x)
            {
                setNull(parameterIndex, Types.TIME);
            }
            else
            {
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                dataWrapper.setTime(x);
            
                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setTime(int, java.sql.Time,
     * java.util.Calendar)
     */
    public synchronized void setTime(int parameterIndex, Time x, Calendar cal)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
       
            if (null == x)
            {
                setNull(parameterIndex, Types.TIME);
            }
            else
            {
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                // With a calendar, the time is wrapped in TimeTz together with the calendar; the
                // plain setTime stores the Time unchanged.
                dataWrapper.setTime(new TimeTz(x, cal));
            
                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp)
     */
    public synchronized void setTimestamp(int parameterIndex, Timestamp x)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            if (null == x)
            {
                setNull(parameterIndex, Types.TIMESTAMP);
            }
            else
            {
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                dataWrapper.setTimestamp(x);

                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp,
     * java.util.Calendar)
     */
    public synchronized void setTimestamp(int parameterIndex, Timestamp x,
        Calendar cal) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, cal);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);

            if (null == x)
            {
                setNull(parameterIndex, Types.TIMESTAMP);
            }
            else
            {
                DataWrapper dataWrapper = m_cachedDataWrappers.get(parameterIndex - 1);
                // TimestampTz pairs the timestamp with the calendar, as the calendar form of
                // setTime does.
                dataWrapper.setTimestamp(new TimestampTz(x, cal));
            
                createAndSetParameterInputValue(parameterIndex, dataWrapper);
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setUnicodeStream(int,
     * java.io.InputStream, int)
     */
    public synchronized void setUnicodeStream(int parameterIndex,
        InputStream x, int length) throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x, length);
            
            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
     
            ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
            TypeMetadata typeMeta = paramMeta.getTypeMetadata();
            
            // Check validity of this operation
            if (TypeConverter.canConvertStreamTo(Types.LONGVARCHAR, typeMeta.getType()))
            {
                // Check for null inputs
                if (null == x)
                {
                    // Set value to null
                    setNull(parameterIndex, typeMeta.getType());
                }
                else
                {
                    AbstractParameterStream paramStream =
                        new UnicodeParameterStream(x, length, paramMeta, typeMeta.getType());
                    
                    // The ascii form differs from this one only in the stream wrapper class; both
                    // share the LONGVARCHAR check and the storing rules.
                    setParameterInputStream(parameterIndex, paramStream);
                }
            }
            else
            {
                throw JDBCMessageBuilder.createSQLException(
                        JDBCMessageKey.INVALID_PARAM_SET_TYPE, m_warningListener, String.valueOf(paramMeta.getParameterNumber()));
            }
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener, m_logger);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
     */
    public synchronized void setURL(int parameterIndex, URL x)
        throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger, parameterIndex, x);
        checkIfOpen();
        // These checks run outside a try block, so their SQLExceptions reach the caller without
        // going through ExceptionConverter.
        checkValidParameterIndex(parameterIndex);

        // Not implemented.
        throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // com.nortebex.jdbc.SStatement
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    void closeIfPrepared() throws SQLException
    {
        // A prepared statement closes through the full close path, which covers batch streams, the
        // executor and both metadata objects.
        close();
    }
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Package-Private
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // Checks if all the input parameter are present.
    protected boolean allInputParameterValuesPopulated()
    {        
        // OK if all inputs (m_parameterInputValues) contains numParameters OR one or
        // more inputs are in the input stream queue with the rest available as
        // parameter values. Otherwise, not all parameters have been assigned inputs.
        return ((m_parameterInputStreams.size() + m_parameterInputValues.size()) == m_numParameters);
    }

    // Check if the parameter data is valid. 
    // For now we just check if the parameters are only 'IN' parameters. 
    protected void checkParameters(List<ParameterMetadata> parameters) throws SQLException
    {
        // The loop bound comes from the list passed in, but the direction is read from
        // m_parameterTypes; the two line up because the constructor built the types from the same
        // metadata.
        int numParams = parameters.size();
         
        for (int i = 0; i < numParams; i++)
        {
            if (ParameterType.INPUT != m_parameterTypes.get(i))
            {
               // The first parameter that is not INPUT, whether OUTPUT or any other direction,
               // stops preparation; its parameter number is put in the message.
               throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_PARAM_INPUT_ONLY, m_warningListener,String.valueOf(parameters.get(i).getParameterNumber()));
            }
        }
    }
    
    // Verifies if parameterIndex is in range.
    protected void checkValidParameterIndex(int parameterIndex)
        throws SQLException
    {
        // Valid indexes run from 1 to m_numParameters. With 3 parameters, 0 and 4 fail and 1 to 3
        // pass; a statement with no parameters rejects every index.
        if ((parameterIndex < 1) || (parameterIndex > m_numParameters))
        {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_PARAM_INDEX, m_warningListener, String.valueOf(parameterIndex));
        }
    }
    
    // Clear the parameter input values AND the parameter input streams.
    protected void clearParameters(Map<Integer, ParameterInputValue> parameterValues, Map<Integer, AbstractParameterStream> parameterStreams)
    {        
        // Clear the parameter values.
        parameterValues.clear();
                
        // Close the streams.
        for (AbstractParameterStream inputStream : parameterStreams.values())
        {
            // Null entries are skipped. Every stream present is closed before the map is emptied,
            // so streams from the caller are released.
            if (null != inputStream)
            {
                inputStream.close();
            }
        }
        parameterStreams.clear();
    }
    
    // Attempt to execute given query with given parameters.
    protected ExecutionResults executeWithParams(
        ArrayList<ParameterMetadata> parameterMetadata,
        ArrayList<ArrayList<ParameterInputValue>> parameterInputValues,
        ThrowCondition throwCondition) throws SQLException
    {
        try
        {
            // checkCondition gets the saved original SQL and the caller's throw condition before
            // anything is executed.
            checkCondition(m_preparedSql, throwCondition);
            
            // Execute with the given parameters.
            ExecutionContexts contexts =
                new ExecutionContexts(parameterMetadata, parameterInputValues);
            m_warningListener.setCurrentFunction(FunctionID.STATEMENT_EXECUTE);
            // All context rows run in one call. The results are read back from the executor
            // afterwards, not returned by execute.
            m_queryExecutor.execute(contexts, m_warningListener);

            // Reset metadata since a new query was most likely executed
            m_metadata = null;

            // Return the results on success.
            return m_queryExecutor.getResults();
        }
        catch (Exception e)
        {
            // Unlike the public methods, this conversion passes no logger.
            throw ExceptionConverter.toSQLException(e, m_warningListener);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // Creates a ParameterInputValue object from the data wrapper
    // Add the parameter input value to the map of input parameter values, and
    //  remove any input streams for the given parameter index.
    // parameterIndex is indexed starting at 1.
    private void createAndSetParameterInputValue(int parameterIndex, DataWrapper dataWrapper)
        throws SQLException
    {
        // Adjust the parameter index to be 0 based when retrieving metadata.
        --parameterIndex;
        // parameterIndex is 0-based from here on; the map key below adds the 1 back.
        ParameterMetadata metadata = m_parameterMetadata.get(parameterIndex);

        // OUTPUT parameters cannot take a value. The check reads m_parameterTypes, built in the
        // constructor.
        if (ParameterType.OUTPUT == m_parameterTypes.get(parameterIndex))
        {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_PARAM_TYPE, m_warningListener, String.valueOf(metadata.getParameterNumber()));
        }
        
        // Create the input value.
        ParameterInputValue parameterInputValue =
            createParameterInputValue(dataWrapper, metadata);
        
        // Remove any input streams for this parameter, as they are no longer
        //  needed.
        Integer index = parameterIndex + 1;
        // Conversion has already happened above, so a conversion failure leaves the previous value
        // or stream for this index untouched.
        AbstractParameterStream paramStream = m_parameterInputStreams.get(index);
        if (null != paramStream)
        {
            paramStream.close();
            // Dropping the stream keeps each index in only one map, which the populated check's
            // sum depends on.
            m_parameterInputStreams.remove(index);
        }
        
        // Now add the input parameter value to the map of parameter values.
        m_parameterInputValues.put(index, parameterInputValue);
    }
    
    // Creates a ParameterInputValue object from the data wrapper
    private ParameterInputValue createParameterInputValue(
        DataWrapper dataWrapper, ParameterMetadata paramMDataWidth) throws SQLException

    {
        // Validate parameters.
        assert (null != dataWrapper);
        // These asserts only run when assertions are enabled; otherwise a null argument fails at
        // first use further down.
        assert (null != paramMDataWidth);
            
        try
        {
            // Attempt conversion if required.
            TypeMetadata paramType = paramMDataWidth.getTypeMetadata();
            // When the metadata asks for string input, the value is rendered as text and written
            // back into the same wrapper as VARCHAR, whatever its type. This changes the wrapper
            // the caller passed, which for scalar setters is the cached one.
            if (paramMDataWidth.shouldConvertInputToString())
            {
                dataWrapper.setVarChar(TypeConverter.toString(dataWrapper, paramType));
            }
            else if (dataWrapper.getType() != paramType.getType())
            {
                // Attempt type conversion.
                dataWrapper = TypeConverter.toType(dataWrapper, paramType, m_warningListener);
            }
    
            // Return the new parameter.
            return new ParameterInputValue(paramMDataWidth, dataWrapper);
        }
        catch (IncorrectTypeException e)
        {
            // Wrap the incorrect type exception.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.CONVERSION_ERROR_INPUT_PARAM, m_warningListener, String.valueOf(paramMDataWidth.getParameterNumber()));
        }
    }
    
    // Provides all the batched input parameter values.
    private ArrayList<ArrayList<ParameterInputValue>> getBatchInputParameterValues()
    {
        // Builds one value list per queued row, pairing row c's value map with row c's stream map,
        // so the two batch lists must stay the same length.
        ArrayList<ArrayList<ParameterInputValue>> valuesBatch =
            new ArrayList<ArrayList<ParameterInputValue>>(m_batchParameterInputValues.size());
        for (int c = 0; c < m_batchParameterInputValues.size(); ++c)
        {
            valuesBatch.add(getInputParameterValues(m_batchParameterInputValues.get(c), 
                                                    m_batchParameterInputStreams.get(c)));
        }
        return valuesBatch;
    }
    
    // Provides all the input parameter values.  
    private ArrayList<ArrayList<ParameterInputValue>> getInputParameterValues()
    {
        // The current row is wrapped in a one-element outer list, the same shape executeBatch
        // builds for many rows.
        ArrayList<ParameterInputValue> params =
            getInputParameterValues(m_parameterInputValues, m_parameterInputStreams);
        
        ArrayList<ArrayList<ParameterInputValue>> allParams =
            new ArrayList<ArrayList<ParameterInputValue>>(1);
        allParams.add(params);
        return allParams;
    }
    
    // Provides all the input parameter values.
    //
    // Note: Output parameters have no input value.
    private ArrayList<ParameterInputValue> getInputParameterValues(
        Map<Integer, ParameterInputValue> parameterValues, 
        Map<Integer, AbstractParameterStream> parameterStreams)
    {
        // OUTPUT parameters are skipped, so the list can be shorter than m_numParameters;
        // positions follow ascending parameter order.
        ArrayList<ParameterInputValue> inputValues =
            new ArrayList<ParameterInputValue>(m_numParameters);
        for (int c = 0; c < m_numParameters; ++c)
        {
            // Just skip if it's an output value.
            if (ParameterType.OUTPUT == m_parameterTypes.get(c))
            {
                continue;
            }
            
            // If the input is a real value, add it, otherwise use the
            //  stream set for this parameter index.
            Integer k = c+1;
            // Values take precedence. An index missing from the value map is read from the stream
            // map, which relies on the caller's populated check having passed.
            if (parameterValues.containsKey(k))
            {
                inputValues.add(parameterValues.get(k));
            }
            else
            {
                AbstractParameterStream stream = parameterStreams.get(k);
                // A stream parameter gets a placeholder made from the stream's metadata, a true
                // flag and no data; its contents reach the executor through pushParamData instead.
                inputValues.add(new ParameterInputValue(stream.getMetadata(), true, null));
            }
        }
        return inputValues;
    }
    
    // Pushes all the batched input streams to the DE and finalizes it.
    private void pushBatchParameterStreams() throws SQLException
    {
        try
        {
            // All queued rows are pushed before a single finalize, and the first argument passed
            // for row c is its 1-based position, c+1.
            int batchSize = m_batchParameterInputStreams.size();
            for (int c = 0; c < batchSize; ++c)
            {
                pushParameterStreams(c+1, m_batchParameterInputStreams.get(c));
            }
            
            // Finalize.
            m_queryExecutor.finalizePushedParamData();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener);
        }
    }
        
    // Pushes all the input streams to the DE and finalizes it.
    private void pushParameterStreams() throws SQLException
    {
        try
        {
            // The single row is pushed with 1 as its first argument, the same value the first
            // batch row gets.
            pushParameterStreams(1, m_parameterInputStreams);
            
            // Finalize.
            m_queryExecutor.finalizePushedParamData();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.toSQLException(e, m_warningListener);
        }
    }
    
    // Pushes all the input streams at this 
    //  parameterIndex to the DE (not finalized).
    private void pushParameterStreams(
        int parameterIndex, Map<Integer, AbstractParameterStream> parameterStreams)
        throws ErrorException, IOException, BadDefaultParamException
    {
        // Get all the parameter streams.
        for (AbstractParameterStream stream : parameterStreams.values())
        {
            // Add the stream to the query executor.
            while (stream.hasMoreData())
            {
                // Each stream is drained value by value, in ascending parameter-index order
                // because the maps are TreeMaps. Every value in the map is pushed with the same
                // parameterIndex argument.
                m_queryExecutor.pushParamData(parameterIndex, stream.getNextValue());
            }
        }
    }
    
    // Save a parameter stream for the given parameter index.
    private void setParameterInputStream(int parameterIndex, AbstractParameterStream paramStream)
        throws SQLException
    {
        // Grab the metadata of this parameter.
        ParameterMetadata paramMeta = m_parameterMetadata.get(parameterIndex-1);
        
        // Output parameters aren't allowed to be set from streams.
        if (ParameterType.OUTPUT == paramMeta.getParameterType())
        {
            // This check reads the direction from the metadata itself rather than from
            // m_parameterTypes; both come from the same metadata.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.INVALID_SET_TYPE, m_warningListener, String.valueOf(parameterIndex));
        }
        
        // Drop any value already set for this parameter.
        m_parameterInputValues.remove(parameterIndex);
       
        // Close any stream previously set for this parameter.
        AbstractParameterStream previousStream = m_parameterInputStreams.get(parameterIndex);
        // The old stream is closed before it is replaced, so at most one stream per index is kept
        // in the map.
        if (null != previousStream)
        {
            previousStream.close();
        }
        
        // Put the new input stream at this index, implicitly overwriting
        //  any prior stream that was previously set at that parameter
        //  index.
        m_parameterInputStreams.put(parameterIndex, paramStream);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // java.sql.PreparedStatement (JDBC 4)
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // Streams without a length are read to their end.
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { setAsciiStream(parameterIndex, x, -1); }
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { setAsciiStream(parameterIndex, x, (int) Math.min(length, Integer.MAX_VALUE)); }
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { setBinaryStream(parameterIndex, x, -1); }
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { setBinaryStream(parameterIndex, x, (int) Math.min(length, Integer.MAX_VALUE)); }
    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException { setCharacterStream(parameterIndex, x, -1); }
    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { setCharacterStream(parameterIndex, x, (int) Math.min(length, Integer.MAX_VALUE)); }
    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException { throw notCapable(); }
    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw notCapable(); }
    public void setNString(int parameterIndex, String x) throws SQLException { throw notCapable(); }
    public void setBlob(int parameterIndex, InputStream x) throws SQLException { throw notCapable(); }
    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException { throw notCapable(); }
    public void setClob(int parameterIndex, Reader x) throws SQLException { throw notCapable(); }
    public void setClob(int parameterIndex, Reader x, long length) throws SQLException { throw notCapable(); }
    public void setNClob(int parameterIndex, NClob x) throws SQLException { throw notCapable(); }
    public void setNClob(int parameterIndex, Reader x) throws SQLException { throw notCapable(); }
    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException { throw notCapable(); }
    public void setRowId(int parameterIndex, RowId x) throws SQLException { throw notCapable(); }
    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException { throw notCapable(); }
}
