package com.hp.lft.sdk.sap.gui;

/**
 * A node of a SAP GUI tree view, named by its path in the tree.
 */
public class TreeViewNode {
	private final String path;

	public TreeViewNode(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return path;
	}
}
