/*
 * A mutable ReportConfiguration: each setter stores its value and the matching getter returns it
 * unchanged, with no check for null, empty or conflicting values. The field initializers are the
 * defaults a caller gets without setting anything.
 */
package com.hp.lft.report;

/**
 * A report configuration to fill in: by default the report folder "RunResults" in the working
 * directory, replaced on each run, with every step and no snapshots.
 */
public class ModifiableReportConfiguration implements ReportConfiguration {
    /**
     * No default here: it stays null until set, unlike the other text fields.
     */
    private String targetDirectory;
    private String reportFolder = "RunResults";
    private String title = "Run Results";
    /**
     * Empty rather than null, so a caller that never sets it still reads text.
     */
    private String description = "";
    /**
     * True by default, so a second run replaces the first run's report folder.
     */
    private boolean overrideExisting = true;
    private ReportLevel reportLevel = ReportLevel.All;
    /**
     * Off by default, so no snapshot goes with an operation unless this is raised.
     */
    private CaptureLevel snapshotsLevel = CaptureLevel.Off;

    @Override
    public String getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    @Override
    public String getReportFolder() {
        return reportFolder;
    }

    public void setReportFolder(String reportFolder) {
        this.reportFolder = reportFolder;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isOverrideExisting() {
        return overrideExisting;
    }

    public void setOverrideExisting(boolean overrideExisting) {
        this.overrideExisting = overrideExisting;
    }

    @Override
    public ReportLevel getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(ReportLevel reportLevel) {
        this.reportLevel = reportLevel;
    }

    @Override
    public CaptureLevel getSnapshotsLevel() {
        return snapshotsLevel;
    }

    public void setSnapshotsLevel(CaptureLevel snapshotsLevel) {
        this.snapshotsLevel = snapshotsLevel;
    }
}
