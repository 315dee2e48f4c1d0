/*
 * Sends the copy-done message, code 'c' with an empty body, telling the server that the client has
 * no more copy data.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends the data of a copy.
 */
public class CopyDoneRequestMessage extends RequestMessage {
    public static final byte CODE = 'c';

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new byte[0]);
    }
}
