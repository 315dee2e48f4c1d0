/*
 * Reads text from a Reader in chunks of at most CHUNK_SIZE characters, each wrapped as a VARCHAR
 * value, until the length budget is spent or the reader ends. A negative length means no budget,
 * and close releases the reader.
 */
package com.nortebex.streams.parameters;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.IOException;
import java.io.Reader;

/**
 * A parameter value read from a Reader: up to the length in characters, in text chunks.
 */
public class CharacterParameterStream extends AbstractParameterStream {
    private final Reader m_reader;
    private long m_remaining;

    public CharacterParameterStream(Reader reader, long length, ParameterMetadata metadata, short type) {
        super(metadata, type);
        m_reader = reader;
        m_remaining = length < 0 ? Long.MAX_VALUE : length;
    }

    @Override
    protected DataWrapper readChunk() throws IOException {
        char[] buffer = new char[(int) Math.min(CHUNK_SIZE, m_remaining)];
        // An empty buffer means the budget is spent, so -1 ends the stream without calling the
        // reader. For example, with length 10000 the chunks are 8192 and then 1808 characters, and
        // after that the stream ends.
        int read = buffer.length == 0 ? -1 : m_reader.read(buffer);
        if (read < 0) {
            return null;
        }
        m_remaining -= read;
        DataWrapper chunk = new DataWrapper();
        chunk.setVarChar(new String(buffer, 0, read));
        return chunk;
    }

    @Override
    public void close() {
        try {
            m_reader.close();
        } catch (IOException e) {
            // the caller's reader is released either way
        }
    }
}
