package com.hp.lft.report;

/**
 * When the automation engine sends a snapshot with an operation; the engine takes the ordinal.
 */
public enum CaptureLevel {
    Off,
    OnError,
    All
}
