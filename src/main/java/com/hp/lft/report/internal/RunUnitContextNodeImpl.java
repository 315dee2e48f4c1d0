/*
 * A Context-type report node that also carries the fields of an operation node: operation, object
 * type, technology, properties, application-model data, object path and native type. Each of these
 * getters and setters forwards to one held operation object. The node's own id, name and status
 * come from the inherited part, and the held object's own versions of them are not used here.
 */
package com.hp.lft.report.internal;

import java.util.Collection;
import java.util.Map;

/**
 * The level that holds the operations on one test object; its operation data is the object's.
 */
public class RunUnitContextNodeImpl extends RunUnitNodeImpl implements RunUnitOperationNode {
    /**
     * Made with the node and final, so every forwarded value lives in this one object for the
     * node's whole life.
     */
    private final RunUnitOperationNodeImpl operationData = new RunUnitOperationNodeImpl();

    public RunUnitContextNodeImpl() {
        // The type is fixed to Context here; a later setNodeType can still change it.
        super(RunUnitNodeType.Context);
    }

    @Override
    public String getOperation() {
        return operationData.getOperation();
    }

    @Override
    public void setOperation(String operation) {
        operationData.setOperation(operation);
    }

    @Override
    public String getObjectType() {
        return operationData.getObjectType();
    }

    @Override
    public void setObjectType(String objectType) {
        operationData.setObjectType(objectType);
    }

    @Override
    public String getTechnology() {
        return operationData.getTechnology();
    }

    @Override
    public void setTechnology(String technology) {
        operationData.setTechnology(technology);
    }

    @Override
    public Map<String, String> getProperties() {
        return operationData.getProperties();
    }

    @Override
    public void setProperties(Map<String, String> properties) {
        operationData.setProperties(properties);
    }

    @Override
    public Map<String, Object> getAppModelData() {
        return operationData.getAppModelData();
    }

    @Override
    public void setAppModelData(Map<String, Object> appModelData) {
        operationData.setAppModelData(appModelData);
    }

    @Override
    public Collection<TestObjectData> getObjectPathList() {
        return operationData.getObjectPathList();
    }

    @Override
    public void setObjectPathList(Collection<TestObjectData> objectPathList) {
        operationData.setObjectPathList(objectPathList);
    }

    @Override
    public String getNativeType() {
        return operationData.getNativeType();
    }

    @Override
    public void setNativeType(String nativeType) {
        operationData.setNativeType(nativeType);
    }
}
