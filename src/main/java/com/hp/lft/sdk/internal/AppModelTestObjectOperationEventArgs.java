package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

/**
 * An operation on a test object of an application model, with the model's name and class
 * ("AppModelName", "AppModelClassName").
 */
public class AppModelTestObjectOperationEventArgs extends TestObjectOperationEventArgs {
    private final Object appModelInfo;

    public AppModelTestObjectOperationEventArgs(Method methodInfo, TestObject testObject, Object[] arguments, Object appModelInfo) {
        super(methodInfo, testObject, arguments);
        this.appModelInfo = appModelInfo;
    }

    public Object getAppModelInfo() {
        return appModelInfo;
    }
}
