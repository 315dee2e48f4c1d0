/*
 * Adapts a Device to the DeviceInfo interface by forwarding each getter to it, so the id and name
 * are read from the device on every call and not stored here.
 */
package com.hp.lft.sdk.internal.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.mobile.DeviceInfo;

/**
 * A listed device's information, read from the device.
 */
public class MobileDeviceInfo implements DeviceInfo {
    private final Device device;

    public MobileDeviceInfo(Device device) {
        this.device = device;
    }

    @Override
    public String getId() throws GeneralLeanFtException {
        return device.getId();
    }

    @Override
    public String getName() throws GeneralLeanFtException {
        return device.getName();
    }
}
