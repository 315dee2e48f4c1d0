package com.hp.lft.report;

/**
 * The result of a report step or level; its name is written to the report.
 */
public enum Status {
    Passed,
    Failed,
    Warning
}
