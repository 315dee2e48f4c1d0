package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;

/**
 * A device of the mobile lab, as listed by {@link MobileLab#getDeviceList()}.
 */
public interface DeviceInfo {
    String getId() throws GeneralLeanFtException;

    String getName() throws GeneralLeanFtException;
}
