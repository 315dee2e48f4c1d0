package com.hp.lft.report;

import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RuntimeSettings;

/**
 * The run report as the SDK's automatic steps use it.
 */
public interface InternalReporter extends ReportProvider {
    ReportModel getReportModel();

    RuntimeSettings getRuntimeSettings();

    void addNodeToReportModel(RunUnitNodeBase node) throws ReportException;

    void setGeneratedReportPath(String path);

    void closeCurrentReportLevel(Status status);
}
