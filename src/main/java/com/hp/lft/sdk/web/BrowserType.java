package com.hp.lft.sdk.web;

/**
 * This Enum includes the names of the different possible Web Test Objects that can be launched or attached  to.
 *
 */
public enum BrowserType
{
    INTERNET_EXPLORER("Internet Explorer"),
    FIREFOX("Firefox"),
    CHROME("Chrome"),
    EDGE("Edge");

    private final String value;
    /**
     * The display string is what gets sent as the launch type, so renaming it changes the value
     * sent in the launch request.
     */
    private BrowserType(String val)
    {
        this.value = val;
    }

    public String getBrowserTypeString()
    {
        return value;
    }
}
