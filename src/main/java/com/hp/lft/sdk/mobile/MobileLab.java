/*
 * Static entry point to the mobile lab. Every public method forwards to one shared
 * MobileCenterLab, which is created lazily as a MobileCenterInstance on first use. Through it,
 * callers lock devices by description, id, name or listed info, open a device's remote view with
 * an application, and read the lab's configuration, address, user name and device lists. No call
 * order is required, because each method obtains the lab itself.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.mobile.MobileCenterInstance;
import com.hp.lft.sdk.internal.mobile.MobileCenterLab;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The mobile lab: locks its devices, lists them, and tells its configuration.
 */
public class MobileLab {
    /**
     * Shared by all callers, and only read or written inside the synchronized getter below.
     */
    private static MobileCenterLab mobileCenterLab;

    /**
     * Synchronized on the class so that concurrent first calls create a single instance; later
     * calls return that same object.
     */
    private static synchronized MobileCenterLab getMobileCenterLab() {
        if (mobileCenterLab == null) {
            mobileCenterLab = new MobileCenterInstance();
        }
        return mobileCenterLab;
    }

    public static Device lockDevice(DeviceDescription description) throws GeneralLeanFtException {
        return getMobileCenterLab().lockDevice(description);
    }

    public static Device lockDeviceById(String id) throws GeneralLeanFtException {
        return getMobileCenterLab().lockDeviceById(id);
    }

    public static Device lockDeviceByName(String name) throws GeneralLeanFtException {
        return getMobileCenterLab().lockDeviceByName(name);
    }

    public static Device lockDeviceByInfo(DeviceInfo deviceInfo) throws GeneralLeanFtException {
        return getMobileCenterLab().lockDeviceByInfo(deviceInfo);
    }

    /**
     * @return the locked device, or null when the lab refuses to lock it
     */
    public static Device tryLockDeviceByInfo(DeviceInfo deviceInfo) throws GeneralLeanFtException {
        return getMobileCenterLab().tryLockDeviceByInfo(deviceInfo);
    }

    public static void openDeviceRdpAndLaunchApplication(String deviceId, String appId, LaunchOptions options) throws GeneralLeanFtException {
        getMobileCenterLab().openDeviceRdpAndLaunchApplication(deviceId, appId, options);
    }

    public static Map<String, Object> getMobileCenterConfiguration() throws GeneralLeanFtException {
        return getMobileCenterLab().getMobileCenterConfiguration();
    }

    /**
     * Also declares MalformedURLException, because the result is a URL and forming it can fail.
     */
    public static URL getMobileCenterAddress() throws GeneralLeanFtException, MalformedURLException {
        return getMobileCenterLab().getMobileCenterAddress();
    }

    public static String getMobileCenterUserName() throws GeneralLeanFtException {
        return getMobileCenterLab().getMobileCenterUserName();
    }

    /**
     * Each element is a DeviceInfo that can be passed back to lockDeviceByInfo or
     * tryLockDeviceByInfo.
     */
    public static DeviceInfo[] getDeviceList() throws GeneralLeanFtException {
        return getMobileCenterLab().getDeviceList();
    }

    public static Device[] getDevicesWithOpenViewer() throws GeneralLeanFtException {
        return getMobileCenterLab().getDevicesWithOpenViewer();
    }
}
