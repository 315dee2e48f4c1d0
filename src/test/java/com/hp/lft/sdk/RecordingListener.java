/*
 * Collects every operation event the SDK raises while it is registered with the default container,
 * as a "kind:method" string plus the event args object. Tests can then assert on the order of
 * before, data, after, error and verification events and inspect any event's args.
 */
package com.hp.lft.sdk;

import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the events that the SDK sends, as "kind:method" lines and their event args; registered
 * while a test runs.
 */
public class RecordingListener implements OperationEvents.OperationEventsListener {
    /**
     * events and eventArgs are appended together, so the string at an index describes the args at
     * the same index.
     */
    public final List<String> events = new ArrayList<String>();
    public final List<Object> eventArgs = new ArrayList<Object>();

    /**
     * Returns this so a test can create and register in one expression.
     */
    public RecordingListener register() {
        ServiceRegistry.getDefaultContainer().getOperationEvents().addOperationEventsListener(this);
        return this;
    }

    public void unregister() {
        ServiceRegistry.getDefaultContainer().getOperationEvents().removeOperationEventsListener(this);
    }

    private void record(String kind, TestObjectOperationEventArgs args) {
        // The kind prefix plus the operation's method name gives lines such as "before:setText".
        events.add(kind + ":" + args.getMethodInfo().getName());
        eventArgs.add(args);
    }

    @Override
    public void onBeforeOperation(Object sender, TestObjectOperationEventArgs args) {
        record("before", args);
    }

    @Override
    public void onAfterOperation(Object sender, TestObjectOperationEventArgs args) {
        record("after", args);
    }

    @Override
    public void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs args) {
        // Error args go through record like the others; tests read the thrown exception back from
        // eventArgs.
        record("error", args);
    }

    @Override
    public void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs args) {
        record("data", args);
    }

    @Override
    public void onVerificationOperation(Object sender, VerificationOperationEventArgs args) {
        events.add("verification:" + args.getMethodInfo().getName());
        eventArgs.add(args);
    }

    @Override
    public void clear() {
    }
}
