package com.hp.lft.sdk;

/**
 * An object of the application under test, reached through the automation engine.
 */
public interface TestObject {
    Description getDescription();

    TestObject getParent();

    String getDisplayName();
}
