package com.hp.lft.sdk.internal;

/**
 * How a test object reaches its runtime object: each operation or property that the SDK does not
 * itself hold is asked of the automation engine.
 */
public enum RuntimeAccessMode {
    ACCESS_ON_UNKNOWN_OPERATION_OR_PROPERTY
}
