/*
 * Declares the mobile lab's operations: locking a device by description, id, name or device info,
 * with a try variant for device info; openDeviceRdpAndLaunchApplication with a device id, an app
 * id and launch options; and reading the lab's configuration, address, user name, device list and
 * devices with an open viewer.
 */
package com.hp.lft.sdk.internal.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.mobile.DeviceDescription;
import com.hp.lft.sdk.mobile.DeviceInfo;
import com.hp.lft.sdk.mobile.LaunchOptions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The mobile lab's operations.
 */
public interface MobileCenterLab {
    Device lockDevice(DeviceDescription description) throws GeneralLeanFtException;

    Device lockDeviceById(String id) throws GeneralLeanFtException;

    Device lockDeviceByName(String name) throws GeneralLeanFtException;

    Device lockDeviceByInfo(DeviceInfo deviceInfo) throws GeneralLeanFtException;

    Device tryLockDeviceByInfo(DeviceInfo deviceInfo) throws GeneralLeanFtException;

    void openDeviceRdpAndLaunchApplication(String deviceId, String appId, LaunchOptions options) throws GeneralLeanFtException;

    Map<String, Object> getMobileCenterConfiguration() throws GeneralLeanFtException;

    /**
     * Besides engine errors, an address that does not form a URL surfaces as
     * MalformedURLException.
     */
    URL getMobileCenterAddress() throws GeneralLeanFtException, MalformedURLException;

    String getMobileCenterUserName() throws GeneralLeanFtException;

    DeviceInfo[] getDeviceList() throws GeneralLeanFtException;

    Device[] getDevicesWithOpenViewer() throws GeneralLeanFtException;
}
