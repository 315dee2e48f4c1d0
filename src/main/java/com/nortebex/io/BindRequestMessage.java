package com.nortebex.io;

import com.nortebex.dsi.dataengine.utilities.DataWrapper;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.utilities.conversion.TypeConverter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds parameter values, as text, to a prepared statement in a portal. A pushed value is taken
 * from the pushed data, by its 0-based parameter index.
 */
public class BindRequestMessage extends RequestMessage {
    public static final byte CODE = 'B';

    private final ArrayList<ParameterInputValue> m_inputs;
    private final Map<Integer, List<DataWrapper>> m_pushedData;
    private final String m_statementName;
    private final String m_portal;

    public BindRequestMessage(ArrayList<ParameterInputValue> inputs, Map<Integer, List<DataWrapper>> pushedData,
                              String statementName, String portal) {
        m_inputs = inputs;
        m_pushedData = pushedData;
        m_statementName = statementName;
        m_portal = portal;
    }

    @Override
    public void write(DataOutputStream out) throws IOException, ErrorException {
        Body body = new Body().string(m_portal).string(m_statementName).int16(0).int16(m_inputs.size());
        for (ParameterInputValue input : m_inputs) {
            String text = TypeConverter.toString(valueOf(input, m_pushedData), input.getMetadata().getTypeMetadata());
            body.value(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
        }
        writeMessage(out, CODE, body.int16(0).toByteArray());
    }

    /**
     * The value of an input: its own, or, when it is pushed, the pushed data for its parameter.
     */
    static DataWrapper valueOf(ParameterInputValue input, Map<Integer, List<DataWrapper>> pushedData) throws ErrorException {
        if (input.isPushed() && pushedData != null) {
            List<DataWrapper> pushed = pushedData.get(input.getMetadata().getParameterNumber() - 1);
            if (pushed != null && !pushed.isEmpty()) {
                return pushed.get(0);
            }
        }
        return input.getData();
    }
}
