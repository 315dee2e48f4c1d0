package com.nortebex.io;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.utilities.conversion.TypeConverter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Copy data: the contents of a stream or file, sent in chunks and then closed; or a row of
 * parameter values, as one line of COPY's text format (values separated by tabs, \N for NULL).
 */
public class CopyDataRequestMessage extends RequestMessage {
    public static final byte CODE = 'd';
    private static final int CHUNK = 65536;

    private final InputStream m_stream;
    private final int m_parameterCount;
    private final ArrayList<ParameterInputValue> m_inputs;
    private final Map<Integer, List<DataWrapper>> m_pushedData;

    /**
     * A row of parameter values; no inputs, or no parameters, send an empty message.
     *
     * @param startingCopy whether this is the copy's first message, which the row's format does not
     *                     depend on
     */
    public CopyDataRequestMessage(boolean startingCopy, int parameterCount, ArrayList<ParameterInputValue> inputs,
                                  Map<Integer, List<DataWrapper>> pushedData) {
        m_stream = null;
        m_parameterCount = parameterCount;
        m_inputs = inputs;
        m_pushedData = pushedData;
    }

    public CopyDataRequestMessage(InputStream stream) {
        m_stream = stream;
        m_parameterCount = 0;
        m_inputs = null;
        m_pushedData = null;
    }

    @Override
    public void write(DataOutputStream out) throws IOException, ErrorException {
        if (m_stream != null) {
            try (InputStream stream = m_stream) {
                byte[] chunk = new byte[CHUNK];
                for (int read = stream.read(chunk); read >= 0; read = stream.read(chunk)) {
                    writeMessage(out, CODE, Arrays.copyOf(chunk, read));
                }
            }
            return;
        }
        StringBuilder row = new StringBuilder();
        if (m_inputs != null && m_parameterCount > 0) {
            for (int i = 0; i < m_parameterCount; i++) {
                ParameterInputValue input = m_inputs.get(i);
                String text = TypeConverter.toString(BindRequestMessage.valueOf(input, m_pushedData), input.getMetadata().getTypeMetadata());
                row.append(i > 0 ? "\t" : "").append(text == null ? "\\N" : escape(text));
            }
            row.append('\n');
        }
        writeMessage(out, CODE, row.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }
}
