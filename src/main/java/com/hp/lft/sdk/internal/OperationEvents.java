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
        void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs);
    }

    private final List<OperationEventsListener> listeners = new CopyOnWriteArrayList<OperationEventsListener>();

    public void addOperationEventsListener(OperationEventsListener listener) {
        listeners.add(listener);
    }

    public void removeOperationEventsListener(OperationEventsListener listener) {
        listeners.remove(listener);
    }

    public void sendOnVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs) {
        for (OperationEventsListener listener : listeners) {
            listener.onVerificationOperation(sender, eventArgs);
        }
    }
}
