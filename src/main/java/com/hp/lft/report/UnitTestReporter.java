package com.hp.lft.report;

import com.hp.lft.report.internal.RunUnitNodeType;

/**
 * The run report as a test runner uses it: tests and report levels.
 */
public interface UnitTestReporter extends ReportProvider {
    void startTest(String testName) throws ReportException;

    void startTest(String testName, String testDescription) throws ReportException;

    void endTest() throws ReportException;

    void endTest(Status status) throws ReportException;

    boolean isCurrentTestFailed();

    void updateReportStatus(Status nodeStatus);

    void openReportLevel(String key, RunUnitNodeType nodeType, String title) throws ReportException;

    void openReportLevel(String key, RunUnitNodeType nodeType, String title, String description) throws ReportException;

    void closeCurrentReportLevel() throws ReportException;

    void closeCurrentReportLevel(RunUnitNodeType type) throws ReportException;

    void closeCurrentReportLevel(RunUnitNodeType type, Status status) throws ReportException;

    void closeAllReportLevels();

    /**
     * Appends the report's operations to an XML file and returns its path; "" when nothing was written.
     */
    String flushOperationsToXml(String xmlFilePath);
}
