package com.nortebex.dsi.dataengine.utilities;

/**
 * Whether a parameter or column takes NULL.
 */
public enum Nullable {
    NO_NULLS,
    NULLABLE,
    UNKNOWN
}
