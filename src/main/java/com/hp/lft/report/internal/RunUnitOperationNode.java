package com.hp.lft.report.internal;

import java.util.Collection;
import java.util.Map;

/**
 * A report node for an operation on a test object.
 */
public interface RunUnitOperationNode extends RunUnitNodeBase {
    String getOperation();

    void setOperation(String operation);

    String getObjectType();

    void setObjectType(String objectType);

    String getTechnology();

    void setTechnology(String technology);

    Map<String, String> getProperties();

    void setProperties(Map<String, String> properties);

    Map<String, Object> getAppModelData();

    void setAppModelData(Map<String, Object> appModelData);

    /** The path of the test object, from its top object down; never null. */
    Collection<TestObjectData> getObjectPathList();

    void setObjectPathList(Collection<TestObjectData> objectPathList);

    String getNativeType();

    void setNativeType(String nativeType);
}
