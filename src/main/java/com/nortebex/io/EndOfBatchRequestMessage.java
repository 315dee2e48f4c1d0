package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * COPY-LOCAL: ends a batch of copy data; the server loads it and answers with WriteFile messages
 * for rejected rows, then ServerEndOfBatch.
 */
public class EndOfBatchRequestMessage extends RequestMessage {
    public static final byte CODE = 'j';

    /** The messages that can answer a batch. */
    public static final Set<MessageType> LEGAL_RESPONSES = EnumSet.of(MessageType.WriteFile, MessageType.ServerEndOfBatch);

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new byte[0]);
    }
}
