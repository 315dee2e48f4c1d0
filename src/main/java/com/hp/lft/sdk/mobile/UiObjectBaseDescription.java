/*
 * Base of the mobile description builders. Each Init subclass names itself as T, so chained
 * setters return the concrete builder, and build() here gives a description with no properties
 * set.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.PropertiesDescription;

/**
 * The base of the mobile user-interface object descriptions.
 */
public class UiObjectBaseDescription extends PropertiesDescription {
	public UiObjectBaseDescription() {}

	protected UiObjectBaseDescription(Init<?> builder) {
	}

	protected abstract static class Init<T extends Init<T>> {
		protected abstract T self();

		public UiObjectBaseDescription build() {
			return new UiObjectBaseDescription(this);
		}
	}
}
