/*
 * Declares the string checks, returning primitive boolean rather than boxed Boolean; the unit
 * tests show the first argument is the piece looked for, with contains("ct", "ctn") passing, and
 * that isMatch takes the pattern before the value.
 */
package com.hp.lft.verifications.internal;

public interface StringVerifyHandler
{
	boolean contains(String string, String substring, String message, String expectedParamName);
	boolean startsWith(String string, String subString, String message, String expectedParamName);
	boolean endsWith(String string, String substring, String message, String expectedParamName);
	boolean areEqualIgnoringCase(String string, String substring, String message, String expectedParamName);
	boolean areNotEqualIgnoringCase(String value1, String value2, String message, String expectedParamName);
	boolean areEqual(String string, String substring, String message, String expectedParamName);
	boolean areNotEqual(String string, String substring, String message, String expectedParamName);
	boolean isMatch(String pattern, String actual, String message, String paramName);
}
