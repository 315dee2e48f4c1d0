package com.hp.lft.sdk.mobile;

/**
 * Marks the mobile user-interface objects.
 */
public interface UiObjectBase {
}
