package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

/**
 * An operation without a result; the SDK runs it through its wrappers.
 */
public interface LftAction {
    void invoke() throws GeneralLeanFtException;
}
