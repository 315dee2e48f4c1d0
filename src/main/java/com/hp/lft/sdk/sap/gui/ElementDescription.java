/*
 * Base of the SAP GUI description builders. Its self-typed Init lets chained setters return the
 * concrete builder, and build() here gives a description with no properties.
 */
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.PropertiesDescription;

/**
 * The base of the SAP GUI element descriptions.
 */
public class ElementDescription extends PropertiesDescription {

	public ElementDescription() {}

	protected ElementDescription(Init<?> builder) {
	}

	protected static abstract class Init<T extends ElementDescription.Init<T>> {
		protected abstract T self();

		public ElementDescription build() {
			return new ElementDescription(this);
		}
	}
}
