package com.hp.lft.report;

/**
 * Which steps the report keeps: all, warnings and failures, failures only, or none.
 */
public enum ReportLevel {
    All,
    Warning,
    Error,
    Off
}
