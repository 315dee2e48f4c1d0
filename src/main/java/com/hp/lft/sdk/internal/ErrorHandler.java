package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

import java.util.Map;

/**
 * Turns an error reply of the automation engine into an exception.
 */
public interface ErrorHandler {
    void onError(int errorCode, String errorMessage) throws GeneralLeanFtException;

    void onError(int errorCode, Map<String, Object> responseData) throws GeneralLeanFtException;
}
