package com.nortebex.dataengine;

import com.nortebex.dsi.dataengine.utilities.ExecutionContexts;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The runs of a COPY from STDIN, one a stream; afterwards, the rows the server rejected.
 */
public class VCopyStreamExecutionContexts extends ExecutionContexts {
    private long[] m_rejects = new long[0];

    public VCopyStreamExecutionContexts(List<InputStream> streams) {
        super(new ArrayList<ParameterMetadata>(), new ArrayList<ArrayList<ParameterInputValue>>());
        for (InputStream stream : streams) {
            addContext(new VCopyStreamExecutionContext(stream));
        }
    }

    /** The rejected rows' numbers (1-based). */
    public long[] getRejects() {
        return m_rejects;
    }

    public void setRejects(long[] rejects) {
        m_rejects = rejects;
    }
}
