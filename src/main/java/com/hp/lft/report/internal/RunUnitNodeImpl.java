/*
 * A run-unit node that holds child nodes and tracks which child is open as its currentNode. When
 * it closes, it rolls its children's status and its own duration up. addNode routes a new node
 * down the chain of open children. A node with this node's name and type reopens it. A same-type
 * node that forbids nesting closes this node and is attached to its parent. Otherwise the node
 * goes into the open child or is appended here. closeLevel closes the whole subtree depth first.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunUnitNodeImpl extends RunUnitNodeBaseImpl implements RunUnitNode {

    private Map<String, String> environmentInfo;
    private Map<String, String> generalInfo;
    /**
     * Children in the order they were added; closeLevel visits them in this order.
     */
    private List<RunUnitNodeBase> childRunUnits = new ArrayList<RunUnitNodeBase>();
    /**
     * The most recently added or reopened child; addNode descends into it while it is an
     * in-progress container.
     */
    private RunUnitNodeBase currentNode;

    public RunUnitNodeImpl(RunUnitNodeType nodeType) {
        super(nodeType);
        environmentInfo = new HashMap<String, String>();
        generalInfo = new HashMap<String, String>();
    }

    public Map<String, String> getEnvironmentInfo() {
        return environmentInfo;
    }

    public Map<String, String> getGeneralInfo() {
        return generalInfo;
    }

    public int getNodeCount() {
        return childRunUnits.size();
    }

    public List<RunUnitNodeBase> getChildRunUnits() {
        return childRunUnits;
    }

    /**
     * Replaces the list outright; cloneNode uses it to give a copy an empty list.
     */
    public void setChildRunUnits(List<RunUnitNodeBase> childRunUnits) {
        this.childRunUnits = childRunUnits;
    }

    public RunUnitNodeBase getCurrentNode() {
        return currentNode;
    }

    @Override
    public void setCurrentNode(RunUnitNodeBase node) {
        currentNode = node;
    }

    public RunUnitNodeBase addNode(RunUnitNodeBase nodeToAdd) {
        if (
                ReportUtils.areStringsEqual(this.name, nodeToAdd.getName())
                        &&
                        nodeType == nodeToAdd.getNodeType()
                )
        {
            // Same name and type means the incoming node is this one, so this node is reopened and
            // returned instead of adding a copy.
            updateExistingNode(this);
            return this;
        }

        // Example: with test A open, adding test B that forbids nesting closes A, puts B under A's
        // parent as its current child, and returns B; if the parent is not a RunUnitNodeImpl, B is
        // returned unattached.
        if (  nodeType == nodeToAdd.getNodeType() && ! nodeToAdd.isNestingAllowed()){
            closeLevel();
            RunUnitNodeImpl runUnitNodeParent = ReportUtils.as(RunUnitNodeImpl.class, parent);
            if (runUnitNodeParent!=null) {
                runUnitNodeParent.getChildRunUnits().add(nodeToAdd);
                runUnitNodeParent.setCurrentNode(nodeToAdd);
                nodeToAdd.setParent(runUnitNodeParent);
            }
            return nodeToAdd;
        }

        // Recursing into the open child places the node at the deepest open container.
        if (currentNode instanceof RunUnitNode && currentNode.getState() == RunUnitNodeState.InProgress) {
            RunUnitNode currTest = ReportUtils.as(RunUnitNode.class, currentNode);
            return currTest.addNode(nodeToAdd);
        }
        if (childRunUnits.size() == 0) {
            addNodeToList(nodeToAdd);
            // addNodeToList has made currentNode either the new node or the matching child it
            // reopened.
            return currentNode;
        } else {
            addNodeToList(nodeToAdd);
            return currentNode;
        }
    }

    private void addNodeToList(RunUnitNodeBase newTest)
    {
        RunUnitNodeBase existingNode = null;

        for (RunUnitNodeBase node : childRunUnits){
            // A child with the same id is reopened rather than added a second time.
            if(node.getId() == newTest.getId()){
                existingNode = node;
                break;
            }
        }
        if (existingNode!=null) {
            updateExistingNode(existingNode);
            return;
        }

        childRunUnits.add(newTest);
        currentNode = newTest;
        newTest.setParent(this);
        // A child that arrives with an exception passes its exception and status to this node at
        // once, before any close.
        if (newTest.getException()!=null) {
            this.exception = newTest.getException();
            this.status = newTest.getStatus();
        }
    }

    private void updateExistingNode(RunUnitNodeBase nodeToUpdate){
        // Reopens both the node and its parent and makes it the parent's current child, so later
        // adds descend into it.
        nodeToUpdate.setState(RunUnitNodeState.InProgress);
        nodeToUpdate.getParent().setState(RunUnitNodeState.InProgress);
        RunUnitNodeBase parentCurrentNode = ((RunUnitNode)nodeToUpdate.getParent()).getCurrentNode();
        if (!parentCurrentNode.equals(nodeToUpdate))
            ((RunUnitNode)nodeToUpdate.getParent()).setCurrentNode(nodeToUpdate);
    }

    /**
     * Calling this again has no effect. Duration is in milliseconds from creation to now. Children
     * are closed first; a child that did not pass sets this node's status, unless the node has
     * already failed, so a Failed child makes it Failed and a Warning one only when none failed.
     */
    public void closeLevel() {
        if (state == RunUnitNodeState.Done) return;

        Date now = ReportUtils.getCurrentDateTime();
        duration = now.getTime() - time.getTime();

        this.state = RunUnitNodeState.Done;

        for (RunUnitNodeBase test : this.childRunUnits) {
            test.closeLevel();
            // Example: children Passed, Warning, Failed give Warning and then Failed; Failed then
            // Warning stays Failed.
            if (test.getStatus() != Status.Passed && this.status != Status.Failed) {
                this.status = test.getStatus();
            }
        }
    }

    @Override
    public RunUnitNodeBase cloneNode() throws CloneNotSupportedException {
        // The copy gets its own empty child list rather than the original's children.
        RunUnitNodeBase clonedObject = super.cloneNode();
        ((RunUnitNode)clonedObject).setChildRunUnits(new ArrayList<RunUnitNodeBase>());
        return clonedObject;
    }
}
