package com.hp.lft.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A description held as named property values; a null value removes the property.
 */
public class PropertiesDescription implements Description {
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public PropertiesDescription() {
    }

    public void insertValue(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T getValueAs(String key) {
        return (T) properties.get(key);
    }

    protected StringProperty getValueAsStringProperty(String key) {
        return (StringProperty) properties.get(key);
    }

    /**
     * The properties in the order they were first set.
     */
    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
