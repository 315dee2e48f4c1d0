package com.nortebex.io;

/**
 * The server waits for a query; its transaction state: 'I' idle, 'T' in a transaction, 'E' in a
 * failed transaction.
 */
public class ReadyForQueryResponseMessage extends ResponseMessage {
    private final char m_txnState;

    public ReadyForQueryResponseMessage(byte[] body) {
        super(MessageType.ReadyForQuery, body);
        m_txnState = (char) m_body.get();
    }

    public char getTxnState() {
        return m_txnState;
    }
}
