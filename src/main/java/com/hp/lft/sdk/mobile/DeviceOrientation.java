package com.hp.lft.sdk.mobile;

/**
 * The orientation of a device's screen; LANDSCAPE is the right-hand landscape.
 */
public enum DeviceOrientation {
    PORTRAIT,
    LANDSCAPE,
    LANDSCAPE_LEFT
}
