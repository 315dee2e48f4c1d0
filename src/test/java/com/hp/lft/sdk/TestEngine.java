package com.hp.lft.sdk;

import com.hp.lft.sdk.internal.CommunicationClient;

import engine.StandInEngine;

import java.io.IOException;
import java.util.Set;

/**
 * The stand-in automation engine that the SDK's tests share: started once, on a free port, offering
 * Chrome and Firefox only.
 */
public class TestEngine {
    private static StandInEngine engine;

    public static synchronized StandInEngine start() throws IOException {
        if (engine == null) {
            engine = new StandInEngine(0, Set.of("Chrome", "Firefox")).start();
            System.setProperty(CommunicationClient.ADDRESS_PROPERTY, "localhost:" + engine.getPort());
        }
        return engine;
    }
}
