/*
 * Converts integer codes to literal kinds by ordinal position, with -1 also meaning INVALID.
 */
package com.nortebex.dsi.ext.aetree;

import java.security.InvalidParameterException;

/**
 * Enum for the literal type for Literal syntax node.
 */
public enum LiteralType {
	APPROXIMATE_NUMERIC,
	BINARY,
	CHARACTER_STRING,
	DATA_TYPE,
	DATE,
	DECIMAL,
	TIME,
	TIMESTAMP,
	UNSIGNED_INTEGER,
	INTERVAL_YEAR,
	INTERVAL_YEAR_MONTH,
	INTERVAL_MONTH,
	INTERVAL_DAY,
	INTERVAL_DAY_HOUR,
	INTERVAL_DAY_MINUTE,
	INTERVAL_DAY_SECOND,
	INTERVAL_HOUR,
	INTERVAL_HOUR_MINUTE,
	INTERVAL_HOUR_SECOND,
	INTERVAL_MINUTE,
	INTERVAL_MINUTE_SECOND,
	INTERVAL_SECOND,
	INVALID;

	/**
	 * Cached once so that an array index equals an ordinal; reordering or inserting constants
	 * changes which code maps to which type.
	 */
	private static final LiteralType[] s_mappingTable = values();

	public static final LiteralType getType(int value) {
		LiteralType literalType = null;
		if (-1 == value) {
			literalType = LiteralType.INVALID;
		} else if (0 <= value && s_mappingTable.length > value) {
			literalType = s_mappingTable[value];
		} else {
			throw new InvalidParameterException();
		}
		return literalType;
	}
}
