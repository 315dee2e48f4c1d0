package com.hp.lft.sdk.web;

import com.hp.lft.sdk.PropertiesDescription;

/**
 * Describes a web element by a CSS selector.
 */
public class CSSDescription extends PropertiesDescription
{
    public CSSDescription(String selector)
    {
        insertValue("css", selector);
    }

    /**
     * @return the selector
     */
    @Override
    public String toString()
    {
        return getValueAs("css");
    }
}
