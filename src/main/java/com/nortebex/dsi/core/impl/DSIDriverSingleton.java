package com.nortebex.dsi.core.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver's settings, by number.
 */
public class DSIDriverSingleton {
    /** 1 when prepared statements have their JDBC escapes rewritten through nativeSQL first. */
    public static final int NATIVE_SQL_ESCAPES = 10;

    private static final DSIDriverSingleton INSTANCE = new DSIDriverSingleton();

    private final Map<Integer, Property> m_properties = new HashMap<Integer, Property>();

    private DSIDriverSingleton() {
        m_properties.put(NATIVE_SQL_ESCAPES, new Property(1));
    }

    public static DSIDriverSingleton getInstance() {
        return INSTANCE;
    }

    /** The setting; an unknown number reads as 0. */
    public Property getProperty(int id) {
        Property property = m_properties.get(id);
        return property != null ? property : new Property(0);
    }

    /**
     * A driver setting's value.
     */
    public static class Property {
        private final int m_value;

        Property(int value) {
            m_value = value;
        }

        public int getInt() {
            return m_value;
        }
    }
}
