/*
 * Describes an SAP GUI tree control by five properties on top of those from ElementDescription:
 * tree type, selection mode, enabled state, selected item and selected node. Enum values go
 * through the converter classes to a string before storage and are parsed back on read, and item
 * and node paths are wrapped in StringProperty. The Builder gathers values, and build() hands them
 * to the protected constructor, which applies the parent's values through super and then calls
 * each setter.
 */
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.StringProperty;
import com.hp.lft.sdk.internal.sap.gui.TreeSelectionModeConvertor;
import com.hp.lft.sdk.internal.sap.gui.TreeTypeConvertor;

public class TreeViewDescription extends ElementDescription {

	public TreeViewDescription() {}

	protected TreeViewDescription(Init<?> builder) {
		super(builder);

		setTreeType(builder.treeType);
		setSelectionMode(builder.selectionMode);
		setEnabled(builder.isEnabled);
		setSelectedItem(builder.selectedItem);
		setSelectedNode(builder.selectedNode);
	}

	// ==================== Selected Item ================================
	public void setSelectedItem(String selectedItemPath)
	{
		// Wraps a plain path in StringProperty so both overloads store the same type under
		// "SelectedItem"; a null path is passed on as null rather than wrapped.
		setSelectedItem(selectedItemPath == null ? null : new StringProperty(selectedItemPath));
	}
	
	public void setSelectedItem(StringProperty rePatternSelectedItem)
	{
		insertValue("SelectedItem", rePatternSelectedItem);
	}

	public StringProperty getSelectedItem()
	{
		return getValueAsStringProperty("SelectedItem");
	}

	// ==================== Selected Node ================================
	public void setSelectedNode(String selectedNodePath)
	{
		setSelectedNode(selectedNodePath == null ? null : new StringProperty(selectedNodePath));
	}
	
	public void setSelectedNode(StringProperty rePatternSelectedNode)
	{
		insertValue("SelectedNode", rePatternSelectedNode);
	}

	public StringProperty getSelectedNode()
	{
		return getValueAsStringProperty("SelectedNode");
	}

	// ==================== Tree Type ================================
	public void setTreeType(TreeType type)
	{
		// The converter maps the enum to its string form; a null type is written as null and never
		// reaches the converter.
		insertValue("TreeType", type == null ? null : TreeTypeConvertor.treeTypeToString(type));
	}

	public TreeType getTreeType()
	{
		String type = getValueAs("TreeType");
		// The null check comes before parsing, so an unset property returns null instead of being
		// handed to the converter.
		return type == null ? null : TreeTypeConvertor.stringToTreeType(type);
	}

	// ==================== Selection Mode ================================
	public void setSelectionMode(TreeSelectionMode mode)
	{
		insertValue("SelectionMode", mode == null ? null : TreeSelectionModeConvertor.selectionModeToString(mode));
	}

	public TreeSelectionMode getSelectionMode()
	{
		String mode = getValueAs("SelectionMode");
		return mode == null ? null : TreeSelectionModeConvertor.stringToSelectionMode(mode);
	}

	// ==================== Enabled ================================
	public void setEnabled(Boolean enabled)
	{
		insertValue("Enabled", enabled);
	}

	public Boolean isEnabled()
	{
		return getValueAs("Enabled");
	}

	// ==================== Builder ================================
	public static class Builder extends TreeViewDescription.Init<TreeViewDescription.Builder> {
		protected TreeViewDescription.Builder self() {
			return this;
		}
	}

	/**
	 * Holds the values until build(). The String overloads of selectedItem and selectedNode wrap
	 * their argument exactly as the description's setters do, so either form leaves a
	 * StringProperty, or null, in the field.
	 */
	protected static abstract class Init<T extends TreeViewDescription.Init<T>> extends ElementDescription.Init<T> {
		private TreeType treeType;
		private TreeSelectionMode selectionMode;
		private Boolean isEnabled;
		private StringProperty selectedItem;
		private StringProperty selectedNode;

		public TreeViewDescription build() {
			return new TreeViewDescription(this);
		}

		public T enabled(Boolean isEnabled) {
			this.isEnabled = isEnabled;
			return self();
		}

		public T treeType(TreeType treeType) {
			this.treeType = treeType;
			return self();
		}

		public T selectionMode(TreeSelectionMode selectionMode) {
			this.selectionMode = selectionMode;
			return self();
		}

		public T selectedItem(String selectedItem) {
			this.selectedItem = selectedItem == null ? null : new StringProperty(selectedItem);
			return self();
		}

		public T selectedItem(StringProperty selectedItem) {
			this.selectedItem = selectedItem;
			return self();
		}

		public T selectedNode(String selectedNode) {
			this.selectedNode = selectedNode == null ? null : new StringProperty(selectedNode);
			return self();
		}

		public T selectedNode(StringProperty selectedNode) {
			this.selectedNode = selectedNode;
			return self();
		}
	}
}
