package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

/**
 * Makes the report node of an operation whose sender reports in its own way, and completes it once
 * the operation ran.
 */
public interface ITechnologyFactoryReportNodeCreator {
    RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args);

    void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args);
}
