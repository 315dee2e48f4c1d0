package com.nortebex.dsi.dataengine.utilities;

/**
 * The direction of a parameter.
 */
public enum ParameterType {
    INPUT,
    OUTPUT
}
