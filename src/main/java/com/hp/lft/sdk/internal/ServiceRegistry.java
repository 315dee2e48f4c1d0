package com.hp.lft.sdk.internal;

/**
 * The SDK's services. The default container is made on first use and needs no automation engine.
 */
public class ServiceRegistry {
    private static final ServiceRegistry defaultContainer = new ServiceRegistry();

    private final OperationEvents operationEvents = new OperationEvents();

    public static ServiceRegistry getDefaultContainer() {
        return defaultContainer;
    }

    public OperationEvents getOperationEvents() {
        return operationEvents;
    }
}
