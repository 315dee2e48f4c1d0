package com.hp.lft.sdk;

/**
 * The browser type asked for is not installed on the automation engine's machine.
 */
public class ReplayBrowserNotInstalledException extends GeneralReplayException {

    public ReplayBrowserNotInstalledException() {
        this("The browser is not installed");
    }

    public ReplayBrowserNotInstalledException(String message) {
        super(message);
    }
}
