package com.hp.lft.sdk.web;

import com.hp.lft.sdk.PropertiesDescription;

/**
 * Describes a web element by an XPath.
 */
public class XPathDescription extends PropertiesDescription
{
    public XPathDescription(String selector)
    {
        insertValue("xpath", selector);
    }

    /**
     * @return the selector
     */
    @Override
    public String toString()
    {
        return getValueAs("xpath");
    }
}
