package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

import java.util.Map;

/**
 * A test object that is an application context (a device, say) and describes itself for the report.
 */
public interface ApplicationContextProvider {
    Map<String, String> getInfo() throws GeneralLeanFtException;
}
