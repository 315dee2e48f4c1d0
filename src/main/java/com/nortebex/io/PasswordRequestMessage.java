package com.nortebex.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The password, as the server asked for it (in clear text).
 */
public class PasswordRequestMessage extends RequestMessage {
    public static final byte CODE = 'p';

    private final String m_password;

    public PasswordRequestMessage(String password) {
        m_password = password;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        writeMessage(out, CODE, new Body().string(m_password).toByteArray());
    }
}
