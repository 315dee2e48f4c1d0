package com.hp.lft.verifications.internal;

/**
 * All the verifications that {@link com.hp.lft.verifications.Verify} hands on.
 */
public interface VerifyHandler extends EqualityVerifyHandler, StringVerifyHandler, CollectionVerifyHandler, ConditionalVerifyHandler {
}
