/*
 * Static tests that class a java.sql.Types code as a character or a binary type by comparing it
 * with fixed lists of constants.
 */
package com.nortebex.dsi.dataengine.utilities;

import java.sql.Types;

/**
 * Facts about the SQL types.
 */
public class TypeUtilities {

    /**
     * A code outside these six constants, such as CLOB, is not a character type.
     */
    public static boolean isCharacterType(short type) {
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
                || type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR;
    }

    public static boolean isBinaryType(short type) {
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
    }
}
