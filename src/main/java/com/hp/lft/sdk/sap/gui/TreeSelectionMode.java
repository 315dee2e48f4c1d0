package com.hp.lft.sdk.sap.gui;

/**
 * What a SAP GUI tree lets the user select: one node or several, one item or several.
 */
public enum TreeSelectionMode {
	SINGLE_NODE,
	MULTIPLE_NODE,
	SINGLE_ITEM,
	MULTIPLE_ITEM
}
