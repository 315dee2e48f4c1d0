package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends a run of extended-protocol messages; the server answers the run, then ReadyForQuery.
 */
public class SyncRequestMessage extends RequestMessage {
    public static final byte CODE = 'S';

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new byte[0]);
    }
}
