package com.nortebex.streams.parameters;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A parameter value read from a stream of bytes, up to the length, in byte chunks.
 */
public class BinaryParameterStream extends AbstractParameterStream {
    private final InputStream m_stream;

    public BinaryParameterStream(InputStream stream, long length, ParameterMetadata metadata, short type) {
        super(metadata, type);
        m_stream = limit(stream, length);
    }

    @Override
    protected DataWrapper readChunk() throws IOException {
        byte[] buffer = new byte[CHUNK_SIZE];
        int read = m_stream.read(buffer);
        if (read < 0) {
            return null;
        }
        DataWrapper chunk = new DataWrapper();
        chunk.setLongVarBinary(Arrays.copyOf(buffer, read));
        return chunk;
    }

    @Override
    public void close() {
        try {
            m_stream.close();
        } catch (IOException e) {
            // the caller's stream is released either way
        }
    }
}
