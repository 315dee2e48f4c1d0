package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StringProperty;

/**
 * Describes the set of properties that uniquely identify a web frame
 */
public class FrameDescription extends WebBaseDescription
{
    /**
     * Initiates an empty description.
     */
    public FrameDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected FrameDescription(Init<?> init)
    {
        // The base properties are set first, then url and text. A null builder field passes null
        // on to insertValue.
        super(init);
        this.setURL(init.url);
        this.setText(init.text);
    }

    /**
     * Adds the <i>URL</i> property to the description<br>
     * The property's value represents the frame's URL.
     * @param url the frame's URL to match as a string property
     */
    public void setURL(StringProperty url)
    {
        insertValue("url", url);
    }

    /**
     * Adds the <i>URL</i> property to the description<br>
     * The property's value represents the frame's URL.
     * @param url the frame's URL to match
     */
    public void setURL(String url)
    {
        // A null string passes on as a null property rather than a StringProperty that wraps null.
        setURL(url != null? new StringProperty(url) : null);
    }

    /**
     * Retrieves the <i>URL</i> property.
     * @return the frame's URL property
     */
    public StringProperty getURL()
    {
        return getValueAsStringProperty("url");
    }

    /**
     * Adds the <i>text</i> property to the description<br>
     * The property's value represents the frame's page text.
     * @param text the frame's page text to match as a string property
     */
    public void setText(StringProperty text)
    {
        insertValue("text", text);
    }

    /**
     * Adds the <i>text</i> property to the description<br>
     * The property's value represents the frame's page text.
     * @param text the frame's page text to match
     */
    public void setText(String text)
    {
        setText(text != null? new StringProperty(text) : null);
    }

    /**
     * Retrieves the <i>text</i> property.
     * @return the frame's page text property
     */
    public StringProperty getText()
    {
        return getValueAsStringProperty("text");
    }

    /**
     * Builder state for the frame properties. The self-typed parameter keeps the fluent calls
     * returning the concrete builder type.
     */
    protected static abstract class Init<T extends Init<T>> extends WebBaseDescription.Init<T>
    {
        private StringProperty url;
        private StringProperty text;

        @Override
        public FrameDescription build()
        {
            return new FrameDescription(this);
        }

        /**
         * Adds the <i>URL</i> property to the description<br>
         * The property's value represents the frame's URL.
         * @param url the frame's URL to match
         * @return the builder with the property included
         */
        public T url(String url)
        {
            // Plain strings are wrapped into a StringProperty here, so build() always passes
            // StringProperty values to the description.
            this.url = url != null? new StringProperty(url) : null;
            return self();
        }

        /**
         * Adds the <i>URL</i> property to the description<br>
         * The property's value represents the frame's URL.
         * @param url the frame's URL to match as a string property
         * @return the builder with the property included
         */
        public T url(StringProperty url)
        {
            this.url = url;
            return self();
        }

        /**
         * Adds the <i>text</i> property to the description<br>
         * The property's value represents the frame's page text.
         * @param text the frame's page text to match
         * @return the builder with the property included
         */
        public T text(String text)
        {
            this.text = text != null? new StringProperty(text) : null;
            return self();
        }

        /**
         * Adds the <i>text</i> property to the description<br>
         * The property's value represents the frame's page text.
         * @param text the frame's page text to match as a string property
         * @return the builder with the property included
         */
        public T text(StringProperty text)
        {
            this.text = text;
            return self();
        }
    }

    /**
     * The concrete builder whose self() closes the generic recursion.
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
