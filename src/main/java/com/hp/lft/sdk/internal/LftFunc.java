package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

/**
 * An operation that returns a value; the SDK runs it through its wrappers.
 */
public interface LftFunc<T> {
    T invoke() throws GeneralLeanFtException;
}
