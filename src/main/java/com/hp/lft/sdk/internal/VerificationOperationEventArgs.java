package com.hp.lft.sdk.internal;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * What a verification sends to the operation events: its name, description, the verify method and
 * the checked values with the result ("Arg1", "Arg2", "Result").
 */
public class VerificationOperationEventArgs {
    private String name;
    private String description;
    private Method methodInfo;
    private HashMap<String, Object> verificationData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Method getMethodInfo() {
        return methodInfo;
    }

    public void setMethodInfo(Method methodInfo) {
        this.methodInfo = methodInfo;
    }

    public HashMap<String, Object> getVerificationData() {
        return verificationData;
    }

    public void setVerificationData(HashMap<String, Object> verificationData) {
        this.verificationData = verificationData;
    }
}
