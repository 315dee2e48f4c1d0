package com.hp.lft.verifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VerifyTest {
    private final List<VerificationOperationEventArgs> events = new ArrayList<VerificationOperationEventArgs>();
    private final OperationEvents.OperationEventsListener listener = new OperationEvents.OperationEventsListener() {
        @Override
        public void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs) {
            events.add(eventArgs);
        }
    };

    @Before
    public void register() {
        ServiceRegistry.getDefaultContainer().getOperationEvents().addOperationEventsListener(listener);
    }

    @After
    public void unregister() {
        ServiceRegistry.getDefaultContainer().getOperationEvents().removeOperationEventsListener(listener);
    }

    @Test
    public void aVerificationReachesTheListenerWithItsNameMethodAndData() {
        assertFalse(Verify.less("b", "a", "order", "strings"));

        assertEquals(1, events.size());
        VerificationOperationEventArgs event = events.get(0);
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
        assertEquals(4, events.size());
        assertEquals("Verification", events.get(3).getName());
        assertFalse(events.get(3).getVerificationData().containsKey("Arg2"));
    }
}
