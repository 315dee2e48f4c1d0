package com.hp.lft.sdk;

/**
 * Identifies a test object in the application by its properties.
 */
public interface Description {
}
