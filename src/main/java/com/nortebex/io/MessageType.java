package com.nortebex.io;

/**
 * The messages that the server sends, with their wire codes: PostgreSQL's v3 protocol, and the
 * COPY-LOCAL messages that PostgreSQL lacks (VerifyFiles, LoadFile, WriteFile, ServerEndOfBatch,
 * ServerCopyDone).
 */
public enum MessageType {
    Authentication('R'),
    ParameterStatus('S'),
    BackendKeyData('K'),
    ReadyForQuery('Z'),
    RowDescription('T'),
    DataRow('D'),
    CommandComplete('C'),
    Error('E'),
    Notice('N'),
    EmptyQuery('I'),
    ParseComplete('1'),
    BindComplete('2'),
    CloseComplete('3'),
    NoData('n'),
    ParameterDescription('t'),
    PortalSuspended('s'),
    CopyIn('G'),
    CopyOut('H'),
    CopyData('d'),
    CopyDone('c'),
    Notification('A'),
    /** The files a COPY-LOCAL statement names: the input files, the exceptions and rejections files. */
    VerifyFiles('F'),
    /** The server asks for one input file's contents. */
    LoadFile('L'),
    /** Rejected rows: data to write to a file, or the rows' numbers. */
    WriteFile('O'),
    /** The server has loaded the batch the client sent. */
    ServerEndOfBatch('J'),
    /** The server has loaded all the files of a COPY-LOCAL statement. */
    ServerCopyDone('M');

    private final byte m_code;

    MessageType(char code) {
        m_code = (byte) code;
    }

    public byte getCode() {
        return m_code;
    }

    /**
     * The type of a code; null for a code that is no message of the server.
     */
    public static MessageType fromCode(byte code) {
        for (MessageType type : values()) {
            if (type.m_code == code) {
                return type;
            }
        }
        return null;
    }
}
