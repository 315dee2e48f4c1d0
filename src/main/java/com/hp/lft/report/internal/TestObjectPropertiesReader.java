/*
 * Turns a description into an ordered map of property names to text for the report.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.PropertiesDescription;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the properties of a test object's description; null for no description.
 */
public class TestObjectPropertiesReader implements ObjectPropertiesReader {

    @Override
    public Map<String, String> getPropertiesMap(Object description) {
        if (description == null) {
            return null;
        }
        // A LinkedHashMap keeps the properties in the order the description gives them; a
        // description of any other kind yields this map empty.
        Map<String, String> properties = new LinkedHashMap<String, String>();
        if (description instanceof PropertiesDescription) {
            for (Map.Entry<String, Object> property : ((PropertiesDescription) description).getProperties().entrySet()) {
                // String.valueOf uses each value's toString, so a StringProperty holding "OK"
                // becomes "OK".
                properties.put(property.getKey(), String.valueOf(property.getValue()));
            }
        }
        return properties;
    }
}
