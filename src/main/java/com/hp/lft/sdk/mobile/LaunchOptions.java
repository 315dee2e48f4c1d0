package com.hp.lft.sdk.mobile;

/**
 * How an application is launched on a device: installed first, or restarted.
 */
public enum LaunchOptions {
    INSTALL,
    RESTART
}
