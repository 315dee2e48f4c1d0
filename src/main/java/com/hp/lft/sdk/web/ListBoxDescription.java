package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StringProperty;
import com.hp.lft.sdk.internal.StringArrayProperty;

/**
 * Describes the set of properties that uniquely identify a web list-box element
 */
public class ListBoxDescription extends FormFieldDescription
{
    /**
     * Initiates an empty description.
     */
    public ListBoxDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected ListBoxDescription(Init<?> init)
    {
        // The base class fills its properties first. Each setter below takes the builder's value
        // as is, including null.
        super(init);
        this.setValue(init.value);
        this.setDefaultValue(init.defaultValue);
        this.setEnabled(init.isEnabled);
        this.setMultiple(init.isMultiple);
        this.setVisibleItemsCount(init.visibleItemsCount);
        this.setItems(init.items);
        this.setSelectedItems(init.selectedItems);
        this.setItemsCount(init.count);
    }

    /**
     * Adds the <i>value</i> property to the description<br>
     * The property's value represents the list-box's currently selected items
     * @param value the list-box's currently selected items to match as a string property
     */
    public void setValue(StringProperty value)
    {
        insertValue("value", value);
    }

    /**
     * Adds the <i>value</i> property to the description<br>
     * The property's value represents the list-box's currently selected items
     * @param value the list-box's currently selected items to match
     */
    public void setValue(String value)
    {
        setValue(value != null? new StringProperty(value) : null);
    }

    /**
     * Retrieves the <i>value</i> property.
     * @return the list-box's currently selected items property
     */
    public StringProperty getValue()
    {
        return getValueAsStringProperty("value");
    }

    /**
     * Adds the <i>default value</i> property to the description<br>
     * The property's value represents the list-box's default items
     * @param defaultValue the list-box's default items to match as a string property
     */
    public void setDefaultValue(StringProperty defaultValue)
    {
        insertValue("default value", defaultValue);
    }

    /**
     * Adds the <i>default value</i> property to the description<br>
     * The property's value represents the list-box's default items
     * @param defaultValue the list-box's default items to match
     */
    public void setDefaultValue(String defaultValue)
    {
        setDefaultValue(defaultValue != null? new StringProperty(defaultValue) : null);
    }

    /**
     * Retrieves the <i>default value</i> property.
     * @return the list-box's default items property
     */
    public StringProperty getDefaultValue()
    {
        return getValueAsStringProperty("default value");
    }

    /**
     * Adds the <i>enabled</i> property to the description<br>
     * The property's value represents whether the list-box is enabled/disabled
     * @param enabled whether the list-box is enabled/disabled to match
     */
    public void setEnabled(Boolean enabled)
    {
        // Stored inverted, as the native "disabled" flag: enabled true becomes 0 and false becomes
        // 1. Null leaves the value as null.
        Integer disabledNativeInt = null;
        if(enabled != null)
        {
            disabledNativeInt = enabled ? 0 : 1;
        }
        insertValue("disabled", disabledNativeInt);
    }

    /**
     * Retrieves the <i>enabled</i> property.
     * @return whether the list-box is enabled/disabled property
     */
    public Boolean isEnabled()
    {
        Integer disabled = (Integer)getValueAs("disabled");
        // Reverses the inversion: only 0 reads back as enabled, and any other stored integer reads
        // as disabled.
        return disabled != null? (disabled == 0) : null;
    }

    /**
     * Adds the <i>multiple</i> property to the description<br>
     * The property's value represents whether the list-box allows multiple selection.
     * @param multiple whether the list-box allows multiple selection to match
     */
    public void setMultiple(Boolean multiple)
    {
        insertValue("multiple", multiple);
    }

    /**
     * Retrieves the <i>multiple</i> property.
     * @return whether the list-box allows multiple selection.
     */
    public Boolean isMultiple()
    {
        return (Boolean)getValueAs("multiple");
    }

    /**
     * Adds the <i>visible items</i> property to the description<br>
     * The property's value represents how many items appears at once in the list-box at any given time
     * @param visibleItemsCount how many items appears at once in the list-box at any given time to match
     */
    public void setVisibleItemsCount(Integer visibleItemsCount)
    {
        insertValue("visible items", visibleItemsCount);
    }

    /**
     * Retrieves the <i>visible items</i> property.
     * @return how many items appears at once in the list-box at any given time property
     */
    public Integer getVisibleItemsCount()
    {
        return (Integer)getValueAs("visible items");
    }

    /**
     * Adds the <i>all items</i> property to the description<br>
     * The property's value represents all of the items in the list-box
     * @param items the items array to match
     */
    public void setItems(String[] items)
    {
        // The array is joined using ";" as the separator, so an item that itself contains ";"
        // cannot be told apart from two items.
        insertValue("all items", items != null? new StringArrayProperty(items, ";") : null);
    }

    /**
     * Retrieves the <i>all items</i> property.
     * @return the list-box's items
     */
    public String[] getItems()
    {
        StringArrayProperty items = (StringArrayProperty)getValueAs("all items");
        return items != null? items.getInnerArray() : null;
    }

    /**
     * Adds the <i>selected items</i> property to the description<br>
     * The property's value represents the selected items in the list-box
     * @param items the selected items array to match
     */
    public void setSelectedItems(String[] items)
    {
        // Stored under "selection" with the same ";"-separated form used for "all items".
        insertValue("selection", items != null? new StringArrayProperty(items, ";") : null);
    }

    /**
     * Retrieves the <i>selected items</i> property.
     * @return the list-box's selected items
     */
    public String[] getSelectedItems()
    {
        StringArrayProperty items = (StringArrayProperty)getValueAs("selection");
        return items != null? items.getInnerArray() : null;
    }

    /**
     * Adds the <i>items count</i> property to the description<br>
     * The property's value represents how many items the list-box has
     * @param count how many items the list-box has to match
     */
    public void setItemsCount(Integer count)
    {
        insertValue("items count", count);
    }

    /**
     * Retrieves the <i>items count</i> property.
     * @return how many items the list-box has
     */
    public Integer getItemsCount()
    {
        return (Integer)getValueAs("items count");
    }

    /**
     * Builder state for the list-box properties. The arrays are kept by reference until build()
     * runs.
     */
    protected static abstract class Init<T extends Init<T>> extends FormFieldDescription.Init<T>
    {
        private StringProperty value;
        private StringProperty defaultValue;
        private Boolean isEnabled;
        private Boolean isMultiple;
        private Integer visibleItemsCount;
        private String[] items;
        private String[] selectedItems;
        private Integer count;

        @Override
        public ListBoxDescription build()
        {
            return new ListBoxDescription(this);
        }

        /**
         * Adds the <i>value</i> property to the description<br>
         * The property's value represents the list-box's currently selected items
         * @param value the list-box's currently selected items to match
         * @return the builder with the property included
         */
        public T value(String value)
        {
            this.value = value != null? new StringProperty(value) : null;
            return self();
        }

        /**
         * Adds the <i>value</i> property to the description<br>
         * The property's value represents the list-box's currently selected items
         * @param value the list-box's currently selected items to match as a string property
         * @return the builder with the property included
         */
        public T value(StringProperty value)
        {
            this.value = value;
            return self();
        }

        /**
         * Adds the <i>default value</i> property to the description<br>
         * The property's value represents the list-box's default items
         * @param defaultValue the list-box's default items to match
         * @return the builder with the property included
         */
        public T defaultValue(String defaultValue)
        {
            this.defaultValue = defaultValue != null? new StringProperty(defaultValue) : null;
            return self();
        }

        /**
         * Adds the <i>default value</i> property to the description<br>
         * The property's value represents the list-box's default items
         * @param defaultValue the list-box's default items to match as a string property
         * @return the builder with the property included
         */
        public T defaultValue(StringProperty defaultValue)
        {
            this.defaultValue = defaultValue;
            return self();
        }

        /**
         * Adds the <i>enabled</i> property to the description<br>
         * The property's value represents whether the list-box is enabled/disabled
         * @param enabled whether the list-box is enabled/disabled to match
         * @return the builder with the property included
         */
        public T enabled(Boolean enabled)
        {
            isEnabled = enabled;
            return self();
        }

        /**
         * Adds the <i>multiple</i> property to the description<br>
         * The property's value represents whether the list-box allows multiple selection.
         * @param multipe whether the list-box allows multiple selection to match
         * @return the builder with the property included
         */
        public T multiple(Boolean multipe)
        {
            // The parameter name is spelled as it stands; it sets the multiple-selection flag.
            isMultiple = multipe;
            return self();
        }

        /**
         * Adds the <i>visible items</i> property to the description<br>
         * The property's value represents how many items appears at once in the list-box
         * @param visibleItemsCount how many items appears at once in the list-box at any given time to match
         * @return the builder with the property included
         */
        public T visibleItemsCount(Integer visibleItemsCount)
        {
            this.visibleItemsCount = visibleItemsCount;
            return self();
        }

        /**
         * Adds the <i>all items</i> property to the description<br>
         * The property's value represents all of the items in the list-box
         * @param items the items array to match
         * @return the builder with the property included
         */
        public T items(String[] items)
        {
            this.items = items;
            return self();
        }

        /**
         * Adds the <i>selected items</i> property to the description<br>
         * The property's value represents the selected items in the list-box
         * @param selectedItems the selected items array to match
         * @return the builder with the property included
         */
        public T selectedItems(String[] selectedItems)
        {
            this.selectedItems = selectedItems;
            return self();
        }

        /**
         * Adds the <i>items count</i> property to the description<br>
         * The property's value represents how many items the list-box has
         * @param count how many items the list-box has to match
         * @return the builder with the property included
         */
        public T itemsCount(Integer count)
        {
            this.count = count;
            return self();
        }
    }

    /**
     * The concrete builder for list-box descriptions.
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
