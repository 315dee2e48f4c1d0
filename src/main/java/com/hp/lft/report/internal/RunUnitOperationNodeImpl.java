/*
 * Holds the data of one report step for an operation: the operation name, the object's type,
 * technology and native type, its properties and app model data, and the path of objects leading
 * to it. The constructor fixes the node type as a step, and every other value is filled in and
 * read back through plain accessors, as the utility node creator does after construction.
 */
package com.hp.lft.report.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A step that reports an operation on a test object.
 */
public class RunUnitOperationNodeImpl extends RunUnitNodeBaseImpl implements RunUnitOperationNode {
    private String operation;
    private String objectType;
    private String technology;
    private Map<String, String> properties;
    private Map<String, Object> appModelData;
    /**
     * Starts as an empty list, so the path reads as empty rather than null until a setter replaces
     * it.
     */
    private Collection<TestObjectData> objectPathList = new ArrayList<TestObjectData>();
    private String nativeType;

    public RunUnitOperationNodeImpl() {
        super(RunUnitNodeType.Step);
    }

    @Override
    public String getOperation() {
        return operation;
    }

    @Override
    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public String getObjectType() {
        return objectType;
    }

    @Override
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    public String getTechnology() {
        return technology;
    }

    @Override
    public void setTechnology(String technology) {
        this.technology = technology;
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public void setProperties(Map<String, String> properties) {
        // Keeps the caller's map itself, so later changes to that map show in the node.
        this.properties = properties;
    }

    @Override
    public Map<String, Object> getAppModelData() {
        return appModelData;
    }

    @Override
    public void setAppModelData(Map<String, Object> appModelData) {
        this.appModelData = appModelData;
    }

    @Override
    public Collection<TestObjectData> getObjectPathList() {
        return objectPathList;
    }

    @Override
    public void setObjectPathList(Collection<TestObjectData> objectPathList) {
        // Stores the caller's collection as given; passing null makes the getter return null from
        // then on.
        this.objectPathList = objectPathList;
    }

    @Override
    public String getNativeType() {
        return nativeType;
    }

    @Override
    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }
}
