package com.hp.lft.sdk.web;

/**
 * Describes a web element.
 */
public class WebElementDescription extends WebBaseDescription
{
    /**
     * Initiates an empty description.
     */
    public WebElementDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected WebElementDescription(Init<?> init)
    {
        super(init);
    }

    /**
     * Builder state of the description.
     */
    protected static abstract class Init<T extends Init<T>> extends WebBaseDescription.Init<T>
    {
        @Override
        public WebElementDescription build()
        {
            return new WebElementDescription(this);
        }
    }
}
