/*
 * Holds, through getter and setter pairs, what a report run is configured with (its title and
 * description, where to write and whether to overwrite an existing report, how much to report and
 * to capture) and where its output went, so the settings can be read and changed while the report
 * runs.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.CaptureLevel;
import com.hp.lft.report.ReportLevel;

/**
 * The report's settings while it runs, and the folder it was written to.
 */
public interface RuntimeSettings {
    String getReportFolder();

    void setReportFolder(String reportFolderName);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getTargetDirectory();

    void setTargetDirectory(String targetDirectory);

    boolean isOverrideExistingReport();

    void setOverrideExistingReport(boolean overrideExistingReport);

    ReportLevel getReportLevel();

    void setReportLevel(ReportLevel reportLevel);

    CaptureLevel getSnapshotsLevel();

    void setSnapshotsLevel(CaptureLevel snapshotsLevel);

    String getGeneratedReportPath();

    void setGeneratedReportPath(String generatedReportPath);
}
