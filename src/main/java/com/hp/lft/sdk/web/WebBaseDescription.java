package com.hp.lft.sdk.web;

/**
 * The base of the web descriptions.
 */
public class WebBaseDescription extends BrowserDescription
{
    /**
     * Initiates an empty description.
     */
    public WebBaseDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected WebBaseDescription(Init<?> init)
    {
        super(init);
    }

    /**
     * Builder state of the description.
     */
    protected static abstract class Init<T extends Init<T>> extends BrowserDescription.Init<T>
    {
        @Override
        public WebBaseDescription build()
        {
            return new WebBaseDescription(this);
        }
    }
}
