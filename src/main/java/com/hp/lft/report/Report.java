package com.hp.lft.report;

/**
 * A written form of the run report.
 */
public interface Report {
    /**
     * Writes the report and returns the path of the file written.
     */
    String generate() throws ReportException;
}
