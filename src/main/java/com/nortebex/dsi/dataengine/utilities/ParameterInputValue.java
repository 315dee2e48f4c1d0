/*
 * Holds one parameter's value for a single run, together with its metadata and a pushed flag; the
 * two-argument constructor marks the value as not pushed. getData refuses to hand back a missing
 * value, so callers holding pushed data must look there first.
 */
package com.nortebex.dsi.dataengine.utilities;

import com.nortebex.dsi.exceptions.UtilsException;

/**
 * A parameter's value for one run; a pushed value has its data sent apart, in chunks.
 */
public class ParameterInputValue {
    private final ParameterMetadata m_metadata;
    private final boolean m_pushed;
    private final DataWrapper m_data;

    public ParameterInputValue(ParameterMetadata metadata, DataWrapper data) {
        this(metadata, false, data);
    }

    public ParameterInputValue(ParameterMetadata metadata, boolean pushed, DataWrapper data) {
        m_metadata = metadata;
        m_pushed = pushed;
        m_data = data;
    }

    public ParameterMetadata getMetadata() {
        return m_metadata;
    }

    public boolean isPushed() {
        return m_pushed;
    }

    public DataWrapper getData() throws UtilsException {
        // A null wrapper fails with the parameter's number, e.g. "Parameter 2 has its data pushed
        // apart.", whatever the pushed flag says.
        if (m_data == null) {
            throw new UtilsException("Parameter " + m_metadata.getParameterNumber() + " has its data pushed apart.");
        }
        return m_data;
    }
}
