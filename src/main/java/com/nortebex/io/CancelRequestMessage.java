package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server, on a connection of its own, to cancel the statement that a session runs.
 */
public class CancelRequestMessage extends RequestMessage {
    private static final int CANCEL_REQUEST_CODE = 80877102;

    private final int m_processId;
    private final int m_secretKey;

    public CancelRequestMessage(int processId, int secretKey) {
        m_processId = processId;
        m_secretKey = secretKey;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(16);
        out.writeInt(CANCEL_REQUEST_CODE);
        out.writeInt(m_processId);
        out.writeInt(m_secretKey);
    }
}
