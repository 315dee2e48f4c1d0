package com.hp.lft.sdk;

import com.hp.lft.sdk.internal.CommunicationClient;

import engine.StandInEngine;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

/**
 * The stand-in automation engine that the SDK's tests share: started once, on a free port, offering
 * Chrome and Firefox only, and the devices of stubs/engine/mobile-lab.json.
 */
public class TestEngine {
    private static StandInEngine engine;

    public static synchronized StandInEngine start() throws IOException {
        if (engine == null) {
            engine = new StandInEngine(0, Set.of("Chrome", "Firefox")).withMobileLab(Path.of("stubs/engine/mobile-lab.json")).start();
            System.setProperty(CommunicationClient.ADDRESS_PROPERTY, "localhost:" + engine.getPort());
        }
        return engine;
    }
}
