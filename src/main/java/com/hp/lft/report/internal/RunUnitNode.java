package com.hp.lft.report.internal;

import java.util.List;

/**
 * A report node that holds other nodes: the run, a test, a context.
 */
public interface RunUnitNode extends RunUnitNodeBase {
    List<RunUnitNodeBase> getChildRunUnits();

    void setChildRunUnits(List<RunUnitNodeBase> childRunUnits);

    RunUnitNodeBase getCurrentNode();

    void setCurrentNode(RunUnitNodeBase node);

    /**
     * Adds the node at the deepest open level; returns the node that is now current.
     */
    RunUnitNodeBase addNode(RunUnitNodeBase nodeToAdd);
}
