/*
 * Specializes the test-object factory for mobile. A request for exactly the Device interface
 * yields a MobileDevice built from the description, and every other type falls through to the base
 * factory.
 */
package com.hp.lft.sdk.internal.mobile;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.TestObjectFactory;
import com.hp.lft.sdk.mobile.Device;

/**
 * Makes the mobile test objects: devices are MobileDevice objects.
 */
public class MobileTestObjectFactory extends TestObjectFactory {

    @Override
    public <T extends TestObject> T createTestObjectFor(Class<T> type, Description description) throws GeneralLeanFtException {
        // The test is class identity, so asking for a subtype of Device goes to the base factory;
        // type.cast keeps the generic result checked.
        return type == Device.class ? type.cast(new MobileDevice(description)) : super.createTestObjectFor(type, description);
    }
}
