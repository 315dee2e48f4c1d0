package com.hp.lft.sdk.web;

import com.hp.lft.sdk.internal.StringArrayProperty;

/**
 * Describes the set of properties that uniquely identify a web tab-strip element
 */
public class TabStripDescription extends WebElementDescription
{
    /**
     * Initiates an empty description.
     */
    public TabStripDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected TabStripDescription(Init<?> init)
    {
        // Tabs and tab count are stored independently and are not checked against each other.
        super(init);
        this.setTabs(init.tabs);
        this.setTabsCount(init.tabsCount);
    }

    /**
     * Adds the <i>items count</i> property to the description<br>
     * The property's value represents how many tabs the tab-strip has
     * @param tabsCount how many tabs the tab-strip has to match
     */
    public void setTabsCount(Integer tabsCount)
    {
        // Uses the generic "items count" key, the same key the list-box uses for its item count.
        insertValue("items count", tabsCount);
    }

    /**
     * Retrieves the <i>items count</i> property.
     * @return how many tabs the tab-strip has
     */
    public Integer getTabsCount()
    {
        return (Integer)getValueAs("items count");
    }

    /**
     * Adds the <i>all items</i> property to the description<br>
     * The property's value represents all of the items in the tab-strip
     * @param tabs the items array to match
     */
    public void setTabs(String[] tabs)
    {
        // Tabs are joined with ";", so a tab name containing ";" cannot be told apart from two
        // tabs.
        insertValue("all items", tabs!=null?new StringArrayProperty(tabs, ";"):null);
    }

    /**
     * Retrieves the <i>all items</i> property.
     * @return the tab-strip's items
     */
    public String[] getTabs()
    {
        StringArrayProperty items = (StringArrayProperty)getValueAs("all items");
        return items!=null? items.getInnerArray() : null;
    }

    /**
     * Builder state for the tab-strip properties.
     */
    protected static abstract class Init<T extends Init<T>> extends WebElementDescription.Init<T>
    {
        private String[] tabs;
        private Integer tabsCount;

        @Override
        public TabStripDescription build()
        {
            return new TabStripDescription(this);
        }

        /**
         * Adds the <i>items count</i> property to the description<br>
         * The property's value represents how many tabs the tab-strip has
         * @param tabsCount how many tabs the tab-strip has to match
         * @return the builder with the property included
         */
        public T tabsCount(Integer tabsCount)
        {
            this.tabsCount = tabsCount;
            return self();
        }

        /**
         * Adds the <i>all items</i> property to the description<br>
         * The property's value represents all of the items in the tab-strip
         * @param tabs the items array to match
         * @return the builder with the property included
         */
        public T tabs(String[] tabs)
        {
            this.tabs = tabs;
            return self();
        }
    }

    /**
     * The concrete builder for tab-strip descriptions.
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
