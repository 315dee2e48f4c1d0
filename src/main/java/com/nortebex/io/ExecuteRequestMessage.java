/*
 * Builds an execute request that runs a bound portal and caps the number of rows it returns.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs a bound portal; 0 rows means all rows.
 */
public class ExecuteRequestMessage extends RequestMessage {
    public static final byte CODE = 'E';

    private final String m_portal;
    private final int m_maxRows;

    public ExecuteRequestMessage(String portal, int maxRows) {
        m_portal = portal;
        m_maxRows = maxRows;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // The body is the portal name, then a 32-bit row limit; 0 asks for all rows, while 100
        // returns at most 100 before the portal is suspended.
        writeMessage(out, CODE, new Body().string(m_portal).int32(m_maxRows).toByteArray());
    }
}
