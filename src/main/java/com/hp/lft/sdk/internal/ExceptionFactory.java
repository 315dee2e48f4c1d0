package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

/**
 * Makes the exception that fits an error, or a general one.
 */
public interface ExceptionFactory<I> {
    GeneralLeanFtException createOrDefault(I info);
}
