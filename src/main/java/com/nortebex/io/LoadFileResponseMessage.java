package com.nortebex.io;

/**
 * The server asks for the contents of one input file. Body: the file name.
 */
public class LoadFileResponseMessage extends ResponseMessage {
    private final String m_fileName;

    public LoadFileResponseMessage(byte[] body) {
        super(MessageType.LoadFile, body);
        m_fileName = readString();
    }

    public String getFileName() {
        return m_fileName;
    }
}
