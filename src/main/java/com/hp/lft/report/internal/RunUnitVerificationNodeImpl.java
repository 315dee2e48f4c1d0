/*
 * Holds a verification step's operation and its data text; the constructor fixes the node type as
 * a verification, and both values stay null until set.
 */
package com.hp.lft.report.internal;

/**
 * A verification step.
 */
public class RunUnitVerificationNodeImpl extends RunUnitNodeBaseImpl implements RunUnitVerificationNode {
    private String operation;
    private String data;

    public RunUnitVerificationNodeImpl() {
        super(RunUnitNodeType.Verification);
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
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }
}
