package com.hp.lft.report.internal;

import java.util.Map;

/**
 * Reads an object's properties as texts for the report.
 */
public interface ObjectPropertiesReader {
    Map<String, String> getPropertiesMap(Object obj);
}
