/*
 * Builds the packet that opens a session: the protocol number, then each parameter as a key text
 * and a value text, then one zero byte that ends the list.
 */
package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Opens a session: protocol 3.0 and the session's parameters (user, database, ...).
 */
public class StartupRequestMessage extends RequestMessage {
    private static final int PROTOCOL_3_0 = 196608;

    private final Map<String, String> m_parameters;

    public StartupRequestMessage(Map<String, String> parameters) {
        m_parameters = parameters;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        Body body = new Body().int32(PROTOCOL_3_0);
        for (Map.Entry<String, String> parameter : m_parameters.entrySet()) {
            body.string(parameter.getKey()).string(parameter.getValue());
        }
        byte[] bytes = body.bytes(new byte[]{0}).toByteArray();
        // The startup packet has no code byte, so writeMessage is not used; the length written
        // here is the body plus its own four bytes.
        out.writeInt(bytes.length + 4);
        out.write(bytes);
    }
}
