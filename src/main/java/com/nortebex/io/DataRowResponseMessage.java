package com.nortebex.io;

/**
 * A row: each column's value as text, null for NULL.
 */
public class DataRowResponseMessage extends ResponseMessage {
    private final byte[][] m_values;

    public DataRowResponseMessage(byte[] body) {
        super(MessageType.DataRow, body);
        m_values = new byte[m_body.getShort()][];
        for (int i = 0; i < m_values.length; i++) {
            m_values[i] = readValue();
        }
    }

    public byte[][] getValues() {
        return m_values;
    }
}
