/*
 * Fans out the SDK's operation and verification events to every registered listener. A sender
 * calls the matching send method, which calls the callback of the same name on each listener in
 * registration order, passing the sender and the event arguments unchanged. The list is
 * copy-on-write, so listeners can be added or removed from other threads, or from inside a
 * callback, without disturbing a loop already running; the change shows from the next send on.
 */
package com.hp.lft.sdk.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the SDK's operation and verification events to the registered listeners (the run report).
 */
public class OperationEvents {

    /**
     * Receives the events; the run report is one.
     */
    public interface OperationEventsListener {
        void onBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs);

        void onAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs);

        void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs);

        void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs);

        void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs);

        void clear();
    }

    /**
     * Each add or remove copies the backing array, which suits a list that is read on every
     * operation and changed rarely. Duplicates are kept, so a listener added twice is called
     * twice, and one remove drops one occurrence.
     */
    private final List<OperationEventsListener> listeners = new CopyOnWriteArrayList<OperationEventsListener>();

    public void addOperationEventsListener(OperationEventsListener listener) {
        listeners.add(listener);
    }

    public void removeOperationEventsListener(OperationEventsListener listener) {
        listeners.remove(listener);
    }

    public void sendOnBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
        // A listener that throws ends the loop, so later listeners miss this event and the
        // exception reaches the sender.
        for (OperationEventsListener listener : listeners) {
            listener.onBeforeOperation(sender, eventArgs);
        }
    }

    public void sendOnAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
        for (OperationEventsListener listener : listeners) {
            listener.onAfterOperation(sender, eventArgs);
        }
    }

    public void sendOnOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs) {
        for (OperationEventsListener listener : listeners) {
            listener.onOperationExecutionError(sender, eventArgs);
        }
    }

    public void sendOnOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs) {
        for (OperationEventsListener listener : listeners) {
            listener.onOperationAdditionalDataRecieved(sender, eventArgs);
        }
    }

    public void sendOnVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs) {
        for (OperationEventsListener listener : listeners) {
            listener.onVerificationOperation(sender, eventArgs);
        }
    }
}
