package com.hp.lft.sdk.web;

import com.hp.lft.sdk.PropertiesDescription;

/**
 * Describes the browsers to attach to or list. The web descriptions extend it, so the page that a
 * browser shows can describe the browser too.
 */
public class BrowserDescription extends PropertiesDescription
{
    /**
     * Initiates an empty description, which matches every open browser.
     */
    public BrowserDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected BrowserDescription(Init<?> init)
    {
        this.setType(init.type);
    }

    /**
     * Adds the <i>type</i> property to the description: the browser's type.
     * @param type the browser type to match
     */
    public void setType(BrowserType type)
    {
        insertValue("type", type != null? type.getBrowserTypeString() : null);
    }

    /**
     * Retrieves the <i>type</i> property.
     * @return the browser type, or null when it is not set
     */
    public BrowserType getType()
    {
        String type = getValueAs("type");
        for (BrowserType browserType : BrowserType.values())
        {
            if (browserType.getBrowserTypeString().equals(type))
            {
                return browserType;
            }
        }
        return null;
    }

    /**
     * The root of the description builders.
     */
    protected static abstract class Init<T extends Init<T>>
    {
        private BrowserType type;

        protected abstract T self();

        public BrowserDescription build()
        {
            return new BrowserDescription(this);
        }

        /**
         * Adds the <i>type</i> property to the description.
         * @param type the browser type to match
         * @return the builder with the property included
         */
        public T type(BrowserType type)
        {
            this.type = type;
            return self();
        }
    }

    /**
     * The concrete builder for browser descriptions.
     */
    public static class Builder extends Init<Builder>
    {
        @Override
        protected Builder self()
        {
            return this;
        }
    }
}
