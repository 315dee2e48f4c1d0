/*
 * Holds one report's tree of run-unit nodes and its environment, general and tested-application
 * info maps. addRunUnitNode inserts each node through the root, which places it under the open
 * nodes it descends to. The model then tracks the returned node as currentNode, and closing moves
 * currentNode back up to its parent. Steps are closed as soon as they are added. Tests and test
 * cases stay open and reset a failure flag, which is set when one of them closes as Failed.
 * Insertion and closing run under one lock; the info maps are plain HashMaps with no locking.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.report.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * An object that represents the search tree data.
 */
public class ReportModelImpl implements ReportModel {
    /**
     * Created in the constructor as a Run node and never replaced.
     */
    private RunUnitNode rootNode;


    /**
     * The node that the no-argument close acts on and the start point of the type search; it
     * starts at the root.
     */
    private RunUnitNodeBase currentNode;

    /**
     * The maps contains key-value pairs for the History Environment info.
     */
    private Map<String, String> environmentInfo;

    /**
     * The maps contains key-value pairs for the History general info.
     */
    private Map<String, String> generalInfo;

    /**
     * The maps contains key-value pairs for the tested application info.
     */
    private Map<String, String> testedApplication;


    /**
     * Cleared when a Test or TestCase is added, set when one closes with Failed status.
     */
    private boolean currentTestFailed;

    private RunUnitNodeBase currentTest;

    /**
     * Guards tree insertion and closing; currentNode is also read and assigned outside this lock.
     */
    private final Object lockObject = new Object();

    public ReportModelImpl() {
        environmentInfo = new HashMap<String, String>();
        generalInfo = new HashMap<String, String>();
        testedApplication = new HashMap<String, String>();
        rootNode = new RunUnitNodeImpl(RunUnitNodeType.Run);
        currentNode = rootNode;
        // User general info is stored under a "user_" prefix, so it cannot overwrite this entry.
        generalInfo.put("Description", "");
    }

    @Override
    public RunUnitNode getRootNode() {
        return this.rootNode;
    }


    @Override
    public RunUnitNodeBase getCurrentNode() {
        return this.currentNode;
    }

    @Override
    public Map<String, String> getEnvironmentInfo() {
        return this.environmentInfo;
    }

    @Override
    public Map<String, String> getGeneralInfo() {
        return this.generalInfo;
    }

    @Override
    public Map<String, String> getTestedApplication() {
        return this.testedApplication;
    }


    @Override
    public boolean isCurrentTestFailed() {
        return this.currentTestFailed;
    }

    @Override
    public RunUnitNodeBase getCurrentTest() {
        return this.currentTest;
    }

    @Override
    public void addRunUnitNode(RunUnitNodeBase runUnitNode) throws ReportException {
        // A null node is ignored without error.
        if (runUnitNode == null) {
            return;
        }
        synchronized (lockObject) {
            RunUnitNodeState runUnitNodeState = rootNode.getState();
            // Reopens a root closed by closeRootRunUnitNode, so a later close is not skipped by
            // closeLevel's early return on Done.
            if (runUnitNodeState == RunUnitNodeState.Done) {
                rootNode.setState(RunUnitNodeState.InProgress);
            }
            // The root descends to the deepest open node and returns the node now standing for
            // runUnitNode, which may be an existing node that was reopened.
            currentNode = rootNode.addNode(runUnitNode);
        }
        RunUnitNodeType currentNodeType = currentNode.getNodeType();
        // Steps hold no children, so they are closed at once and currentNode returns to the
        // enclosing node, e.g. a test stays current after a step is added inside it.
        if (currentNodeType == RunUnitNodeType.Step || currentNodeType == RunUnitNodeType.CustomStep) {
            this.closeCurrentRunUnitNode();
        }
        RunUnitNodeType runUnitNodeType = runUnitNode.getNodeType();
        // Checks the added node's own type, not the node returned from the tree.
        if (runUnitNodeType == RunUnitNodeType.Test || runUnitNodeType == RunUnitNodeType.TestCase) {

            this.currentTestFailed = false;
            this.currentTest = runUnitNode;
        }
    }

    @Override
    public void closeCurrentRunUnitNode() throws ReportException {
        if (currentNode == null) {
            throw new ReportException("Report node to close not exist");
        }
        synchronized (lockObject) {
            currentNode.closeLevel();
            // Checked after closeLevel, because closing can turn the status to Failed from a
            // child.
            if ((currentNode.getNodeType() == RunUnitNodeType.Test || currentNode.getNodeType() == RunUnitNodeType.TestCase) && currentNode.getStatus() == Status.Failed) {
                this.currentTestFailed = true;
            }
        }
        // The root has no parent, so closing it leaves currentNode on the root.
        if (currentNode != null && currentNode.getParent() != null) {
            currentNode = currentNode.getParent();
        }
    }

    @Override
    public void closeCurrentRunUnitNode(RunUnitNodeType type) throws ReportException {

        // Walks up from currentNode to the nearest node of that type; closing it also closes every
        // open node below it through closeLevel.
        RunUnitNodeBase tempCurrentNode = FindNodeByType(type);

        if (tempCurrentNode == null) {
            return;
        }
        // currentNode jumps straight to the found node, skipping the open nodes between.
        currentNode = tempCurrentNode;
        this.closeCurrentRunUnitNode();

    }


    @Override
    public void closeCurrentRunUnitNode(Status status) throws ReportException {
        // The status is set before closing. A RunUnitNodeImpl's closeLevel then replaces it with
        // the status of a child that did not pass, unless it is Failed.
        this.currentNode.setStatus(status);
        this.closeCurrentRunUnitNode();
    }

    @Override
    public void closeCurrentRunUnitNode(RunUnitNodeType type, Status status) throws ReportException {
        // The status is set before closing, so that closeLevel gives the node the status of a
        // child that did not pass, and a failed test is counted as failed.
        RunUnitNodeBase tempCurrentNode = FindNodeByType(type);
        if (tempCurrentNode == null) {
            return;
        }
        tempCurrentNode.setStatus(status);
        this.closeCurrentRunUnitNode(type);

    }


    /**
     * Returns currentNode itself when it matches, or null when no node up to the root has the
     * type.
     */
    private RunUnitNodeBase FindNodeByType(RunUnitNodeType type) {
        RunUnitNodeBase tempCurrentNode = this.currentNode;

        while (tempCurrentNode != null && tempCurrentNode.getNodeType() != type) {
            tempCurrentNode = tempCurrentNode.getParent();
        }
        return tempCurrentNode;
    }

    @Override
    public void closeRootRunUnitNode() {
        // Neither moves currentNode nor takes the lock.
        rootNode.closeLevel();
    }

    @Override
    public void addGeneralInfo(String title, String description) {
        // Example: title "Owner" is stored as "user_Owner".
        generalInfo.put("user_" + title, description);
    }

    @Override
    public void addEnvironmentInfo(String title, String description) {
        environmentInfo.put(title, description);
    }

    @Override
    public void addEnvironmentInfo(Map<String, String> infoTitleAndDescription) {
        // Each entry goes through the single-entry overload, so a repeated title replaces the
        // earlier description.
        for (Map.Entry<String, String> info :
                infoTitleAndDescription.entrySet()) {
            addEnvironmentInfo(info.getKey(), info.getValue());
        }
    }

    @Override
    public void addTestedApplicationInfo(String title, String description) {
        testedApplication.put(title, description);
    }

    @Override
    public void addTestedApplicationInfo(Map<String, String> infoTitleAndDescription) {
        for (Map.Entry<String, String> info : infoTitleAndDescription.entrySet()) {
            addTestedApplicationInfo(info.getKey(), info.getValue());
        }
    }
}
