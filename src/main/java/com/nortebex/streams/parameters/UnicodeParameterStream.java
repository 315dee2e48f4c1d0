package com.nortebex.streams.parameters;

import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A parameter value read from a stream of UTF-8 text, up to the length in bytes.
 */
public class UnicodeParameterStream extends CharacterParameterStream {

    public UnicodeParameterStream(InputStream stream, long length, ParameterMetadata metadata, short type) {
        super(new InputStreamReader(limit(stream, length), StandardCharsets.UTF_8), -1, metadata, type);
    }
}
