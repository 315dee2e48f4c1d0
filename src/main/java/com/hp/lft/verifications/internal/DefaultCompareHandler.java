package com.hp.lft.verifications.internal;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a default implementation of CompareHandler that uses strongly-typed comparison
 */
public class DefaultCompareHandler implements CompareHandler {

    /**
     * Compare returns these for checks that only know equal or not equal. Callers read any
     * non-zero result as "not equal" and a negative one as "less".
     */
    private int AreEqualValue = 0;
    private int AreNotEqualValue = -1;

    /**
     * greaterOrEqual
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if the arg1 is greater or equal arg2.
     */
    @Override
    public boolean greaterOrEqual(Object arg1, Object arg2) {
        // Nulls are rejected here because Compare ranks a single null as less, which would make
        // ordering checks against null pass silently.
        CheckArgumentsForNull(arg1, arg2);
        return Compare(arg1, arg2) >= 0;
    }


    /**
     * lessOrEqual
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if the arg1 is less or equal arg2.
     */
    @Override
    public boolean lessOrEqual(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        return Compare(arg1, arg2) <= 0;
    }

    /**
     * Contains
     *
     * @param expected expected argument.
     * @param actual   actual  argument.
     * @return return true if actual contains expected.
     */

    @Override
    public boolean contains(Object expected, Iterable actual) {
        // An empty collection gives false. The element goes first into Compare, so a numeric
        // element sets the type that expected must match.
        for (Object obj : actual) {
            if (Compare(obj, expected) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * areEqual
     *
     * @param expected first  argument.
     * @param actual   second  argument.
     * @return return true if both arguments are equal.
     */

    @Override
    public boolean areEqual(Object expected, Object actual) {
        // No null check here, unlike the ordering checks: two nulls count as equal, and one null
        // counts as unequal.
        return Compare(expected, actual) == 0;
    }

    /**
     * areNotEqual
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if both arguments are not equal.
     */

    @Override
    public boolean areNotEqual(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        return Compare(arg1, arg2) != 0;
    }

    /**
     * areSame
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if both arguments are same.
     */
    @Override
    public boolean areSame(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        // Reference identity, not Compare: two equal but distinct objects give false.
        return arg1 == arg2;
    }

    /**
     * areNotSame
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if both arguments are not same.
     */
    @Override
    public boolean areNotSame(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        return arg1 != arg2;
    }

    /**
     * greater
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if the arg1 is greater than arg2
     */
    @Override
    public boolean greater(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        return Compare(arg1, arg2) > 0;
    }

    /**
     * less
     *
     * @param arg1 first  argument.
     * @param arg2 second  argument.
     * @return return true if the arg1 is less than arg2
     */
    @Override
    public boolean less(Object arg1, Object arg2) {
        CheckArgumentsForNull(arg1, arg2);
        return Compare(arg1, arg2) < 0;
    }

    /**
     * isEmpty
     * isEmpty is valid only on strings regardless it's signature
     *
     * @param str string argument.
     * @return return true if str is empty
     */
    @Override
    public boolean isEmpty(String str) {
        if (str == null) {
            // The argument name is the exception message, as with CheckArgumentsForNull.
            throw new IllegalArgumentException("str");
        }
        return str.isEmpty();
    }

    /**
     * isEmpty
     *
     * @param collection collection argument.
     * @return return true if collection is empty
     */
    @Override
    public boolean isEmpty(Iterable collection) {
        return Iterables.isEmpty(collection);
    }

    /**
     * isNullOrEmpty
     *
     * @param str string argument.
     * @return return true if str is null or empty
     */
    @Override
    public boolean isNullOrEmpty(String str) {
        // The null test must come first, since isEmpty(String) throws on null.
        return str == null || isEmpty(str);
    }

    /**
     * isTrue
     *
     * @param condition boolean argument.
     * @return return true if condition is true
     */
    @Override
    public boolean isTrue(boolean condition) {
        return condition;
    }

    /**
     * isFalse
     *
     * @param condition boolean argument.
     * @return return true if condition is false
     */
    @Override
    public boolean isFalse(boolean condition) {
        return !condition;
    }


    /**
     * notNull
     *
     * @param obj Object argument.
     * @return return true if obj is not null
     */
    @Override
    public boolean notNull(Object obj) {
        return obj != null;
    }

    /**
     * isNull
     *
     * @param obj Object argument.
     * @return return true if obj is null
     */
    @Override
    public boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * isNotNullOrEmpty
     *
     * @param str string argument.
     * @return return true if str is not null or empty
     */
    @Override
    public boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * isNaN
     *
     * @param obj Object argument.
     * @return return true if obj is NaN
     */
    @Override
    public boolean isNaN(Object obj) {
        // obj must be a Double, or the cast throws ClassCastException.
        return Double.isNaN((Double) obj);
    }


    /**
     * contains(string)
     * checks if contains for string-specific types
     *
     * @param expected expected argument.
     * @param actual   actual  argument.
     * @return return true if actual contains expected.
     */

    @Override
    public boolean contains(String expected, String actual) {
        CheckArgumentsForNull(expected, actual);
        // An empty expected string always matches, since indexOf("") is 0.
        return actual.indexOf(expected) != -1;
    }

    /**
     * startsWith
     *
     * @param expected expected argument.
     * @param actual   actual  argument.
     * @return return true if actual starts-with expected.
     */
    @Override
    public boolean startsWith(String expected, String actual) {
        CheckArgumentsForNull(expected, actual);
        return actual.startsWith(expected);
    }

    /**
     * endsWith
     *
     * @param expected expected argument.
     * @param actual   actual argument.
     * @return return true if actual ends-with expected.
     */
    @Override
    public boolean endsWith(String expected, String actual) {
        CheckArgumentsForNull(expected, actual);
        return actual.endsWith(expected);
    }

    /**
     * areEqualIgnoringCase
     *
     * @param expected expected argument.
     * @param actual   actual argument.
     * @return return true if actual equals expected when char case is ignored.
     */
    @Override
    public boolean areEqualIgnoringCase(String expected, String actual) {
        CheckArgumentsForNull(expected, actual);
        // toLowerCase() uses the default locale, so the outcome can depend on the machine's
        // locale.
        return actual.toLowerCase().equals(expected.toLowerCase());
    }

    /**
     * areNotEqualIgnoringCase
     *
     * @param expected expected argument.
     * @param actual   actual argument.
     * @return return true if actual does not equal expected when char case is ignored.
     */
    @Override
    public boolean areNotEqualIgnoringCase(String expected, String actual) {
        return !areEqualIgnoringCase(expected, actual);
    }

    /**
     * isMatch
     *
     * @param regexPattern regexPattern argument.
     * @param actual   actual argument.
     * @return return true if actual is match to regexPattern.
     */

    @Override
    public boolean isMatch(String regexPattern, String actual) {
        CheckArgumentsForNull(regexPattern, actual);
        // The pattern is compiled on every call, and a malformed one throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(actual);
        // matches() needs the whole string to match: pattern "a" against "ab" gives false, while
        // "a.*" gives true.
        return matcher.matches();
    }


    /**
     * isNullOrEmpty
     *
     * @param collection collection argument.
     * @return return true if collection is null or empty
     */
    @Override
    public boolean isNullOrEmpty(Iterable collection) {
        if (collection == null || isEmpty(collection)) {
            return true;
        }

        return false;
    }

    /**
     * isNotNullOrEmpty
     *
     * @param collection collection argument.
     * @return return true if collection isn't null or empty
     */
    @Override
    public boolean isNotNullOrEmpty(Iterable collection) {
        return !isNullOrEmpty(collection);
    }

    /**
     * Shared precondition for the ordering, identity and string checks. The message names which
     * position was null.
     */
    private static void CheckArgumentsForNull(Object arg1, Object arg2) {
        if (arg1 == null) {
            throw new IllegalArgumentException("arg1");
        }
        if (arg2 == null) {
            throw new IllegalArgumentException("arg2");
        }
    }

    private Boolean IsNumber(Object obj) {
        return (null != obj) && (obj instanceof Byte ||
                obj instanceof Integer) ||
                obj instanceof Long
                || obj instanceof Short;
    }

    private Boolean IsFloatingPoint(Object obj) {
        return ((null != obj) &&
                (obj instanceof Double ||
                        obj instanceof Float));
    }


    /**
     * Returns negative, zero or positive, like compareTo, with expected as the left-hand side.
     * Two Comparables of one class are ordered by their compareTo; other types only yield 0 or
     * AreNotEqualValue.
     */
    private int Compare(Object expected, Object actual) {
        // Numbers use their own compareTo, so actual must be the same boxed type. Integer 5
        // against Long 5 throws ClassCastException instead of being equal.
        if ((IsFloatingPoint(expected) || IsNumber(expected)) && actual != null) {
            Comparable expectedComparable = (Comparable) expected;
            Comparable actualComparable = (Comparable) actual;
            return expectedComparable.compareTo(actualComparable);
        }
        // Null handling comes after the number branch, because a null expected is not a number, and
        // a number against a null actual skips that branch, so both reach this point.
        if (expected == null && actual == null) {
            return AreEqualValue;
        }
        if (expected == null || actual == null) {
            return AreNotEqualValue;
        }
        Class<?> expectedType = expected.getClass();
        Class<?> actualType = actual.getClass();
        if (expectedType.isArray() && actualType.isArray()) {

            // deepEquals compares nested arrays by content, so {{1},{2}} equals another {{1},{2}}
            // that is a different object. Each array is wrapped, so arrays of primitives such as
            // int[] are compared by content too.
            boolean result = CompareArray(new Object[]{expected}, new Object[]{actual});
            return result ? AreEqualValue : AreNotEqualValue;
        }

        if ((expected instanceof Date) && (actual instanceof Date)) {
            // Dates are ordered by time, so greater and less work on them as well.
            return ((Date) expected).compareTo((Date) actual);
        } else if ((expected instanceof Iterable) && (actual instanceof Iterable)) {
            Iterable expectedEnumerable = (Iterable) expected;
            Iterable actualEnumerable = (Iterable) actual;
            if (expectedEnumerable != null && actualEnumerable != null) {
                // Checked before equals so that two Iterables of different classes, such as a List
                // and a Set holding the same items in the same iteration order, can still count as
                // equal.
                boolean result = CompareIterable(expectedEnumerable, actualEnumerable);
                return result ? AreEqualValue : AreNotEqualValue;
            }
        }


        if (expected instanceof Comparable && expectedType == actualType) {
            return ((Comparable) expected).compareTo(actual);
        }

        // Last resort: only equality is known, never an order.
        return (expected.equals(actual)) ? AreEqualValue : AreNotEqualValue;
    }

    private boolean CompareArray(Object[] expected, Object[] actual) {

        return Arrays.deepEquals(expected, actual);
    }

    /**
     * Equal only when both have the same length and each pair of elements in iteration order
     * passes areEqual. Nested collections are therefore compared deeply. [1,2] against [1,2,3] is
     * false, and [1,2] against [2,1] is false.
     */
    private boolean CompareIterable(Iterable expected, Iterable actual) {

        Iterator expectedEnum = expected.iterator();
        Iterator actualEnum = actual.iterator();
        int count = 0;
        while (true) {
            // Both hasNext values are read before either next(), so one side running out early is
            // caught before next() could throw.
            Boolean expectedHasData = expectedEnum.hasNext();
            Boolean actualHasData = actualEnum.hasNext();
            if (!expectedHasData && !actualHasData) {
                break;
            }
            // Exactly one side still has elements, so the lengths differ.
            if (expectedHasData ^ actualHasData) {
                return false;
            }
            if (!this.areEqual(expectedEnum.next(), actualEnum.next())) {
                return false;
            }
            count++;
        }

        return true;
    }
}
