/*
 * Builds a parse request that prepares a query under a statement name, for later describe, bind
 * and execute requests to use.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Prepares a named statement; the server works out its parameters' types.
 */
public class ParseRequestMessage extends RequestMessage {
    public static final byte CODE = 'P';

    private final String m_statementName;
    private final String m_query;

    public ParseRequestMessage(String statementName, String query) {
        m_statementName = statementName;
        m_query = query;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // The trailing int16 of 0 declares no parameter types, so the server works out the type of
        // every parameter from the query.
        writeMessage(out, CODE, new Body().string(m_statementName).string(m_query).int16(0).toByteArray());
    }
}
