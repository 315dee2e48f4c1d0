/*
 * Converts tree selection modes to the engine's camel-case names and back. The reverse lookup
 * reuses the forward conversion, so the two directions always agree.
 */
package com.hp.lft.sdk.internal.sap.gui;

import com.hp.lft.sdk.internal.StringUtils;
import com.hp.lft.sdk.sap.gui.TreeSelectionMode;

/**
 * The engine's names of the tree selection modes ("SingleNode", "MultipleItem", ...), both ways.
 */
public class TreeSelectionModeConvertor {

    public static String selectionModeToString(TreeSelectionMode mode) {
        return StringUtils.convertEnumValueToCamelCaseString(mode);
    }

    public static TreeSelectionMode stringToSelectionMode(String mode) {
        // Linear scan over the four values; "MultipleItem" matches MULTIPLE_ITEM because its
        // converted name is equal. Matching is case-sensitive, and null or an unknown name ends in
        // IllegalArgumentException.
        for (TreeSelectionMode selectionMode : TreeSelectionMode.values()) {
            if (selectionModeToString(selectionMode).equals(mode)) {
                return selectionMode;
            }
        }
        throw new IllegalArgumentException("Unknown tree selection mode " + mode);
    }
}
