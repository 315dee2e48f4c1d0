package com.nortebex.dataengine;

import com.nortebex.dsi.dataengine.utilities.ExecutionContext;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A run of a COPY from STDIN that sends a stream's contents.
 */
public class VCopyStreamExecutionContext extends ExecutionContext {
    private final InputStream m_copyStream;

    public VCopyStreamExecutionContext(InputStream copyStream) {
        super(new ArrayList<ParameterInputValue>());
        m_copyStream = copyStream;
    }

    public InputStream getCopyStream() {
        return m_copyStream;
    }
}
