package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

/**
 * An operation run through the SDK: the method, the test object, the arguments, and once it ran,
 * its result and the data that the engine sent with it.
 */
public class TestObjectOperationEventArgs {
    private final Method methodInfo;
    private final TestObject testObject;
    private final Object[] arguments;
    private Object result;
    private Object additionalInfo;

    public TestObjectOperationEventArgs(Method methodInfo, TestObject testObject, Object[] arguments) {
        this.methodInfo = methodInfo;
        this.testObject = testObject;
        this.arguments = arguments;
    }

    public Method getMethodInfo() {
        return methodInfo;
    }

    public TestObject getTestObject() {
        return testObject;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Object additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
