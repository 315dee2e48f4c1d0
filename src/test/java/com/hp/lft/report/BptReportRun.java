package com.hp.lft.report;

/**
 * Reports two steps and generates the report; ReportTest runs it in a JVM with LEANFT_BPT_RUN_DATA
 * set. Prints the path that generateReport returns.
 */
public class BptReportRun {
    public static void main(String[] args) throws Exception {
        ModifiableReportConfiguration configuration = new ModifiableReportConfiguration();
        configuration.setTargetDirectory(args[0]);
        ReportProvider reporter = new ReportingProvider().getReporter();
        reporter.init(configuration);
        reporter.reportEvent("bpt step", "in a business process");
        reporter.reportEvent("second step", "after it");
        System.out.println("report: " + reporter.generateReport());
    }
}
