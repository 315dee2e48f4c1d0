package com.hp.lft.report.internal;

/**
 * A report node for a verification: the verify method and its table of values.
 */
public interface RunUnitVerificationNode extends RunUnitNodeBase {
    String getOperation();

    void setOperation(String operation);

    String getData();

    void setData(String data);
}
