package com.hp.lft.sdk.internal;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The engine's name of an enum value: LANDSCAPE_LEFT gives "LandscapeLeft".
     */
    public static String convertEnumValueToCamelCaseString(Enum<?> value) {
        StringBuilder result = new StringBuilder();
        for (String word : value.name().toLowerCase().split("_")) {
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return result.toString();
    }
}
