/*
 * Describes a mobile application by three string properties, identifier, name and version, stored
 * under those keys with insertValue and read back with getValueAs. Values come from the public
 * setters or from the fluent Builder, whose fields the protected constructor copies in through the
 * same setters.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.PropertiesDescription;

public class ApplicationDescription extends PropertiesDescription{
	public ApplicationDescription() {}
	
	protected ApplicationDescription(Init<?> builder) 
	{
		setIdentifier(builder.identifier);
		setName(builder.name);
		setVersion(builder.version);
	}
	
	public static class Builder extends Init<Builder>
	{
		@Override
		protected Builder self() 
		{
			return this;
		}
	}
	
	/**
	 * Self-typed base: each chained setter returns self(), so a subclass builder keeps its own
	 * type through the chain and can add setters without casts.
	 */
	protected abstract static class Init<T extends Init<T>> 
	{
		private String identifier;
		private String name;
		private String version;
		
		protected abstract T self();
		
		public ApplicationDescription build() 
		{
			return new ApplicationDescription(this);
		}

		public T identifier(String identifier) 
		{
			this.identifier = identifier;
			return self();
		}
		
		public T name(String name) 
		{
			this.name = name;
			return self();
		}
		
		public T version(String version) 
		{
			this.version = version;
			return self();
		}
	}
	
	// Application Identifier
	public void setIdentifier(String identifier)
	{
		insertValue("identifier", identifier);
	}

	public String getIdentifier()
	{
		return getValueAs("identifier");
	}
	
	// Application Name
	public void setName(String name)
	{
		insertValue("name", name);
	}

	public String getName()
	{
		return getValueAs("name");
	}
	
	// Application Version
	public void setVersion(String version)
	{
		insertValue("version", version);
	}

	public String getVersion()
	{
		return getValueAs("version");
	}
}
