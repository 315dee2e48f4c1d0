package com.nortebex.io;

import com.nortebex.support.exceptions.GeneralException;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rejected rows. Body: a file name, then, for a file, int32 length and the data to add to the file;
 * for no file name (the return-rejected form), int32 count and the rejected rows' numbers (int64,
 * 1-based, ascending).
 */
public class WriteFileResponseMessage extends ResponseMessage {
    private final String m_fileName;
    private final byte[] m_data;
    private final long[] m_rejectedRows;

    public WriteFileResponseMessage(byte[] body) {
        super(MessageType.WriteFile, body);
        m_fileName = readString();
        if (m_fileName.isEmpty()) {
            m_data = null;
            m_rejectedRows = new long[m_body.getInt()];
            for (int i = 0; i < m_rejectedRows.length; i++) {
                m_rejectedRows[i] = m_body.getLong();
            }
        } else {
            m_data = readValue();
            m_rejectedRows = null;
        }
    }

    public boolean usingReturnRejectedFormat() {
        return m_fileName.isEmpty();
    }

    public long[] getReturnRejectedRows() {
        return m_rejectedRows;
    }

    public String getFileName() {
        return m_fileName;
    }

    /**
     * Adds the data to the file.
     */
    public void writeToDisk() throws GeneralException {
        try (FileOutputStream out = new FileOutputStream(m_fileName, true)) {
            out.write(m_data);
        } catch (IOException e) {
            throw new GeneralException("Could not write " + m_fileName + ": " + e.getMessage(), 0);
        }
    }
}
