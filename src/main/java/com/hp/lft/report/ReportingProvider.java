package com.hp.lft.report;

/**
 * Hands out the run report, one for the whole run.
 */
public class ReportingProvider {

    public ReportProvider getReporter() {
        return DefaultReporter.getInstance();
    }

    public UnitTestReporter getUnitTestReporter() {
        return DefaultReporter.getUnitTestReporterInstance();
    }

    public InternalReporter getInternalReporter() {
        return DefaultReporter.getInternalReporterInstance();
    }
}
