package com.hp.lft.sdk.internal;

/**
 * Base of the operations without parameters.
 */
public abstract class ActionHelper implements LftAction {
}
