/*
 * Converts tree types to the engine's camel-case names and back, with the reverse lookup built on
 * the forward conversion.
 */
package com.hp.lft.sdk.internal.sap.gui;

import com.hp.lft.sdk.internal.StringUtils;
import com.hp.lft.sdk.sap.gui.TreeType;

/**
 * The engine's names of the tree types ("Simple", "List", "Column"), both ways.
 */
public class TreeTypeConvertor {

    public static String treeTypeToString(TreeType type) {
        return StringUtils.convertEnumValueToCamelCaseString(type);
    }

    public static TreeType stringToTreeType(String type) {
        // Scans the three values for an exact, case-sensitive match, such as "Column" for COLUMN;
        // null or any other name throws IllegalArgumentException.
        for (TreeType treeType : TreeType.values()) {
            if (treeTypeToString(treeType).equals(type)) {
                return treeType;
            }
        }
        throw new IllegalArgumentException("Unknown tree type " + type);
    }
}
