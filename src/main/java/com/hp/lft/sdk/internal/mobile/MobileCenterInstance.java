/*
 * Provides the lab-level mobile operations: locking a device, listing devices, opening a device
 * viewer and launching an app, and reading the lab configuration. Each operation builds a request
 * map and sends it through the shared communication client, which is looked up again on every
 * call. The lock and device-list operations are wrapped as function objects and run through the
 * operation wrapper's executeWithEvents. The id, name and info lock variants all delegate to
 * lockDevice, so one wrapped call runs inside another. Every send passes the nested error handler,
 * which turns a server error code and message into a thrown exception.
 */
package com.hp.lft.sdk.internal.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.internal.ArrayUtils;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.ErrorHandler;
import com.hp.lft.sdk.internal.ExceptionFactory;
import com.hp.lft.sdk.internal.FuncHelper;
import com.hp.lft.sdk.internal.LftFunc;
import com.hp.lft.sdk.internal.OperationExecutionWrapper;
import com.hp.lft.sdk.internal.ReplayExceptionFactory;
import com.hp.lft.sdk.internal.ReplayExceptionInfo;
import com.hp.lft.sdk.internal.ReportMode;
import com.hp.lft.sdk.internal.RuntimeAccessMode;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectFactory;
import com.hp.lft.sdk.internal.TestObjectInfoParser;
import com.hp.lft.sdk.internal.TestObjectOperationWrapper;
import com.hp.lft.sdk.internal.TestObjectUtils;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.mobile.DeviceDescription;
import com.hp.lft.sdk.mobile.DeviceInfo;
import com.hp.lft.sdk.mobile.LaunchOptions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MobileCenterInstance implements MobileCenterLab {
    /**
     * Created in the constructor with this instance as its owner; every wrapped operation in this
     * class runs through it.
     */
    private final OperationExecutionWrapper operationWrapper;

    /**
     * Passed to every send in this class so that server errors arrive as thrown exceptions. It is
     * package-private and not final, so code in the same package can replace it.
     */
    ErrorHandler errorHandler = new MobileErrorHandler();

    /**
     * Fetched once from the default container when the instance is built. It turns lock responses
     * into Device objects and builds the hierarchy for the device-list request.
     */
    private TestObjectInfoParser jsonInfoGenerator = ServiceRegistry.getDefaultContainer().getJsonParser();

    private TestObjectFactory mobileTestObjectFactory = new MobileTestObjectFactory();

    static CommunicationClient getCommunicationClient() {
        return ServiceRegistry.getDefaultContainer().getCommunicationClient();
    }

    public MobileCenterInstance() {
        operationWrapper = new TestObjectOperationWrapper(this);
    }

    @Override
    public Device lockDevice(final DeviceDescription description) throws GeneralLeanFtException {
        LftFunc<Device> action = new FuncHelper<DeviceDescription, Device>(description)
        {
            public Device invoke() throws GeneralLeanFtException {
                // Only the fields that are set go into the launch info. A description with neither
                // id nor name sends an empty map.
                Map<String, Object> deviceInfoData = new HashMap<String, Object>();

                if (description.getId() != null)
                        deviceInfoData.put("id", description.getId());
                if (description.getName() != null)
                    deviceInfoData.put("name", description.getName());

                Map<String, Object> launchApplicationMessageData = new HashMap<String, Object>();
                // The request names the test object type, the same "Device" constant MobileDevice
                // uses, and nests the device criteria under the "launch info" key.
                launchApplicationMessageData.put("type", MobileDevice.MobileDeviceType);
                launchApplicationMessageData.put("launch info", deviceInfoData);
                Map<String, Object> lockDeviceResult = MobileCenterInstance.getCommunicationClient().send("LaunchApplication", launchApplicationMessageData, errorHandler);
                // The raw response map is converted into a Device test object by the JSON parser,
                // using the access mode for unknown operations or properties.
                return (Device) jsonInfoGenerator.createContextProviderTestObjectFromJSON(lockDeviceResult, Device.class, RuntimeAccessMode.ACCESS_ON_UNKNOWN_OPERATION_OR_PROPERTY);
            }
        };
        // The wrapper receives the description as a trailing argument alongside the action.
        return (Device)(operationWrapper.executeWithEvents(action, null, null, description));
    }

    @Override
    public Device lockDeviceById(final String id) throws GeneralLeanFtException {
        LftFunc<Device> action = new LftFunc<Device>()
        {
            public Device invoke() throws GeneralLeanFtException {
                // Builds an id-only description and reuses lockDevice, so this wrapped call
                // contains the inner wrapped lock.
                return MobileCenterInstance.this.lockDevice(new DeviceDescription.Builder().id(id).build());
            }
        };
        return (Device)(operationWrapper.executeWithEvents(action, null, null, id));
    }

    @Override
    public Device lockDeviceByName(final String name) throws GeneralLeanFtException {
        LftFunc<Device> action = new LftFunc<Device>()
        {
            public Device invoke() throws GeneralLeanFtException {
                return MobileCenterInstance.this.lockDevice(new DeviceDescription.Builder().name(name).build());
            }
        };
        return (Device)(operationWrapper.executeWithEvents(action, null, null, name));
    }

    @Override
    public Device lockDeviceByInfo(final DeviceInfo deviceInfo) throws GeneralLeanFtException {
        LftFunc<Device> action = new LftFunc<Device>()
        {
            public Device invoke() throws GeneralLeanFtException {
                // Only the id from the DeviceInfo is used; its other fields play no part in the
                // lock.
                return MobileCenterInstance.this.lockDevice(new DeviceDescription.Builder().id(deviceInfo.getId()).build());
            }
        };
        return (Device)(operationWrapper.executeWithEvents(action, null, null, deviceInfo));
    }

    @Override
    public Device tryLockDeviceByInfo(final DeviceInfo deviceInfo) throws GeneralLeanFtException {
        LftFunc<Device> action = new LftFunc<Device>()
        {
            public Device invoke() throws GeneralLeanFtException {
                // Only GeneralReplayException is turned into a null result. Any other
                // GeneralLeanFtException from the lock still propagates to the caller.
                try
                {
                    return MobileCenterInstance.this.lockDevice(new DeviceDescription.Builder().id(deviceInfo.getId()).build());
                }
                catch (GeneralReplayException e)
                {
                    return null;
                }
            }
        };
        return (Device)(operationWrapper.executeWithEvents(action, null, null, deviceInfo));
    }

    @Override
    public void openDeviceRdpAndLaunchApplication(String deviceId, String appId, LaunchOptions options) throws GeneralLeanFtException {
        Map<String, Object> launchApplicationMessageData = new HashMap<String, Object>();
        launchApplicationMessageData.put("deviceid", deviceId);
        launchApplicationMessageData.put("appid", appId);
        // The options are compared by identity. A null or any other value sends both flags as
        // false, while INSTALL or RESTART sets exactly one flag.
        launchApplicationMessageData.put("isinstall", (options == LaunchOptions.INSTALL));
        launchApplicationMessageData.put("isrestart", (options == LaunchOptions.RESTART));
        // Unlike the lock methods, this send is not run through the operation wrapper, and its
        // response is discarded.
        MobileCenterInstance.getCommunicationClient().send("OpenMobileDeviceRdpAndLaunchApp", launchApplicationMessageData, errorHandler);
    }

    @Override
    public Map<String, Object> getMobileCenterConfiguration() throws GeneralLeanFtException {
        // Sends no payload and returns the server's map as it is, which may be null.
        return MobileCenterInstance.getCommunicationClient().send("GetMobileCenterConfiguration", null, errorHandler);
    }

    @Override
    public URL getMobileCenterAddress() throws GeneralLeanFtException, MalformedURLException {
        Map<String, Object> configuration = getMobileCenterConfiguration();
        // A null configuration yields null. A configuration without a "URI" entry throws
        // NullPointerException on toString, and a malformed value throws MalformedURLException.
        return (configuration != null) ? new URL(configuration.get("URI").toString()) : null;
    }

    @Override
    public String getMobileCenterUserName() throws GeneralLeanFtException {
        Map<String, Object> configuration = getMobileCenterConfiguration();
        // Has the same shape as the address lookup: null configuration gives null, and a missing
        // "UserName" entry throws NullPointerException.
        return (configuration != null) ? configuration.get("UserName").toString() : null;
    }


    /**
     * Converts server errors into exceptions through the replay exception factory. Both overloads
     * always end by throwing.
     */
    static class MobileErrorHandler implements ErrorHandler {

        private final ExceptionFactory<ReplayExceptionInfo> exceptionFactory;

        public MobileErrorHandler() {
            exceptionFactory = ReplayExceptionFactory.getInstance();
        }


        @Override
        public void onError(int errorCode, String errorMessage) throws GeneralLeanFtException {

            // The factory builds an exception from the code and message, with null as the third
            // field of the info. createOrDefault is the factory's fallback path for codes it does
            // not map.
            GeneralLeanFtException preparedException = exceptionFactory.createOrDefault(new ReplayExceptionInfo(errorCode, errorMessage, null));
            throw preparedException;
        }

        /*
         * Extracts the error message field from the response message and reports it.
         */
        @Override
        public void onError(int errorCode, Map<String, Object> responseData) throws GeneralLeanFtException {
            // responseData must be non-null. A missing "ErrorMessage" key passes a null message on
            // to the other overload.
            Object errorMessageVal = responseData.get("ErrorMessage");
            String errorMessage = (errorMessageVal!=null) ? errorMessageVal.toString() : null;
            this.onError(errorCode, errorMessage);
        }

    }

    @Override
    public DeviceInfo[] getDeviceList() throws GeneralLeanFtException {
        LftFunc<DeviceInfo[]> action = new LftFunc<DeviceInfo[]>() {
            @Override
            public DeviceInfo[] invoke() throws GeneralLeanFtException {
                // A placeholder Device with no description is created only so its hierarchy can be
                // sent as the launch info that says which objects to list.
                Device device =  mobileTestObjectFactory.createTestObjectFor(Device.class, null);
                Map<String, Object> getAllDevicesMessageData = new HashMap<String, Object>();
                getAllDevicesMessageData.put("type", MobileDevice.MobileDeviceType);
                getAllDevicesMessageData.put("launch info", jsonInfoGenerator.buildTestObjectHirarchy(device));
                Map<String, Object> getAllDevicesResult = MobileCenterInstance.getCommunicationClient().send("GetAllOpenApplication", getAllDevicesMessageData, errorHandler);
                if (getAllDevicesResult == null) {
                    String errorMessage = "There is no response, getDeviceList failed";
                    throw new GeneralLeanFtException(errorMessage);
                }
                if (!getAllDevicesResult.containsKey("Result")) {
                    String errorMessage = "Missing result field, getDeviceList failed";
                    throw new GeneralLeanFtException(errorMessage);
                }
                // The unwrapped result must be an Object array. A null result becomes a
                // zero-length array rather than an error.
                Object[] devices = (Object[]) TestObjectUtils.getResultValue(getAllDevicesResult.get("Result"));
                int length = (devices != null) ? devices.length : 0;
                DeviceInfo[] deviceInfos = new DeviceInfo[length];
                for (int i = 0; i < length; i++) {
                    // Each element must already be a Device, or the cast throws
                    // ClassCastException; each one is wrapped in a MobileDeviceInfo.
                    deviceInfos[i] = new MobileDeviceInfo((Device) devices[i]);
                }
                return deviceInfos;
            }
        };
        // Passes ReportMode.ON_ERROR_ONLY where the lock methods pass their input.
        return operationWrapper.executeWithEvents(action, null,null, ReportMode.ON_ERROR_ONLY);
    }

    @Override
    public Device[] getDevicesWithOpenViewer() throws GeneralLeanFtException {
        // Runs directly rather than through the operation wrapper, but applies the same checks for
        // a null response and a missing "Result" field as getDeviceList.
        Map<String, Object> serverResult = MobileCenterInstance.getCommunicationClient().send("GetDevicesWithOpenViewer", null, errorHandler);
        if (serverResult == null) {
            String errorMessage = "There is no response, getDevicesWithOpenViewer failed";
            throw new GeneralLeanFtException(errorMessage);
        }
        if (!serverResult.containsKey("Result"))
        {
            String errorMessage = "Missing result field, getDevicesWithOpenViewer failed";
            throw new GeneralLeanFtException(errorMessage);
        }
        Object[] devices = (Object[]) TestObjectUtils.getResultValue(serverResult.get("Result"));
        // The devices are cast to Device as one array by ArrayUtils.castAll, with no per-element
        // wrapping.
        return ArrayUtils.castAll(Device.class, devices);
    }
}
