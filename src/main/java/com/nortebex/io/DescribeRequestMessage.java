/*
 * Builds a describe request for a named prepared statement, asking the server for its parameter
 * types and row description.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for a prepared statement's parameter types and row description.
 */
public class DescribeRequestMessage extends RequestMessage {
    public static final byte CODE = 'D';

    private final String m_statementName;

    public DescribeRequestMessage(String statementName) {
        m_statementName = statementName;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // The leading 'S' byte selects a prepared statement rather than a portal; the statement's
        // name follows as a string.
        writeMessage(out, CODE, new Body().bytes(new byte[]{'S'}).string(m_statementName).toByteArray());
    }
}
