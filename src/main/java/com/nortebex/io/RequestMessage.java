package com.nortebex.io;

import com.nortebex.support.exceptions.ErrorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A message that the driver sends: a code byte, the length (itself included) and the body.
 */
public abstract class RequestMessage {

    /**
     * Writes the message, or the messages it stands for, to the server's stream.
     */
    public abstract void write(DataOutputStream out) throws IOException, ErrorException;

    protected static void writeMessage(DataOutputStream out, byte code, byte[] body) throws IOException {
        out.writeByte(code);
        out.writeInt(body.length + 4);
        out.write(body);
    }

    /**
     * A body under construction.
     */
    protected static class Body {
        private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();
        private final DataOutputStream m_out = new DataOutputStream(m_bytes);

        public Body string(String value) throws IOException {
            m_out.write(value.getBytes(StandardCharsets.UTF_8));
            m_out.writeByte(0);
            return this;
        }

        public Body int16(int value) throws IOException {
            m_out.writeShort(value);
            return this;
        }

        public Body int32(int value) throws IOException {
            m_out.writeInt(value);
            return this;
        }

        public Body int64(long value) throws IOException {
            m_out.writeLong(value);
            return this;
        }

        public Body bytes(byte[] value) throws IOException {
            m_out.write(value);
            return this;
        }

        /** A value: its length and bytes, or -1 for NULL. */
        public Body value(byte[] value) throws IOException {
            if (value == null) {
                m_out.writeInt(-1);
            } else {
                m_out.writeInt(value.length);
                m_out.write(value);
            }
            return this;
        }

        public byte[] toByteArray() {
            return m_bytes.toByteArray();
        }
    }
}
