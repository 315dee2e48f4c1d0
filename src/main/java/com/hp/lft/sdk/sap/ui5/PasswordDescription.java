/*
 * Adds no properties of its own to the web EditField description; its Init and Builder exist only
 * so that build() returns a PasswordDescription instead of the parent type.
 */
package com.hp.lft.sdk.sap.ui5;

public class PasswordDescription extends com.hp.lft.sdk.web.EditFieldDescription 
{
	public PasswordDescription() {}
	
	protected PasswordDescription(PasswordDescription.Init<?> builder)
	{
		super(builder);
	}
	
	protected abstract static class Init<T extends PasswordDescription.Init<T>> extends com.hp.lft.sdk.web.EditFieldDescription.Init<T> 
	{
		public PasswordDescription build() 
		{
			return new PasswordDescription(this);
		}
	}
	
	public static class Builder extends PasswordDescription.Init<Builder>
	{
		@Override
		protected Builder self() 
		{
			return this;
		}
	}
}
