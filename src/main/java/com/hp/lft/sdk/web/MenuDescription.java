package com.hp.lft.sdk.web;

import com.hp.lft.sdk.internal.StringArrayProperty;

/**
 * Describes the set of properties that uniquely identify a web menu element
 */
public class MenuDescription extends WebElementDescription
{
    /**
     * Initiates an empty description.
     */
    public MenuDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected MenuDescription(Init<?> init)
    {
        // The items array is set before the count. The two are stored as independent properties
        // and are not checked against each other.
        super(init);
        this.setTopLevelMenuItems(init.topLevelMenuItems);
        this.setTopLevelMenuItemsCount(init.topLevelMenuItemsCount);
    }

    /**
     * Adds the <i>top level items count</i> property to the description<br>
     * The property's value represents how many top level items the menu has
     * @param topLevelMenuItemsCount how many top level items the menu has to match
     */
    public void setTopLevelMenuItemsCount(Integer topLevelMenuItemsCount)
    {
        insertValue("top level items count", topLevelMenuItemsCount);
    }

    /**
     * Retrieves the <i>top level items count</i> property.
     * @return how many top level items the menu has
     */
    public Integer getTopLevelMenuItemsCount()
    {
        return (Integer) getValueAs("top level items count");
    }

    /**
     * Adds the <i>top level items</i> property to the description<br>
     * The property's value represents the top-level items in the menu
     * @param topLevelMenuItems the top-level items array to match
     */
    public void setTopLevelMenuItems(String[] topLevelMenuItems)
    {
        // The items are joined with ";", so an entry containing ";" is ambiguous.
        insertValue("top level items", topLevelMenuItems!=null? new StringArrayProperty(topLevelMenuItems, ";") : null);
    }

    /**
     * Retrieves the <i>top level items</i> property.
     * @return the menu's top-level items
     */
    public String[] getTopLevelMenuItems()
    {
        StringArrayProperty items = (StringArrayProperty) getValueAs("top level items");
        return items!=null? items.getInnerArray() : null;
    }

    /**
     * Builder state for the menu properties. The array reference is kept as given.
     */
    protected static abstract class Init<T extends Init<T>> extends WebElementDescription.Init<T>
    {
        private String[] topLevelMenuItems;
        private Integer topLevelMenuItemsCount;

        @Override
        public MenuDescription build()
        {
            return new MenuDescription(this);
        }

        /**
         * Adds the <i>top level items count</i> property to the description<br>
         * The property's value represents how many top level items the menu has
         * @param topLevelMenuItemsCount how many top level items the menu has to match
         * @return the builder with the property included
         */
        public T topLevelMenuItemsCount(Integer topLevelMenuItemsCount)
        {
            this.topLevelMenuItemsCount = topLevelMenuItemsCount;
            return self();
        }

        /**
         * Adds the <i>top level items</i> property to the description<br>
         * The property's value represents the top-level items in the menu
         * @param topLevelMenuItems the top-level items array to match
         * @return the builder with the property included
         */
        public T topLevelMenuItems(String[] topLevelMenuItems)
        {
            this.topLevelMenuItems = topLevelMenuItems;
            return self();
        }
    }

    /**
     * The concrete builder for menu descriptions.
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
