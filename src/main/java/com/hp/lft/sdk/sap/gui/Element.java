package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.TestObject;

/**
 * A SAP GUI element.
 */
public interface Element extends TestObject {
}
