/*
 * Declares the comparison predicates behind the verifications: ordering, equality and identity,
 * null and emptiness, boolean conditions, and string checks such as containment, prefix, suffix,
 * case-insensitive equality and regex matching. Each returns only a boolean, so a failed check
 * carries no message.
 */
package com.hp.lft.verifications.internal;

/**
 * The comparisons behind the verifications; each returns true when its check passes.
 */
public interface CompareHandler {
    boolean greaterOrEqual(Object arg1, Object arg2);

    boolean lessOrEqual(Object arg1, Object arg2);

    /**
     * Overloaded by contains(String, String). A call with two String arguments picks that overload
     * at compile time, because String is not Iterable.
     */
    boolean contains(Object expected, Iterable actual);

    boolean areEqual(Object expected, Object actual);

    boolean areNotEqual(Object arg1, Object arg2);

    boolean areSame(Object arg1, Object arg2);

    boolean areNotSame(Object arg1, Object arg2);

    boolean greater(Object arg1, Object arg2);

    boolean less(Object arg1, Object arg2);

    /**
     * isEmpty, isNullOrEmpty and isNotNullOrEmpty are overloaded for String and Iterable, so
     * passing a bare null literal is ambiguous and does not compile.
     */
    boolean isEmpty(String str);

    boolean isEmpty(Iterable collection);

    boolean isNullOrEmpty(String str);

    boolean isTrue(boolean condition);

    boolean isFalse(boolean condition);

    boolean notNull(Object obj);

    boolean isNull(Object obj);

    boolean isNotNullOrEmpty(String str);

    boolean isNaN(Object obj);

    boolean contains(String expected, String actual);

    boolean startsWith(String expected, String actual);

    boolean endsWith(String expected, String actual);

    boolean areEqualIgnoringCase(String expected, String actual);

    boolean areNotEqualIgnoringCase(String expected, String actual);

    /**
     * The pattern comes first and the tested text second, in the same expected-then-actual order
     * as the other string checks.
     */
    boolean isMatch(String regexPattern, String actual);

    boolean isNullOrEmpty(Iterable collection);

    boolean isNotNullOrEmpty(Iterable collection);
}
