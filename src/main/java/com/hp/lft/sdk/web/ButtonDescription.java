package com.hp.lft.sdk.web;

/**
 * Describes a web button.
 */
public class ButtonDescription extends WebElementDescription
{
    /**
     * Initiates an empty description.
     */
    public ButtonDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected ButtonDescription(Init<?> init)
    {
        super(init);
    }

    /**
     * Builder state of the description.
     */
    protected static abstract class Init<T extends Init<T>> extends WebElementDescription.Init<T>
    {
        @Override
        public ButtonDescription build()
        {
            return new ButtonDescription(this);
        }
    }
}
