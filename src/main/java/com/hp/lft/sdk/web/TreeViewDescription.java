package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StringProperty;

/**
 * Describes the set of properties that uniquely identify a web tree element
 */
public class TreeViewDescription extends WebElementDescription
{
    /**
     * Initiates an empty description.
     */
    public TreeViewDescription(){}

    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected TreeViewDescription(Init<?> init)
    {
        // Only the selected path is added on top of the base element properties.
        super(init);
        this.setSelectedNodePath(init.selectedNodePath);
    }

    /**
     * Adds the <i>selection</i> property to the description<br>
     * The property's value represents path of the selected node in the tree
     * @param selectedNodePath the path of the selected node in the tree to match as a string property
     */
    public void setSelectedNodePath(StringProperty selectedNodePath)
    {
        // Stored under "selection", the same key the list-box uses for its selected items.
        insertValue("selection", selectedNodePath);
    }

    /**
     * Adds the <i>selection</i> property to the description<br>
     * The property's value represents path of the selected node in the tree
     * @param selectedNodePath the path of the selected node in the tree to match
     */
    public void setSelectedNodePath(String selectedNodePath)
    {
        setSelectedNodePath(selectedNodePath != null? new StringProperty(selectedNodePath) : null);
    }

    /**
     * Retrieves the <i>selection</i> property.
     * @return the path of the selected node in the tree
     */
    public StringProperty getSelectedNodePath()
    {
        // Assumes a StringProperty under "selection"; any other stored type makes this cast throw.
        return (StringProperty)getValueAs("selection");
    }

    /**
     * Builder state for the tree properties. Plain strings are wrapped into a StringProperty when
     * set.
     */
    protected static abstract class Init<T extends Init<T>> extends WebElementDescription.Init<T>
    {
        private StringProperty selectedNodePath;

        @Override
        public TreeViewDescription build()
        {
            return new TreeViewDescription(this);
        }

        /**
         * Adds the <i>selection</i> property to the description<br>
         * The property's value represents path of the selected node in the tree
         * @param selectedNodePath the path of the selected node in the tree to match
         * @return the builder with the property included
         */
        public T selectedNodePath(String selectedNodePath)
        {
            this.selectedNodePath = selectedNodePath != null? new StringProperty(selectedNodePath) : null;
            return self();
        }

        /**
         * Adds the <i>selection</i> property to the description<br>
         * The property's value represents path of the selected node in the tree
         * @param selectedNodePath the path of the selected node in the tree to match as a string property
         * @return the builder with the property included
         */
        public T selectedNodePath(StringProperty selectedNodePath)
        {
            this.selectedNodePath = selectedNodePath;
            return self();
        }
    }

    /**
     * The concrete builder for tree-view descriptions.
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
