package com.hp.lft.report;

/**
 * Where and how the run report is written.
 */
public interface ReportConfiguration {
    /** The folder that holds the report folder; empty for the working directory. */
    String getTargetDirectory();

    String getReportFolder();

    String getTitle();

    String getDescription();

    /** Whether an existing report folder is replaced; otherwise a numbered folder is made. */
    boolean isOverrideExisting();

    ReportLevel getReportLevel();

    CaptureLevel getSnapshotsLevel();
}
