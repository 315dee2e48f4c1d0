/*
 * Declares the operations on an SAP GUI tree control: activating and selecting nodes by path
 * string or node object, clicking columns and opening header menus by column name or index, and
 * reading the selection, selection mode and tree type. The annotations bind the interface to the
 * SAPGUI technology, the TreeView type name and TreeViewDescription as its default description
 * class.
 */
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

@Technology(TechnologyName = "SAPGUI")
@LeanFtType(TypeName = "TreeView")
@DefaultDescriptionClass(Type = TreeViewDescription.class)
public interface TreeView extends Element {
	
	void activateNode(String path) throws GeneralLeanFtException;
	void activateNode(TreeViewNode object) throws GeneralLeanFtException;
	
	void clickColumn(String columnName) throws GeneralLeanFtException;
	void clickColumn(int columnIndex) throws GeneralLeanFtException;
	
	void selectNode(String path) throws GeneralLeanFtException;
	void selectNode(TreeViewNode object) throws GeneralLeanFtException;
	
	void openContextMenu() throws GeneralLeanFtException;
	
	void openHeaderContextMenu(String columnName) throws GeneralLeanFtException;
	void openHeaderContextMenu(int columnIndex) throws GeneralLeanFtException;
	
	void selectMenuItemById(String menuItemId) throws GeneralLeanFtException;
	
	void pressEnter() throws GeneralLeanFtException;
	
	boolean isEnabled() throws GeneralLeanFtException;
	
	String getSelectedItem() throws GeneralLeanFtException;
	TreeViewNode getSelectedNode() throws GeneralLeanFtException;
	
	TreeSelectionMode getSelectionMode() throws GeneralLeanFtException;
	
	TreeType getTreeType() throws GeneralLeanFtException;
	
	TreeViewNode getNode(String path) throws GeneralLeanFtException;

	/**
	 * Takes varargs of Object, so path elements of mixed types can be passed in one call; the
	 * result is a String, the type taken by the path overloads of activateNode, selectNode and
	 * getNode.
	 */
	String buildNodePath(Object... pathElements) throws GeneralLeanFtException;
}
