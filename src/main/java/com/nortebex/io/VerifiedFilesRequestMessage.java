package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * COPY-LOCAL: the input files that the driver checked and will send. Body: int16 count, then each
 * file's path.
 */
public class VerifiedFilesRequestMessage extends RequestMessage {
    public static final byte CODE = 'V';

    private final File[] m_files;

    public VerifiedFilesRequestMessage(File[] files) {
        m_files = files;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        Body body = new Body().int16(m_files.length);
        for (File file : m_files) {
            body.string(file.getPath());
        }
        writeMessage(out, CODE, body.toByteArray());
    }
}
