package com.hp.lft.report;

import java.awt.image.RenderedImage;

/**
 * The run report as a test uses it: set it up, add custom steps, contexts and run information,
 * and write it.
 */
public interface ReportProvider {
    void init() throws ReportException;

    void init(ReportConfiguration configuration) throws ReportException;

    ReportConfiguration getReportConfiguration();

    /**
     * Writes the report and returns the path of its HTML page; "" when reporting is off or a
     * business-process run's flush failed. Any other failure to write it throws.
     */
    String generateReport() throws ReportException;

    void reportEvent(String stepName, String description) throws ReportException;

    void reportEvent(String stepName, String description, Status status) throws ReportException;

    void reportEvent(String stepName, String description, Status status, String imagePath) throws ReportException;

    void reportEvent(String stepName, String description, Status status, Throwable e) throws ReportException;

    void reportEvent(String stepName, String description, Status status, RenderedImage image) throws ReportException;

    void reportEvent(String stepName, String description, Status status, Throwable e, String imagePath) throws ReportException;

    void reportEvent(String stepName, String description, Status status, Throwable e, RenderedImage image) throws ReportException;

    void startReportingContext(String title) throws ReportException;

    void startReportingContext(String title, String description) throws ReportException;

    void endReportingContext() throws ReportException;

    void addRunInformation(String fieldName, String fieldValue);

    String getReportTitle();

    void setReportTitle(String reportTitle);

    String getReportDescription();

    void setReportDescription(String reportDescription);

    ReportLevel getReportLevel();

    void setReportLevel(ReportLevel reportLevel);

    CaptureLevel getSnapshotCaptureLevel();

    void setSnapshotCaptureLevel(CaptureLevel snapshotCaptureLevel);
}
