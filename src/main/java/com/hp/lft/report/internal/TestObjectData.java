package com.hp.lft.report.internal;

import java.util.Objects;

/**
 * One level of a test object's path in the report: its type ("technology.type") and its name.
 */
public class TestObjectData {
    private final String type;
    private String name;

    public TestObjectData(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TestObjectData && Objects.equals(type, ((TestObjectData) other).type)
                && Objects.equals(name, ((TestObjectData) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }
}
