package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.Location;
import com.hp.lft.sdk.SwipeDirection;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

import java.awt.Point;

/**
 * These annotations give this interface the type name "Device" under the "Mobile" technology and
 * make DeviceDescription its default description class. Every member can throw
 * GeneralLeanFtException. touch(int, int) and touch(Point) are two forms of one action, as are the
 * plain and EventResponseArgs forms of simulateIncomingCall and simulateIncomingSMS. The
 * one-argument swipe form takes no start location.
 */
@LeanFtType(TypeName="Device")
@Technology(TechnologyName="Mobile")
@DefaultDescriptionClass(Type=DeviceDescription.class)
public interface Device extends TestObject {
	/**
	 * Returns the unique identifier that the mobile device reports.
	 */
	String getId() throws GeneralLeanFtException;

	/**
	 * Returns the device model that the mobile reports.
	 */
	String getModel() throws GeneralLeanFtException ;

	/**
	 * Returns the manufacturer of the mobile device that the mobile reports.
	 */
	String getManufacturer() throws GeneralLeanFtException ;
	
	/**
	 * Returns the operating system type of the device.
	 */
	String getOSType() throws GeneralLeanFtException ;
	
	/**
	 * Returns the operating system version of the device.
	 */
	String getOSVersion() throws GeneralLeanFtException ;
	
	/**
	 * Returns the name of the mobile device.
	 */
	String getName() throws GeneralLeanFtException ;

	/**
	 * Equivalent to clicking the Home button on the mobile device
	 */
	void home() throws GeneralLeanFtException ;
	
	/**
	 * Equivalent to clicking the Back button on the mobile device
	 */
	void back() throws GeneralLeanFtException ;
	
	/**
	 * Equivalent to clicking the Menu button on the mobile device
	 */
	void menu() throws GeneralLeanFtException ;
	
	/**
	 * Equivalent to clicking the Recent Apps button on the mobile device
	 */
	void recentApps() throws GeneralLeanFtException ;
	
	/**
	 * Used to set the screen orientation of a mobile device.
	 */
	void setOrientation(DeviceOrientation deviceOrientation) throws GeneralLeanFtException ;
	
	/**
	 * Simulates a touch on the mobile device at location (x, y).
	 */
	void touch(int x, int y) throws GeneralLeanFtException ;
	
	/**
	 * Simulates a touch on the mobile device at the specified point.
	 */
	void touch(Point point) throws GeneralLeanFtException ;
	
	/**
	 * Simulates a swipe on the mobile device in the specified direction.
	 */
	void swipe(SwipeDirection direction) throws GeneralLeanFtException ;
	
	/**
	 * Simulates a swipe on the mobile device in the specified direction from the specified location.
	 */
	void swipe(SwipeDirection direction, Location location) throws GeneralLeanFtException ;

	/**
	 * Simulates relocating the mobile device geographically to (latitude, longitude) coordinates.
	 */
	void simulateGPSRelocate(double latitude, double longitude) throws GeneralLeanFtException ;

	/**
	 * Simulates an incoming phone call with the calling phone number on the mobile device.
	 */
	void simulateIncomingCall(String sourcePhoneNumber) throws GeneralLeanFtException ;
	
	/**
	 * Simulates an incoming phone call with the calling phone number on the mobile device.
	 */
	void simulateIncomingCall(String sourcePhoneNumber, EventResponseArgs responseArgs) throws GeneralLeanFtException ;
	
	/**
	 * Simulates an incoming text message with the source phone number and message body on the mobile device.
	 */
	void simulateIncomingSMS(String sourcePhoneNumber, String messageBody) throws GeneralLeanFtException ;
	
	/**
	 * Simulates an incoming text message with the source phone number and message body on the mobile device.
	 */
	void simulateIncomingSMS(String sourcePhoneNumber, String messageBody, EventResponseArgs responseArgs) throws GeneralLeanFtException ;
	
	/**
	 * Starts the network virtualization for the wireless connection type to the mobile device.
	 */
	void networkVirtualizationStart(String wirelessProfileName) throws GeneralLeanFtException ;
	
	/**
	 * Stops the network virtualization for the wireless connection type to the mobile device.
	 */
	void networkVirtualizationStop() throws GeneralLeanFtException ;
	
	/**
	 * Simulates the device action of shaking the mobile device.
	 */
	void shake() throws GeneralLeanFtException ;

	/**
	 * Opens the device viewer of the mobile device.
	 */
	void openViewer() throws GeneralLeanFtException ;
	
	/**
	 * Closes the device viewer of the mobile device.
	 */
	void closeViewer() throws GeneralLeanFtException ;
	
	/**
	 * Returns whether or not the device viewer for the mobile device is open.
	 */
	boolean isViewerOpen() throws GeneralLeanFtException ;
	
	/**
	 * Used to unlock a locked mobile device.
	 */
	void unlock() throws GeneralLeanFtException ;
}
