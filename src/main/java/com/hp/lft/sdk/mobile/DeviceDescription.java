/*
 * Describes a mobile device by its id and name, stored under the keys "id" and "name" in the
 * inherited property store. The Builder collects both values, and build() passes them to the
 * protected constructor, which writes them with the same setters a caller would use.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.PropertiesDescription;

public class DeviceDescription extends PropertiesDescription {
	public DeviceDescription() {}
	
	protected DeviceDescription(Init<?> builder) 
	{
		setId(builder.id);
		setName(builder.name);
	}
	
	public static class Builder extends Init<Builder>
	{
		@Override
		protected Builder self() 
		{
			return this;
		}
	}
	
	protected abstract static class Init<T extends Init<T>> 
	{
		private String id;
		private String name;
		
		protected abstract T self();
		
		public DeviceDescription build() 
		{
			return new DeviceDescription(this);
		}

		public T id(String id) 
		{
			this.id = id;
			return self();
		}
		
		public T name(String name) 
		{
			this.name = name;
			return self();
		}
	}
	
	// Id of device
	public void setId(String id)
	{
		insertValue("id", id);
	}

	public String getId()
	{
		return getValueAs("id");
	}

	// Name of device
	public void setName(String name)
	{
		insertValue("name", name);
	}

	public String getName()
	{
		return getValueAs("name");
	}
}
