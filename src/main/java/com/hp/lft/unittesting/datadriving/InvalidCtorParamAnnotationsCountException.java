package com.hp.lft.unittesting.datadriving;

/**
 * The public constructor of a data-driven test class does not have one {@link ALM}-named parameter per data column.
 */
public class InvalidCtorParamAnnotationsCountException extends DataSourceException {

    private static final long serialVersionUID = 1L;
}
