package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StringProperty;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the engine's JSON values and the SDK's values.
 */
public class TestObjectUtils {

    /**
     * An engine value as the SDK uses it: a list becomes an Object[] and a test object's JSON the
     * test object; other values are kept.
     */
    @SuppressWarnings("unchecked")
    public static Object getResultValue(Object value) throws GeneralLeanFtException {
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            Object[] result = new Object[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = getResultValue(list.get(i));
            }
            return result;
        }
        if (value instanceof Map) {
            return ServiceRegistry.getDefaultContainer().getJsonParser().createTestObjectFromJSON((Map<String, Object>) value);
        }
        return value;
    }

    /**
     * A JSON value as the given type: numbers to the numeric type, texts to enum constants (by name
     * or engine name), to text and to types made from a text; no value to a primitive's default.
     */
    static Object convert(Object value, Class<?> type) {
        if (value == null && type != null && type.isPrimitive() && type != void.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        if (value == null || type == null) {
            return value;
        }
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (boxed.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (boxed == Integer.class) {
                return number.intValue();
            } else if (boxed == Long.class) {
                return number.longValue();
            } else if (boxed == Short.class) {
                return number.shortValue();
            } else if (boxed == Float.class) {
                return number.floatValue();
            }
        }
        if (boxed.isEnum()) {
            for (Object constant : boxed.getEnumConstants()) {
                Enum<?> item = (Enum<?>) constant;
                if (item.name().equals(value) || StringUtils.convertEnumValueToCamelCaseString(item).equals(value)) {
                    return item;
                }
            }
        }
        if (boxed == String.class) {
            return value.toString();
        }
        try {
            return value instanceof String ? boxed.getConstructor(String.class).newInstance(value) : value;
        } catch (ReflectiveOperationException e) {
            return value;
        }
    }

    /**
     * An SDK value as the engine takes it: enums by their engine name, properties as their text,
     * arrays as lists.
     */
    static Object toWireValue(Object value) {
        if (value instanceof Enum) {
            return StringUtils.convertEnumValueToCamelCaseString((Enum<?>) value);
        }
        if (value instanceof StringProperty || value instanceof StringArrayProperty) {
            return value.toString();
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (Object[]) value) {
                list.add(toWireValue(item));
            }
            return list;
        }
        return value;
    }
}
