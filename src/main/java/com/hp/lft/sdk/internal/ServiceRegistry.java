package com.hp.lft.sdk.internal;

/**
 * The SDK's services. The default container is made on first use and needs no automation engine:
 * its client connects only when it first sends.
 */
public class ServiceRegistry {
    private static final ServiceRegistry defaultContainer = new ServiceRegistry();

    private final OperationEvents operationEvents = new OperationEvents();
    private final TestObjectInfoParser jsonParser = new TestObjectInfoParser();
    private CommunicationClient communicationClient;

    public static ServiceRegistry getDefaultContainer() {
        return defaultContainer;
    }

    public OperationEvents getOperationEvents() {
        return operationEvents;
    }

    public TestObjectInfoParser getJsonParser() {
        return jsonParser;
    }

    public synchronized CommunicationClient getCommunicationClient() {
        if (communicationClient == null) {
            communicationClient = new CommunicationClient();
        }
        return communicationClient;
    }

    /**
     * Replaces the client; the SDK's senders take the container's client on each call.
     */
    public synchronized void setCommunicationClient(CommunicationClient communicationClient) {
        this.communicationClient = communicationClient;
    }
}
