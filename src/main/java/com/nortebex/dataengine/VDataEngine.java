package com.nortebex.dataengine;

import com.nortebex.core.VConnection;
import com.nortebex.core.VStatement;
import com.nortebex.dsi.dataengine.interfaces.IDataEngine;
import com.nortebex.dsi.dataengine.interfaces.IQueryExecutor;
import com.nortebex.dsi.dataengine.utilities.Nullable;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.dsi.dataengine.utilities.ParameterType;
import com.nortebex.dsi.dataengine.utilities.TypeMetadata;
import com.nortebex.io.DescribeRequestMessage;
import com.nortebex.io.ErrorResponseMessage;
import com.nortebex.io.MessageType;
import com.nortebex.io.ParameterDescriptionResponseMessage;
import com.nortebex.io.ParseRequestMessage;
import com.nortebex.io.ProtocolStream;
import com.nortebex.io.ResponseMessage;
import com.nortebex.io.RowDescriptionResponseMessage;
import com.nortebex.io.SyncRequestMessage;
import com.nortebex.parser.ParsedQuery;
import com.nortebex.parser.StatementType;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.support.exceptions.GeneralException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes a statement's query executors: it parses the SQL (statements, command tags, parameter
 * markers, JDBC escapes, the LIMIT of the statement's maximum rows) and prepares it on the server.
 */
public class VDataEngine implements IDataEngine {
    /** An INSERT of one row whose values are all parameters: its table, and its columns if listed. */
    private static final Pattern BATCH_INSERT = Pattern.compile(
            "(?is)\\s*insert\\s+into\\s+([\\w.\"]+)\\s*(\\([^)]*\\))?\\s*values\\s*\\(\\s*\\?(?:\\s*,\\s*\\?)*\\s*\\)\\s*;?\\s*");

    private final VStatement m_statement;

    public VDataEngine(VStatement statement) {
        m_statement = statement;
    }

    /** Whether every statement of the executor's query returns rows. */
    public static boolean generatesOnlyResultSets(IQueryExecutor executor) {
        return ((VQueryExecutor) executor).generatesOnlyResultSets();
    }

    private ParsedQuery parse(String sql) throws ErrorException {
        ParsedQuery query = new ParsedQuery(sql, m_statement.getConnection().useStandardStrings(), m_statement.getMaxRows());
        query.parse();
        return query;
    }

    private static List<String> commandTags(ParsedQuery query) {
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < query.getStatementCount(); i++) {
            tags.add(StatementType.getCommandTag(query.getStatement(i)));
        }
        return tags;
    }

    @Override
    public IQueryExecutor createQueryExecutor(String sql) throws ErrorException {
        ParsedQuery query = parse(sql);
        List<String> tags = commandTags(query);
        return new VQueryExecutor(m_statement, query.toString(), tags, tags.size() > 1);
    }

    /**
     * Prepares the SQL on the server (Parse, Describe), which tells the parameters' types and the
     * rows' columns. The server does not tell whether a parameter takes NULL: each is NULLABLE, and
     * the server refuses a NULL where its column does. Several statements without parameters run
     * over the simple protocol. An INSERT of one row of parameters is a batch insert, which loads
     * its rows with a COPY from STDIN that returns the rejected rows' numbers.
     */
    @Override
    public IQueryExecutor prepare(String sql) throws ErrorException {
        ParsedQuery query = parse(sql);
        List<String> tags = commandTags(query);
        if (query.getStatementCount() > 1) {
            for (int i = 0; i < query.getStatementCount(); i++) {
                if (query.getStatement(i).getParameterCount() > 0) {
                    throw new GeneralException("Parameters cannot be used in a query of several statements", 0);
                }
            }
            return new VQueryExecutor(m_statement, query.toString(), tags, true);
        }
        VConnection connection = m_statement.getConnection();
        String name = connection.nextStatementName();
        String serverSql = query.getStatement(0).toNumberedString();
        synchronized (connection) {
            connection.endCurrentCopy();
            ProtocolStream stream = connection.getProtocolStream();
            stream.sendMessage(new ParseRequestMessage(name, serverSql));
            stream.sendMessage(new DescribeRequestMessage(name));
            stream.sendMessage(new SyncRequestMessage());
            int[] parameterTypes = new int[0];
            ArrayList<ColumnDescription> rowDescription = null;
            ErrorException error = null;
            for (ResponseMessage message = stream.readMessage(); message.getType() != MessageType.ReadyForQuery; message = stream.readMessage()) {
                if (message.getType() == MessageType.ParameterDescription) {
                    parameterTypes = ((ParameterDescriptionResponseMessage) message).getTypeOids();
                } else if (message.getType() == MessageType.RowDescription) {
                    rowDescription = ((RowDescriptionResponseMessage) message).getRowDescription();
                } else if (message.getType() == MessageType.Error && error == null) {
                    error = ((ErrorResponseMessage) message).getErrorData().buildException();
                }
            }
            if (error != null) {
                throw error;
            }
            ArrayList<ParameterMetadata> parameters = new ArrayList<ParameterMetadata>();
            for (int i = 0; i < parameterTypes.length; i++) {
                short type = ServerTypes.getSqlType(parameterTypes[i]);
                parameters.add(new ParameterMetadata(i + 1, ParameterType.INPUT,
                        new TypeMetadata(type, ServerTypes.getTypeName(parameterTypes[i]), 0, 0), Nullable.NULLABLE, type == Types.OTHER));
            }
            Matcher insert = BATCH_INSERT.matcher(query.getStatement(0).toString());
            if (insert.matches()) {
                return new VQueryExecutor(m_statement, batchCopySql(insert), "", parameters, insertRowDescription(), tags, false, false);
            }
            return new VQueryExecutor(m_statement, serverSql, name, parameters, rowDescription, tags, false, true);
        }
    }

    private static String batchCopySql(Matcher insert) {
        String columns = insert.group(2) != null ? " " + insert.group(2) : "";
        return "COPY " + insert.group(1) + columns + " FROM STDIN RETURNREJECTED AUTO";
    }

    /** A batch insert's row description: its count of loaded rows. */
    private static ArrayList<ColumnDescription> insertRowDescription() {
        ArrayList<ColumnDescription> columns = new ArrayList<ColumnDescription>();
        columns.add(new ColumnDescription("OUTPUT", ServerTypes.INT8, (short) 8, -1));
        return columns;
    }

    @Override
    public void close() {
    }
}
