package com.nortebex.streams.parameters;

import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A parameter value read from a stream of ASCII characters, up to the length in bytes.
 */
public class AsciiParameterStream extends CharacterParameterStream {

    public AsciiParameterStream(InputStream stream, long length, ParameterMetadata metadata, short type) {
        super(new InputStreamReader(limit(stream, length), StandardCharsets.US_ASCII), -1, metadata, type);
    }
}
