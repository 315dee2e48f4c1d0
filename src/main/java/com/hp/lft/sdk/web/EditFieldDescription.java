package com.hp.lft.sdk.web;

/**
 * Describes the set of properties that uniquely identify a web edit-field element
 */
public class EditFieldDescription extends FormFieldDescription
{
    /**
     * Initiates an empty description.
     */
    public EditFieldDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected EditFieldDescription(Init<?> init)
    {
        super(init);
        this.setValue(init.value);
    }

    /**
     * Adds the <i>value</i> property to the description<br>
     * The property's value represents the field's text.
     * @param value the field's text to match
     */
    public void setValue(String value)
    {
        insertValue("value", value);
    }

    /**
     * Retrieves the <i>value</i> property.
     * @return the field's text
     */
    public String getValue()
    {
        return getValueAs("value");
    }

    /**
     * Builder state for the edit-field properties.
     */
    protected static abstract class Init<T extends Init<T>> extends FormFieldDescription.Init<T>
    {
        private String value;

        @Override
        public EditFieldDescription build()
        {
            return new EditFieldDescription(this);
        }

        /**
         * Adds the <i>value</i> property to the description.
         * @param value the field's text to match
         * @return the builder with the property included
         */
        public T value(String value)
        {
            this.value = value;
            return self();
        }
    }

    /**
     * The concrete builder for edit-field descriptions.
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
