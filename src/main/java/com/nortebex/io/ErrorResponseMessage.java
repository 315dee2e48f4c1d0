package com.nortebex.io;

import com.nortebex.core.VConnection;
import com.nortebex.util.ServerErrorData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error (or, with type Notice, a notice) of the server: its fields by code (S severity, C
 * SQLSTATE, M message, D detail, H hint, ...).
 */
public class ErrorResponseMessage extends ResponseMessage {
    private final ServerErrorData m_errorData;

    public ErrorResponseMessage(MessageType type, byte[] body, VConnection connection) {
        super(type, body);
        Map<Character, String> fields = new LinkedHashMap<Character, String>();
        for (byte code = m_body.get(); code != 0; code = m_body.get()) {
            fields.put((char) code, readString());
        }
        m_errorData = new ServerErrorData(fields, connection);
    }

    public ServerErrorData getErrorData() {
        return m_errorData;
    }
}
