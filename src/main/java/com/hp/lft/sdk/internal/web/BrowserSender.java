package com.hp.lft.sdk.internal.web;

/**
 * Marks the sender of the browser factory's operations.
 */
public interface BrowserSender {
}
