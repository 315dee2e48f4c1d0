/*
 * Holds the parameter metadata shared by every run and a list of contexts, one built in the
 * constructor for each row of inputs; subclasses add others through addContext.
 */
package com.nortebex.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The runs of a query: one context per row of parameter values.
 */
public class ExecutionContexts {
    private final ArrayList<ParameterMetadata> m_metadata;
    private final List<ExecutionContext> m_contexts = new ArrayList<ExecutionContext>();

    /**
     * An empty inputs list gives no contexts; two rows give a count of 2.
     */
    public ExecutionContexts(ArrayList<ParameterMetadata> metadata, ArrayList<ArrayList<ParameterInputValue>> inputs) {
        m_metadata = metadata;
        for (ArrayList<ParameterInputValue> row : inputs) {
            m_contexts.add(new ExecutionContext(row));
        }
    }

    protected void addContext(ExecutionContext context) {
        m_contexts.add(context);
    }

    public ArrayList<ParameterMetadata> getMetadata() {
        return m_metadata;
    }

    public int getCount() {
        return m_contexts.size();
    }

    /**
     * Walks contexts in insertion order: constructor rows first, then added ones.
     */
    public Iterator<ExecutionContext> contextIterator() {
        return m_contexts.iterator();
    }
}
