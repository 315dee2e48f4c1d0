/*
 * Extends an operation's event arguments with the exception it threw, copying the method, the
 * object, the arguments and the additional info.
 */
package com.hp.lft.sdk.internal;

/**
 * An operation that failed, with its exception.
 */
public class TestObjectOperationErrorEventArgs extends TestObjectOperationEventArgs {
    private final Exception exception;

    public TestObjectOperationErrorEventArgs(TestObjectOperationEventArgs operation, Exception exception) {
        super(operation.getMethodInfo(), operation.getTestObject(), operation.getArguments());
        // The result is not copied, so getResult stays null.
        setAdditionalInfo(operation.getAdditionalInfo());
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
