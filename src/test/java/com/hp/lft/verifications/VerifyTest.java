/*
 * Checks the Verify helpers by their boolean results and by the VerificationOperationEventArgs
 * that each call hands to a RecordingListener. JUnit builds a new VerifyTest for each test method,
 * so each method gets a fresh listener. register and unregister bracket the method, so only that
 * method's verifications are recorded.
 */
package com.hp.lft.verifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.lft.sdk.RecordingListener;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VerifyTest {
    private final RecordingListener listener = new RecordingListener();
    /**
     * This is the listener's own list object, not a copy, so the assertions see every event
     * recorded since register.
     */
    private final List<Object> events = listener.eventArgs;

    @Before
    public void register() {
        listener.register();
    }

    @After
    public void unregister() {
        listener.unregister();
    }

    @Test
    public void aVerificationReachesTheListenerWithItsNameMethodAndData() {
        // "b" sorts after "a", so less is false. The result is also recorded in the event's data
        // under "Result".
        assertFalse(Verify.less("b", "a", "order", "strings"));

        assertEquals(1, events.size());
        VerificationOperationEventArgs event = (VerificationOperationEventArgs) events.get(0);
        assertEquals("order", event.getName());
        assertEquals("strings", event.getDescription());
        assertEquals("less", event.getMethodInfo().getName());
        assertEquals("b", event.getVerificationData().get("Arg1"));
        assertEquals("a", event.getVerificationData().get("Arg2"));
        assertEquals(false, event.getVerificationData().get("Result"));
    }

    @Test
    public void comparablesOfOneClassAreOrderedAndUnnamedChecksGetTheDefaultName() {
        assertTrue(Verify.less("a", "b"));
        assertTrue(Verify.greater(new BigDecimal("5"), new BigDecimal("3")));
        assertTrue(Verify.areEqual(Arrays.asList(1, 2, 3), new ArrayList<Integer>(Arrays.asList(1, 2, 3))));
        assertTrue(Verify.isFalse(false));
        // Four verifications, four events. The last one is isFalse, which takes a single argument,
        // so its data has no "Arg2".
        assertEquals(4, events.size());
        VerificationOperationEventArgs last = (VerificationOperationEventArgs) events.get(3);
        assertEquals("Verification", last.getName());
        assertFalse(last.getVerificationData().containsKey("Arg2"));
    }

    @Test
    public void aNumberAgainstNullIsUnequalAndArraysOfPrimitivesCompareByContent() {
        // The raw Comparable cast selects the Comparable overload of areEqual, so the int is
        // compared against a null.
        assertFalse(Verify.areEqual((Comparable) 5, null));
        // The two int[] objects are different arrays with the same elements. contains passes only
        // if arrays are compared by content, and order counts, as the next line shows.
        assertTrue(Verify.contains(Arrays.asList(new int[]{1, 2}), new int[]{1, 2}));
        assertFalse(Verify.contains(Arrays.asList(new int[]{1, 2}), new int[]{2, 1}));
    }
}
