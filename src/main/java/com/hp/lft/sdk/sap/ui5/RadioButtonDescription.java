/*
 * Extends the web button description with a checked state and a read-only flag. Checked is kept as
 * the string "on" or "off" under the key "state", while read-only is stored as a Boolean under
 * "readonly".
 */
package com.hp.lft.sdk.sap.ui5;

public class RadioButtonDescription extends com.hp.lft.sdk.web.ButtonDescription {
	public RadioButtonDescription() {}

	protected RadioButtonDescription(Init<?> builder) {
		super(builder);
		setChecked(builder.checked);
		setReadOnly(builder.readOnly);
	}
	
	// Stored as "on" / "off"; null clears the state
	public void setChecked(Boolean checked)
	{
		insertValue("state", checked == null ? null : (checked ? "on" : "off"));
	}

	// Unchecked (return false), checked (return true), no state set (return null)
	public Boolean isChecked()
	{
		String state = getValueAs("state");
		// The comparison ignores case, so a stored "ON" reads as true, and any other non-null
		// text, not only "off", reads as false.
		return state == null ? null : state.equalsIgnoreCase("on");
	}

	public void setReadOnly(Boolean readonly)
	{
		insertValue("readonly", readonly);
	}

	public Boolean isReadOnly()
	{
		return getValueAs("readonly");
	}

	protected static abstract class Init<T extends Init<T>> extends com.hp.lft.sdk.web.ButtonDescription.Init<T> {
		private Boolean checked;
		private Boolean readOnly;

		public RadioButtonDescription build() {
			return new RadioButtonDescription(this);
		}

		public T checked(Boolean checked) {
			this.checked = checked;
			return self();
		}

		public T readOnly(Boolean readonly) {
			this.readOnly = readonly;
			return self();
		}

	}

	public static class Builder extends Init<Builder> {
		@Override
		protected Builder self() {
			return this;
		}
	}
}
