/*
 * Drives the mobile lab API against the shared engine, whose devices come from the lab file
 * TestEngine loads: locking and unlocking devices, listing them, opening viewers and sending
 * device operations. Locked devices are unlocked in finally blocks, because the engine is shared
 * and a device left locked is refused to later lock attempts. One test swaps the container's
 * communication client for one that answers with an empty map, to check that a reply without a
 * result is refused, then restores the original.
 */
package com.hp.lft.sdk.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.Location;
import com.hp.lft.sdk.SwipeDirection;
import com.hp.lft.sdk.TestEngine;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.ErrorHandler;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectBase;

import java.awt.Point;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MobileLabTest {

    @Before
    public void start() throws Exception {
        TestEngine.start();
    }

    /**
     * Collects the ids in the order the lab returns them, so the list comparison also checks
     * order.
     */
    private static List<String> ids(DeviceInfo[] infos) throws GeneralLeanFtException {
        List<String> ids = new ArrayList<String>();
        for (DeviceInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void theLabLocksListsAndOpensItsDevices() throws Exception {
        // Locked by display name; the id "pixel-7" comes back from the lab data.
        Device pixel = MobileLab.lockDeviceByName("Pixel 7");
        try {
            assertEquals("pixel-7", pixel.getId());
            // Pixel 7 is first in the device list and already locked above, so the try-lock
            // answers null instead of throwing.
            assertNull("a locked device is refused", MobileLab.tryLockDeviceByInfo(MobileLab.getDeviceList()[0]));
            // Locked devices still appear in the list, in the lab's order.
            assertEquals(Arrays.asList("pixel-7", "galaxy-s23", "iphone-15"), ids(MobileLab.getDeviceList()));

            // Opens the viewer of Galaxy S23 as well as launching the app, so it is the one device
            // reported with an open viewer.
            MobileLab.openDeviceRdpAndLaunchApplication("galaxy-s23", "com.example.app", LaunchOptions.INSTALL);
            Device[] withViewer = MobileLab.getDevicesWithOpenViewer();
            assertEquals(1, withViewer.length);
            assertEquals("Galaxy S23", withViewer[0].getName());
            assertTrue(withViewer[0].isViewerOpen());

            assertEquals(new URL("http://localhost:8080/mobile-lab"), MobileLab.getMobileCenterAddress());
            assertEquals("lab-user", MobileLab.getMobileCenterUserName());
        } finally {
            // Unlocking in finally frees the device for the lock by id that follows and for other
            // tests.
            pixel.unlock();
        }
        Device again = MobileLab.lockDeviceById("pixel-7");
        assertEquals("Pixel 7", again.getName());
        again.unlock();
        try {
            // No device has this name, so this lock fails with an exception rather than returning
            // null.
            MobileLab.lockDevice(new DeviceDescription.Builder().name("No such phone").build());
            fail();
        } catch (GeneralLeanFtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No device matches"));
        }
    }

    @Test
    public void aDeviceListWithoutResultIsRefused() throws Exception {
        ServiceRegistry container = ServiceRegistry.getDefaultContainer();
        CommunicationClient engine = container.getCommunicationClient();
        // The replacement client ignores the message and returns an empty map, so the reply lacks
        // the result field.
        container.setCommunicationClient(new CommunicationClient() {
            @Override
            public Map<String, Object> send(String name, Map<String, Object> data, ErrorHandler errorHandler) {
                return new HashMap<String, Object>();
            }
        });
        try {
            MobileLab.getDeviceList();
            fail();
        } catch (GeneralLeanFtException e) {
            assertEquals("Missing result field, getDeviceList failed", e.getMessage());
        } finally {
            // The default container is shared, so the engine's client is put back whatever the
            // outcome.
            container.setCommunicationClient(engine);
        }
    }

    @Test
    public void deviceOperationsReachTheEngineWithTheirArguments() throws Exception {
        // Locked through a description holding only the id.
        Device phone = MobileLab.lockDevice(new DeviceDescription.Builder().id("iphone-15").build());
        try {
            phone.home();
            phone.back();
            phone.menu();
            phone.recentApps();
            // The expected log shows LANDSCAPE is sent as "LandscapeRight".
            phone.setOrientation(DeviceOrientation.LANDSCAPE);
            phone.setOrientation(DeviceOrientation.LANDSCAPE_LEFT);
            // Coordinates are sent as doubles, so 10 and 20 are logged as "10.0, 20.0"; the Point
            // overload logs the same form.
            phone.touch(10, 20);
            phone.touch(new Point(30, 40));
            phone.swipe(SwipeDirection.UP);
            // A Location is sent as a map of left, top, width and height.
            phone.swipe(SwipeDirection.LEFT, new Location(1, 2, 3, 4));
            phone.simulateGPSRelocate(32.5, 34.75);
            phone.simulateIncomingCall("555");
            // The response args follow the number, the int 5 as 5.0 and the flag as true.
            phone.simulateIncomingCall("556", new EventResponseArgs(5, true));
            phone.simulateIncomingSMS("557", "hi");
            phone.simulateIncomingSMS("558", "yo", new EventResponseArgs(0, false));
            phone.networkVirtualizationStart("3G");
            phone.networkVirtualizationStop();
            phone.shake();
            phone.openViewer();
            assertTrue(phone.isViewerOpen());
            phone.closeViewer();
            assertFalse(phone.isViewerOpen());

            assertEquals(Arrays.asList("Home []", "Back []", "Menu []", "RecentApps []",
                    "SetOrientation [LandscapeRight]", "SetOrientation [LandscapeLeft]",
                    "Touch [10.0, 20.0]", "Touch [30.0, 40.0]", "Swipe [Up]",
                    "Swipe [Left, {left=1.0, top=2.0, width=3.0, height=4.0}]", "GPSRelocate [32.5, 34.75]",
                    "IncomingCall [555]", "IncomingCall [556, 5.0, true]", "IncomingSMS [557, hi]", "IncomingSMS [558, yo, 0.0, false]",
                    "StartNV [3G]", "StopNV []", "Shake []", "OpenViewer []", "CloseViewer []"),
                    Arrays.asList((Object[]) ((TestObjectBase) phone).getRealObjectProperty("OperationLog", Object[].class)));
            // The engine keeps the last orientation set, LandscapeLeft from the second call.
            assertEquals("LandscapeLeft", ((TestObjectBase) phone).getRealObjectProperty("Orientation", String.class));

            Map<String, String> info = new HashMap<String, String>();
            info.put("Id", "iphone-15");
            info.put("Name", "iPhone 15");
            info.put("Model", "iPhone15,4");
            info.put("Manufacturer", "Apple");
            info.put("OS Type", "IOS");
            info.put("OS Version", "17.2");
            // The device's info map holds these six entries; the getters below are expected to
            // agree with it.
            assertEquals(info, ((com.hp.lft.sdk.internal.ApplicationContextProvider) phone).getInfo());
            assertArrayEquals(new String[]{"Apple", "IOS", "17.2", "iPhone15,4"},
                    new String[]{phone.getManufacturer(), phone.getOSType(), phone.getOSVersion(), phone.getModel()});
        } finally {
            phone.unlock();
        }
    }
}
