package com.nortebex.streams.parameters;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.InputStream;

/**
 * A parameter value read from a stream, handed on in chunks: text for a character parameter, bytes
 * for a binary one. A negative length reads the stream to its end.
 */
public abstract class AbstractParameterStream {
    protected static final int CHUNK_SIZE = 8192;

    private final ParameterMetadata m_metadata;
    private final short m_type;
    private DataWrapper m_next;
    private boolean m_exhausted;

    protected AbstractParameterStream(ParameterMetadata metadata, short type) {
        m_metadata = metadata;
        m_type = type;
    }

    public ParameterMetadata getMetadata() {
        return m_metadata;
    }

    /** The SQL type of the parameter that the stream fills. */
    public short getType() {
        return m_type;
    }

    public boolean hasMoreData() throws IOException {
        if (m_next == null && !m_exhausted) {
            m_next = readChunk();
            m_exhausted = m_next == null;
        }
        return m_next != null;
    }

    /** The next chunk, for the stream's parameter. */
    public ParameterInputValue getNextValue() throws IOException {
        hasMoreData();
        DataWrapper chunk = m_next;
        m_next = null;
        return new ParameterInputValue(m_metadata, true, chunk);
    }

    /** The next chunk, as a VARCHAR or LONGVARBINARY value; null at the end. */
    protected abstract DataWrapper readChunk() throws IOException;

    public abstract void close();

    /** The stream, cut at the length when that is not negative. */
    protected static InputStream limit(final InputStream stream, final long length) {
        if (length < 0) {
            return stream;
        }
        return new InputStream() {
            private long m_remaining = length;

            @Override
            public int read() throws IOException {
                if (m_remaining <= 0) {
                    return -1;
                }
                m_remaining--;
                return stream.read();
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                if (m_remaining <= 0) {
                    return -1;
                }
                int read = stream.read(buffer, offset, (int) Math.min(count, m_remaining));
                m_remaining -= Math.max(read, 0);
                return read;
            }

            @Override
            public void close() throws IOException {
                stream.close();
            }
        };
    }
}
