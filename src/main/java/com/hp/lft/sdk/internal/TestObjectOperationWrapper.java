/*
 * Runs an operation between the SDK's operation events, sending them through the default
 * container's event hub with the sender it was built with. Every overload funnels into the
 * ReportMode one, and actions are wrapped in a function that returns null. In ALWAYS mode
 * listeners get before, then additional-data and after on success, or error on failure; in
 * ON_ERROR_ONLY mode a successful call sends nothing and a failing one sends before and then
 * error.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

/**
 * The operation wrapper of a test object or a factory, which is the sender of the events. The
 * operation's own exception is rethrown after the error event.
 */
public class TestObjectOperationWrapper implements OperationExecutionWrapper {
    private final Object sender;

    public TestObjectOperationWrapper(Object sender) {
        this.sender = sender;
    }

    @Override
    public <T> T executeWithEvents(LftFunc<T> func, Method methodInfo, TestObject testObject, Object... args) throws GeneralLeanFtException {
        return executeWithEvents(func, methodInfo, testObject, ReportMode.ALWAYS, args);
    }

    @Override
    public void executeWithEvents(final LftAction action, Method methodInfo, TestObject testObject, Object... args) throws GeneralLeanFtException {
        LftFunc<Void> func = new LftFunc<Void>() {
            @Override
            public Void invoke() throws GeneralLeanFtException {
                action.invoke();
                return null;
            }
        };
        // With no method given, the method enclosing the action's class names the operation; that
        // is null for a class not declared inside a method.
        executeWithEvents(func, methodInfo != null ? methodInfo : action.getClass().getEnclosingMethod(), testObject, ReportMode.ALWAYS, args);
    }

    @Override
    public <T> T executeWithEvents(LftFunc<T> func, Method methodInfo, TestObject testObject, ReportMode reportMode, Object... args) throws GeneralLeanFtException {
        OperationEvents events = ServiceRegistry.getDefaultContainer().getOperationEvents();
        // An explicit test object comes first, then the sender if it is a test object, else null.
        TestObject operationObject = testObject != null ? testObject : sender instanceof TestObject ? (TestObject) sender : null;
        TestObjectOperationEventArgs eventArgs = new TestObjectOperationEventArgs(
                methodInfo != null ? methodInfo : func.getClass().getEnclosingMethod(), operationObject, args);
        // Any mode but ON_ERROR_ONLY, null included, counts as always.
        boolean always = reportMode != ReportMode.ON_ERROR_ONLY;
        if (always) {
            events.sendOnBeforeOperation(sender, eventArgs);
        }
        T result;
        try {
            result = func.invoke();
        } catch (GeneralLeanFtException | RuntimeException e) {
            if (!always) {
                events.sendOnBeforeOperation(sender, eventArgs);
            }
            // Taking the info before the error event clears it for the next operation.
            eventArgs.setAdditionalInfo(TestObjectBase.takeAdditionalInfo(operationObject));
            events.sendOnOperationExecutionError(sender, new TestObjectOperationErrorEventArgs(eventArgs, e));
            throw e;
        }
        if (always) {
            eventArgs.setResult(result);
            // Taken once here; the same info goes to the additional-data and after events, sent in
            // that order.
            eventArgs.setAdditionalInfo(TestObjectBase.takeAdditionalInfo(operationObject));
            events.sendOnOperationAdditionalDataRecieved(sender, eventArgs);
            events.sendOnAfterOperation(sender, eventArgs);
        }
        return result;
    }
}
