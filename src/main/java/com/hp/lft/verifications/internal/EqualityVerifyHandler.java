/*
 * Declares the comparison checks: equality, inequality and the four orderings, each over primitive
 * numbers and Comparable, with Object also taken by equality and inequality. Each method takes two
 * values, a message and the first value's parameter name, and returns a boxed Boolean outcome. The
 * argument types fix the overload at compile time, so a byte or short widens into the int
 * overload. A float widens to double wherever no float overload is declared.
 */
package com.hp.lft.verifications.internal;

public interface EqualityVerifyHandler
{

	/**
	 * A call such as areEqual(35, someByte) lands here: the byte widens to int, and the short
	 * overload below is skipped unless both arguments are short.
	 */
	Boolean areEqual(int expected, int actual, String message,String expectedParamName);
	Boolean areEqual(long expected, long actual, String message, String expectedParamName);
	/**
	 * areEqual has no float overload, so a float argument widens to double and arrives here; the
	 * widening is exact, so (float)35 reaches this method as 35.0.
	 */
	Boolean areEqual(double expected, double actual, String message, String expectedParamName);
	Boolean areEqual(short expected, short actual, String message, String expectedParamName);
	/**
	 * When both arguments implement Comparable, Java picks this overload over the Object one as
	 * more specific; a Stack, which does not, resolves to the Object overload.
	 */
	Boolean areEqual(Comparable expected, Comparable actual, String message, String expectedParamName);
	Boolean areEqual(Object expected, Object actual, String message, String expectedParamName);
	
	Boolean areNotEqual(int firstValue, int secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(long firstValue, long secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(float firstValue, float secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(double firstValue, double secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(short firstValue, short secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(Object firstValue, Object secondValue, String message, String firstValueParamName);
	Boolean areNotEqual(Comparable firstValue, Comparable secondValue, String message, String firstValueParamName);
	
	/**
	 * Argument order matters: the tests expect greater(36, 35) to pass and greater(35, 35) to
	 * fail, so the first value must strictly exceed the second.
	 */
	Boolean greater(int firstValue, int secondValue, String message, String firstValueParamName);
	Boolean greater(long firstValue, long secondValue, String message, String firstValueParamName);
	Boolean greater(double firstValue, double secondValue, String message, String firstValueParamName);
	Boolean greater(float firstValue, float secondValue, String message, String firstValueParamName);
	Boolean greater(short firstValue, short secondValue, String message, String firstValueParamName);
	Boolean greater(Comparable firstValue, Comparable secondValue, String message, String firstValueParamName);
	
	Boolean greaterOrEqual(int firstValue, int secondValue, String message, String firstValueParamName);
	Boolean greaterOrEqual(long firstValue, long secondValue, String message, String firstValueParamName);
	Boolean greaterOrEqual(short firstValue, short secondValue, String message, String firstValueParamName);
	Boolean greaterOrEqual(float firstValue, float secondValue, String message, String firstValueParamName);
	Boolean greaterOrEqual(double firstValue, double secondValue, String message, String firstValueParamName);
	Boolean greaterOrEqual(Comparable firstValue, Comparable secondValue, String message, String firstValueParamName);
	
	Boolean less(int firstValue, int secondValue, String message, String firstValueParamName);
	Boolean less(long firstValue, long secondValue, String message, String firstValueParamName);
	Boolean less(double firstValue, double secondValue, String message, String firstValueParamName);
	Boolean less(float firstValue, float secondValue, String message, String firstValueParamName);
	Boolean less(short firstValue, short secondValue, String message, String firstValueParamName);
	Boolean less(Comparable firstValue, Comparable secondValue, String message, String firstValueParamName);
	
	Boolean lessOrEqual(int firstValue, int secondValue, String message, String firstValueParamName);
	Boolean lessOrEqual(long firstValue, long secondValue, String message, String firstValueParamName);
	Boolean lessOrEqual(short firstValue, short secondValue, String message, String firstValueParamName);
	Boolean lessOrEqual(double firstValue, double secondValue, String message, String firstValueParamName);
	Boolean lessOrEqual(float firstValue, float secondValue, String message, String firstValueParamName);
	Boolean lessOrEqual(Comparable firstValue, Comparable secondValue, String message, String firstValueParamName);
}
