package com.hp.lft.report.internal;

/**
 * Whether a report node still takes new nodes.
 */
public enum RunUnitNodeState {
    InProgress,
    Done
}
