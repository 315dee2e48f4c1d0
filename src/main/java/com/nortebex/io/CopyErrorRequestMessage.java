package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * COPY-LOCAL: the driver cannot send the copy's data; the server ends the copy with an error.
 * Body: the reason.
 */
public class CopyErrorRequestMessage extends RequestMessage {
    public static final byte CODE = 'e';

    private final IOException m_reason;

    public CopyErrorRequestMessage(IOException reason) {
        m_reason = reason;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new Body().string(String.valueOf(m_reason.getMessage())).toByteArray());
    }
}
