package com.hp.lft.sdk.web;

/**
 * Describes a web form field.
 */
public class FormFieldDescription extends WebElementDescription
{
    /**
     * Initiates an empty description.
     */
    public FormFieldDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected FormFieldDescription(Init<?> init)
    {
        super(init);
    }

    /**
     * Builder state of the description.
     */
    protected static abstract class Init<T extends Init<T>> extends WebElementDescription.Init<T>
    {
        @Override
        public FormFieldDescription build()
        {
            return new FormFieldDescription(this);
        }
    }
}
