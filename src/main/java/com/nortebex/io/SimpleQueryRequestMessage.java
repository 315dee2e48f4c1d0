/*
 * Sends one SQL text as a single 'Q' message; the body is the query in UTF-8 followed by one NUL
 * byte, and the length prefix counts itself.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs SQL over the simple protocol.
 */
public class SimpleQueryRequestMessage extends RequestMessage {
    public static final byte CODE = 'Q';

    private final String m_query;

    public SimpleQueryRequestMessage(String query) {
        m_query = query;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new Body().string(m_query).toByteArray());
    }
}
