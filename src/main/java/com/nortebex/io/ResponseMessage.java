package com.nortebex.io;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A message that the server sent: its type and body.
 */
public class ResponseMessage {
    private final MessageType m_type;
    protected final ByteBuffer m_body;

    public ResponseMessage(MessageType type, byte[] body) {
        m_type = type;
        m_body = ByteBuffer.wrap(body);
    }

    public MessageType getType() {
        return m_type;
    }

    public ByteBuffer getBody() {
        return m_body;
    }

    /** Reads a NUL-terminated text from the body. */
    protected String readString() {
        int start = m_body.position();
        while (m_body.get() != 0) {
            // find the terminator
        }
        return new String(m_body.array(), start, m_body.position() - start - 1, StandardCharsets.UTF_8);
    }

    /** Reads a value: its length and bytes, null for -1. */
    protected byte[] readValue() {
        int length = m_body.getInt();
        if (length < 0) {
            return null;
        }
        byte[] value = new byte[length];
        m_body.get(value);
        return value;
    }

    @Override
    public String toString() {
        return m_type.name();
    }
}
