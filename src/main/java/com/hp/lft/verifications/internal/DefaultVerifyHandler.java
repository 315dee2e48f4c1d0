/*
 * Runs each verification check by wrapping one comparison in a small callable, then reports the
 * check's inputs and outcome as a verification event. Every public check method builds an
 * anonymous LftFunc around a single CompareHandler call and hands it, with its raw arguments, to
 * executeOperation. executeOperation runs the callable and wraps the arguments and outcome in a
 * VerifyData. reportVerification then packs them into a map and sends them through the default
 * ServiceRegistry container's operation events. The reflected enclosing method of the anonymous
 * class travels with the event, so the report names the public check that produced it; the only
 * per-instance state is the compare handler.
 */
package com.hp.lft.verifications.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.LftFunc;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The DefaultVerifyHandler is the default implementation of the {@link VerifyHandler} interface.
 */
public class DefaultVerifyHandler implements VerifyHandler {

    /**
     * Does the actual comparisons; created once in the constructor and shared by every check on
     * this instance, so all checks of one handler use the same comparison rules.
     */
    private final CompareHandler m_compareHandler;

    /**
     * Fallback event name used by reportVerification when the caller passes a null or empty name.
     */
    private final String VerificationDefaultName = "Verification";

    /**
     * Binds this handler to a DefaultCompareHandler; no constructor accepts another
     * CompareHandler, so changing the comparison rules means changing this line.
     */
    public DefaultVerifyHandler() {
        this.m_compareHandler = new DefaultCompareHandler();
    }

    @Override
    public boolean areEqual(final Iterable expected, final Iterable actual, String name, String description) {
        // Declaring the anonymous class inside this method matters: executeOperation reads
        // getEnclosingMethod from its class, which yields areEqual(Iterable, Iterable, String,
        // String) here, and the event reports that method. Building the callable in a shared
        // helper would make every report name the helper instead.
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };

        // Reports expected as Arg1 and actual as Arg2, the same order the compare handler receives
        // them.
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public boolean contains(final Iterable collection, final Object expected, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                // The compare handler takes the sought element first and the collection second,
                // the reverse of this method's parameter order.
                return m_compareHandler.contains(expected, collection);
            }
        };

        // The report keeps this method's order instead: the collection is Arg1 and the sought
        // element Arg2, so the event shows the arguments as the caller passed them.
        return executeOperation(func, collection, expected, name, description);
    }

    @Override
    public boolean isTrue(final boolean condition, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isTrue(condition);
            }
        };
        // Single-argument checks go through the four-parameter executeOperation, which passes null
        // as the second argument, so the event carries only Arg1 and Result. The boolean is boxed
        // here, e.g. isTrue(false, ...) reports Arg1 = Boolean.FALSE.
        return executeOperation(func, condition, name, description);
    }

    @Override
    public boolean isFalse(final boolean condition, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isFalse(condition);
            }
        };
        return executeOperation(func, condition, name, description);
    }

    @Override
    public boolean isNotNull(final Object obj, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.notNull(obj);
            }
        };
        // obj may itself be null; it is still stored under Arg1, because the map keeps that key
        // even for a null value.
        return executeOperation(func, obj, name, description);
    }

    @Override
    public boolean isNull(final Object obj, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNull(obj);
            }
        };
        return executeOperation(func, obj, name, description);
    }

    /**
     * Overloaded with the Iterable version below; passing a literal null for str is ambiguous
     * between the two, so such a call needs a cast to pick one.
     */
    @Override
    public boolean isNullOrEmpty(final String str, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNullOrEmpty(str);
            }
        };
        return executeOperation(func, str, name, description);
    }

    @Override
    public boolean isNotNullOrEmpty(final String str, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNotNullOrEmpty(str);
            }
        };
        return executeOperation(func, str, name, description);
    }

    @Override
    public boolean isNullOrEmpty(final Iterable collection, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNullOrEmpty(collection);
            }
        };
        return executeOperation(func, collection, name, description);
    }

    @Override
    public boolean isNotNullOrEmpty(final Iterable collection, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNotNullOrEmpty(collection);
            }
        };
        return executeOperation(func, collection, name, description);
    }

    @Override
    public boolean isNaN(final double aDouble, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isNaN(aDouble);
            }
        };
        // aDouble is boxed to Double when reported, so a NaN input appears as Double.NaN under
        // Arg1.
        return executeOperation(func, aDouble, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final int arg1, final int arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {

            @Override
            public Boolean invoke() {
                // The captured finals keep their static types, so this call binds to whichever
                // compare handler overload is most specific for two ints, not to the Comparable
                // one.
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        // Both ints are boxed to Integer for the report; greaterOrEqual(3, 5, ...) reports Arg1 =
        // 3, Arg2 = 5 and the handler's result.
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final long arg1, final long arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final short arg1, final short arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final float arg1, final float arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final double arg1, final double arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean greaterOrEqual(final Comparable arg1, final Comparable arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greaterOrEqual(arg1, arg2);
            }
        };
        // When arg2 is null, reportVerification cannot tell the call from a one-argument check and
        // leaves Arg2 out of the event; the same holds for every two-argument check whose second
        // value is null.
        return executeOperation(func, arg1, arg2, name, description);
    }

    /**
     * Mirrors the greaterOrEqual group: one overload per primitive type plus Comparable, each
     * delegating its arguments unchanged and reporting arg1 and arg2 in call order.
     */
    @Override
    public Boolean lessOrEqual(final int arg1, final int arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean lessOrEqual(final long arg1, final long arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean lessOrEqual(final short arg1, final short arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean lessOrEqual(final double arg1, final double arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean lessOrEqual(final float arg1, final float arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override
    public Boolean lessOrEqual(final Comparable arg1, final Comparable arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.lessOrEqual(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    /**
     * The numeric areEqual and areNotEqual overloads return a boxed Boolean and pass
     * executeOperation's result straight through. The Iterable and String versions declare a
     * primitive boolean and unbox it.
     */
    @Override
    public Boolean areEqual(final int expected, final int actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areEqual(final long expected, final long actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areEqual(final double expected, final double actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areEqual(final short expected, final short actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areEqual(final Comparable expected, final Comparable actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    /**
     * Catches anything no more specific overload matches; when actual is null the report omits
     * Arg2, as described above.
     */
    @Override
    public Boolean areEqual(final Object expected, final Object actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final int expected, final int actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final long expected, final long actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final float expected, final float actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final double expected, final double actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final short expected, final short actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final Object expected, final Object actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override
    public Boolean areNotEqual(final Comparable expected, final Comparable actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    /**
     * The greater group repeats the same pattern per type; each anonymous class gives its own
     * overload as the reported method.
     */
    @Override public Boolean greater(final int arg1, final int arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean greater(final long arg1, final long arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean greater(final double arg1, final double arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean greater(final float arg1, final float arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean greater(final short arg1, final short arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean greater(final Comparable arg1, final Comparable arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.greater(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    /**
     * The less group follows the greater group exactly, differing only in the compare handler
     * method it delegates to.
     */
    @Override public Boolean less(final int arg1, final int arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean less(final long arg1, final long arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean less(final double arg1, final double arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean less(final float arg1, final float arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean less(final short arg1, final short arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    @Override public Boolean less(final Comparable arg1, final Comparable arg2, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.less(arg1, arg2);
            }
        };
        return executeOperation(func, arg1, arg2, name, description);
    }

    /**
     * Both strings are forwarded in the same order they arrive. Which one is searched inside the
     * other is decided by the compare handler, not here.
     */
    @Override public boolean contains(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.contains(expected, actual);
            }
        };

        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean startsWith(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.startsWith(expected, actual);
            }
        };

        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean endsWith(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.endsWith(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean areEqualIgnoringCase(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqualIgnoringCase(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean areNotEqualIgnoringCase(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqualIgnoringCase(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean areEqual(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    @Override public boolean areNotEqual(final String expected, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.areNotEqual(expected, actual);
            }
        };
        return executeOperation(func, expected, actual, name, description);
    }

    /**
     * The pattern text itself is reported as Arg1, so the event shows the regex source string next
     * to the actual value.
     */
    @Override public boolean isMatch(final String regexPattern, final String actual, String name, String description) {
        final LftFunc<Boolean> func = new LftFunc<Boolean>() {
            public Boolean invoke() {
                return m_compareHandler.isMatch(regexPattern, actual);
            }
        };
        return executeOperation(func, regexPattern, actual, name, description);
    }

    /**
     * Shared by all checks: runs the callable, wraps arguments and outcome in VerifyData and
     * reports before returning. A comparison that fails with a GeneralLeanFtException is therefore
     * still reported.
     */
    private Boolean executeOperation(LftFunc func, Object arg1, Object arg2, String name, String description) {

        // Resolved before invoking so the report can name the check. For an anonymous LftFunc
        // declared in a check method, this is that check method. It would be null if func were
        // created outside any method, for example in a field initializer.
        Method method = func.getClass().getEnclosingMethod();
        // Starts as null so that, if invoke throws, VerifyData is built with a null result and the
        // report still goes out.
        Boolean result = null;
        try {
            // The raw LftFunc parameter makes invoke return Object, hence the cast; each callable
            // in this class returns Boolean.
            result = (Boolean) func.invoke();
        } catch (GeneralLeanFtException e) {
            // The exception is printed and not rethrown, so the caller does not see it. Only
            // GeneralLeanFtException is caught; any other exception from invoke propagates and no
            // event is sent.
            e.printStackTrace();
        }
        VerifyData verifyData = new VerifyData(arg1, arg2, result);
        reportVerification(name, description, verifyData, method);

        // The value returned comes from VerifyData rather than the local result, so the caller
        // gets whatever VerifyData holds, the same object the event was built from.
        return verifyData.getResult();
    }

    /**
     * One-argument form: null as arg2 is the marker reportVerification uses to leave Arg2 out.
     */
    private Boolean executeOperation(LftFunc func, Object arg1, String name, String description) {
        return executeOperation(func, arg1, null, name, description);
    }

    /**
     * Builds the event payload as a map with the keys Arg1 and Result, plus Arg2 when present. It
     * then fires the payload through the default container's operation events, with this handler
     * as the sender.
     */
    private void reportVerification(String name, String description, VerifyData validationData, Method method) {
        HashMap<String, Object> verifyDictionary = new HashMap<String, Object>();
        // Arg1 is added even when null, since HashMap accepts null values; isNull(null) still
        // reports an Arg1 entry.
        verifyDictionary.put("Arg1", validationData.getArg1());

        Object arg2 = validationData.getArg2();
        // A null second argument is treated as absent: areEqual(x, null) and isNull(x) both
        // produce maps without Arg2.
        if (arg2 != null) {
            verifyDictionary.put("Arg2", arg2);
        }

        // Result is stored even when the comparison threw and left it null, so consumers should
        // expect a null Result entry.
        verifyDictionary.put("Result", validationData.getResult());
        VerificationOperationEventArgs eventArgs = new VerificationOperationEventArgs();

        // Null or empty names fall back to the default. A name made only of spaces is kept as is,
        // because isEmpty checks length only.
        if (name == null || name.isEmpty()) {
            name = VerificationDefaultName;
        }
        eventArgs.setName(name);
        // description gets no default and may be passed on as null.
        eventArgs.setDescription(description);
        // The enclosing check method resolved in executeOperation, letting the event consumer tell
        // which overload ran.
        eventArgs.setMethodInfo(method);
        eventArgs.setVerificationData(verifyDictionary);

        // The default container is looked up on each report rather than cached, so whichever
        // container is registered at call time receives the event.
        ServiceRegistry.getDefaultContainer().getOperationEvents().sendOnVerificationOperation(this, eventArgs);
    }

}
