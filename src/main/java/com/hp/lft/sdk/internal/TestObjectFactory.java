package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

/**
 * Makes test objects from their descriptions; a test-object interface that no class implements is
 * served by a {@link DynamicObjectProxy}.
 */
public class TestObjectFactory {

    public <T extends TestObject> T createTestObjectFor(Class<T> type, Description description) throws GeneralLeanFtException {
        return DynamicObjectProxy.create(type, description);
    }
}
