package com.nortebex.io;

/**
 * The files of a COPY-LOCAL statement, for the driver to check: the input file names (none for a
 * copy from STDIN), the exceptions file and the rejections file ("" for none). Body: int16 count,
 * the names, the exceptions file, the rejections file, each a NUL-terminated text.
 */
public class VerifyFilesResponseMessage extends ResponseMessage {
    private final String[] m_inputFileNames;
    private final String m_exceptionsFileName;
    private final String m_rejectionsFileName;

    public VerifyFilesResponseMessage(byte[] body) {
        super(MessageType.VerifyFiles, body);
        m_inputFileNames = new String[m_body.getShort()];
        for (int i = 0; i < m_inputFileNames.length; i++) {
            m_inputFileNames[i] = readString();
        }
        m_exceptionsFileName = readString();
        m_rejectionsFileName = readString();
    }

    public String[] getInputFileNames() {
        return m_inputFileNames;
    }

    public String getExceptionsFileName() {
        return m_exceptionsFileName;
    }

    public String getRejectionsFileName() {
        return m_rejectionsFileName;
    }
}
