package com.hp.lft.sdk.internal;

/**
 * When an operation's events are sent: always, or only when it fails.
 */
public enum ReportMode {
    ALWAYS,
    ON_ERROR_ONLY
}
