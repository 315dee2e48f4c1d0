package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.report.Status;

import java.util.Map;

/**
 * Holds the run's node tree, the node now being added, and the info maps used in the final run
 * results.
 */
public interface ReportModel {

    /**
     * Returns the search tree root node.
     */
    public RunUnitNode getRootNode();

    /**
     * Returns the current being added node.
     */
    public RunUnitNodeBase getCurrentNode();

    /**
     * Returns the environment info that is used in the final run results.
     */
    public Map<String, String> getEnvironmentInfo();

    /**
     * Returns the general info that is used in the final run results.
     */
    public Map<String, String> getGeneralInfo();

    /**
     * Returns the tested application information that is used in the final run results.
     */
    public Map<String, String> getTestedApplication();

    /**
     * Whether the test returned by getCurrentTest closed with a failed status.
     */
    public boolean isCurrentTestFailed();

    /**
     * The most recently added Test or TestCase node.
     */
    public RunUnitNodeBase getCurrentTest();

    /**
     * Adds the node into the tree and makes the node that receives it the current node.
     */
    public void addRunUnitNode(RunUnitNodeBase runUnitNode) throws ReportException;

    /**
     * closes the root run unit node
     */
    public void closeRootRunUnitNode();

    /**
     * Add an environment info to the model.
     *
     * @param title       Info title
     * @param description Info description
     */
    public void addEnvironmentInfo(String title, String description);

    /**
     * Add an existing environment info to the model.
     *
     * @param infoTitleAndDescription Info title and description
     */
    public void addEnvironmentInfo(Map<String, String> infoTitleAndDescription);

    /**
     * Add a general info to the model.
     *
     * @param title       Info title
     * @param description Info description
     */
    public void addGeneralInfo(String title, String description);

    /**
     * Adds a tested application info to the report
     *
     * @param title       Info title
     * @param description Info description
     */
    public void addTestedApplicationInfo(String title, String description);

    /**
     * Adds a tested application info to the report
     *
     * @param infoTitleAndDescription Info title and description
     */
    public void addTestedApplicationInfo(Map<String, String> infoTitleAndDescription);

    /**
     * Closes the current node and moves the current position to its parent.
     */
    public void closeCurrentRunUnitNode()  throws ReportException;

    /**
     * Closes the nearest node of the given type, starting at the current node and moving up
     * through its parents.
     */
    public void closeCurrentRunUnitNode(RunUnitNodeType type)  throws ReportException;

    public void closeCurrentRunUnitNode(Status status) throws ReportException;

    /**
     * Closes the nearest node of the given type and applies the status to it.
     */
    public void closeCurrentRunUnitNode(RunUnitNodeType type, Status status) throws ReportException;
}
