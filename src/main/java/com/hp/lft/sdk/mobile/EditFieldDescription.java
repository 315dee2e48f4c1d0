/*
 * Extends the mobile UI object description with a text property stored under the key "text". Its
 * Init chains onto the parent builder, so the constructor first lets super(builder) apply the
 * inherited values and then adds the text.
 */
package com.hp.lft.sdk.mobile;

public class EditFieldDescription extends UiObjectBaseDescription 
{
	public EditFieldDescription() {}
	
	protected EditFieldDescription(EditFieldDescription.Init<?> builder)
	{
		super(builder);
		setText(builder.text);
	}
	
	protected abstract static class Init<T extends EditFieldDescription.Init<T>> extends UiObjectBaseDescription.Init<T> 
	{
		private String text;
		
		public EditFieldDescription build() 
		{
			return new EditFieldDescription(this);
		}
		
		public T text(String text)
		{
			this.text = text;
			return self();
		}
	}
	
	public static class Builder extends EditFieldDescription.Init<Builder>
	{
		@Override
		protected Builder self() 
		{
			return this;
		}
	}

	public void setText(String text)
	{
		insertValue("text", text);
	}

	public String getText()
	{
		return getValueAs("text");
	}
}
