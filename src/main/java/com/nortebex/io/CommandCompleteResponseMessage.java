package com.nortebex.io;

/**
 * A statement is done; its tag ("INSERT 0 3", "SELECT 2", "CREATE TABLE") tells the rows it
 * touched.
 */
public class CommandCompleteResponseMessage extends ResponseMessage {
    private final String m_tag;

    public CommandCompleteResponseMessage(byte[] body) {
        super(MessageType.CommandComplete, body);
        m_tag = readString();
    }

    public String getTag() {
        return m_tag;
    }

    /**
     * The tag's row count, its last word when that is a number; -1 for none.
     */
    public long getRowCount() {
        String last = m_tag.substring(m_tag.lastIndexOf(' ') + 1);
        return last.matches("\\d+") && m_tag.indexOf(' ') > 0 ? Long.parseLong(last) : -1;
    }
}
