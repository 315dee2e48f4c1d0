/*
 * Ends the session by sending an 'X' message whose body is empty, so its length field is 4.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends the session.
 */
public class TerminateRequestMessage extends RequestMessage {
    public static final byte CODE = 'X';

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new byte[0]);
    }
}
