/*
 * Builds and completes report steps for the operations of one named utility:
 * createNodeFromEventArgs makes the step when the operation is reported, and
 * updateNodeFromEventArgs later sets its duration.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

/**
 * Reports the operations of a utility or a factory (not a test object) as "utility.operation"
 * steps with their arguments.
 */
public class UtilityObjectReportNodeCreator implements ITechnologyFactoryReportNodeCreator {
    private final String utilityName;
    private final ArgumentTablePresenter argumentTablePresenter = new ArgumentTablePresenter();

    public UtilityObjectReportNodeCreator(String utilityName) {
        this.utilityName = utilityName;
    }

    @Override
    public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args) {
        String operation = args.getMethodInfo().getName();
        RunUnitOperationNode node = new RunUnitOperationNodeImpl();
        // For utility "BrowserFactory" and method "launch", the step is named
        // "BrowserFactory.launch", while the operation keeps only "launch".
        node.setName(utilityName + "." + operation);
        node.setOperation(operation);
        node.setObjectType(utilityName);
        node.setDescription(getOperationArgumentsPresentation(args.getArguments()));
        return node;
    }

    @Override
    public void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args) {
        // The duration is the current time minus the node's own time, so a step timed at 1000 and
        // updated at 1350 gets 350.
        node.setDuration(ReportUtils.getCurrentDateTime().getTime() - node.getTime().getTime());
    }

    /**
     * Protected so a subclass can present the arguments another way; here the argument table
     * presenter builds the text.
     */
    protected String getOperationArgumentsPresentation(Object[] arguments) {
        return argumentTablePresenter.buildArgumentsTable(arguments);
    }
}
