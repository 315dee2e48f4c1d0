/*
 * Represents a locked mobile device as a test object of type "Device", with property reads and
 * device commands. Each public method captures its arguments in an action or function object and
 * runs it through the inherited operationExecutionWrapper. Inside, invoke either reads a named
 * property with getRealObjectProperty or calls executeMethod with a command name and converted
 * arguments. Enum arguments are sent as camel-case strings, and landscape orientation is mapped to
 * a fixed name. getInfo collects the property getters into a map cached on the instance, and
 * whether the device can be highlighted follows whether its viewer is open.
 */
package com.hp.lft.sdk.internal.mobile;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.Location;
import com.hp.lft.sdk.SwipeDirection;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.ActionHelper;
import com.hp.lft.sdk.internal.ActionHelper1Param;
import com.hp.lft.sdk.internal.ActionHelper2Params;
import com.hp.lft.sdk.internal.ActionHelper3Params;
import com.hp.lft.sdk.internal.ApplicationContextProvider;
import com.hp.lft.sdk.internal.HighlightContext;
import com.hp.lft.sdk.internal.LftAction;
import com.hp.lft.sdk.internal.LftFunc;
import com.hp.lft.sdk.internal.RectLocation;
import com.hp.lft.sdk.internal.ReportMode;
import com.hp.lft.sdk.internal.StringUtils;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.mobile.DeviceOrientation;
import com.hp.lft.sdk.mobile.EventResponseArgs;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

class MobileDevice extends TestObjectBase implements Device, HighlightContext, ApplicationContextProvider {
	/**
	 * This type name is also sent by MobileCenterInstance in its lock and device-list requests.
	 */
	static final String MobileDeviceType = "Device";
	/**
	 * Stays null until a getInfo call has read every property without throwing.
	 */
	private Map<String,String> infoMap;
	
	MobileDevice(Description providedTestObjectDescription) throws GeneralLeanFtException {
		super(MobileDeviceType,providedTestObjectDescription);
	}
	
	/**
	 * Builds the object with no description, then binds it to the given instance cookie.
	 */
	public MobileDevice(long instanceCookie) throws GeneralLeanFtException {
		this(null);
		setInstanceCookie(instanceCookie);
	}

	@Override
	public String getId() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				// Property names are passed exactly as the server expects and differ in case from
				// one another, for example "id" against "Model".
				return (String) getRealObjectProperty("id", String.class);
			}
		};
		// Property reads pass ReportMode.ON_ERROR_ONLY, while the command methods below pass their
		// own arguments or nothing.
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public String getModel() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				return (String) getRealObjectProperty("Model", String.class);
			}
		};
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public String getManufacturer() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				return (String) getRealObjectProperty("Manufacturer", String.class);
			}
		};
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public String getOSType() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				return (String) getRealObjectProperty("osType", String.class);
			}
		};
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public String getOSVersion() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				return (String) getRealObjectProperty("osVersion", String.class);
			}
		};
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public String getName() throws GeneralLeanFtException {
		LftFunc<String> func = new LftFunc<String>() {
			
			@Override
			public String invoke() throws GeneralLeanFtException {
				return (String) getRealObjectProperty("name", String.class);
			}
		};
		return operationExecutionWrapper.executeWithEvents(func, null, null, ReportMode.ON_ERROR_ONLY);
	}

	@Override
	public void home() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// A no-argument command: only the method name is sent.
				executeMethod("Home");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
		
	}

	@Override
	public void back() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("Back");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public void menu() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("Menu");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public void recentApps() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("RecentApps");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}
	
	private String orientaionToString(DeviceOrientation orientation) {
		// LANDSCAPE is special-cased to "LandscapeRight"; every other value goes through the
		// generic camel-case conversion.
		if (orientation == DeviceOrientation.LANDSCAPE) return "LandscapeRight";
		return StringUtils.convertEnumValueToCamelCaseString(orientation);
	}

	@Override
	public void setOrientation(final DeviceOrientation orientation) throws GeneralLeanFtException {
		LftAction action = new ActionHelper1Param<DeviceOrientation>(orientation) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// param1 holds the orientation captured by the helper's constructor, and it is
				// converted only when the action runs.
				executeMethod("SetOrientation", orientaionToString(param1));
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, orientation);
	}

	@Override
	public void touch(final int x, final int y) throws GeneralLeanFtException {
		LftAction action = new ActionHelper2Params<Integer, Integer>(x, y) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// The two coordinates are sent as boxed Integers in x, y order.
				executeMethod("Touch", param1, param2);
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, x, y);
	}

    @Override
    public void touch(final Point point) throws GeneralLeanFtException {
        LftAction action = new ActionHelper1Param<Point>(point) {

            @Override
            public void invoke() throws GeneralLeanFtException {
                // Sends the same "Touch" command as the int overload by splitting the point into x
                // and y. A null point fails only when invoke runs.
                executeMethod("Touch", param1.x, param1.y);
            }
        };
        operationExecutionWrapper.executeWithEvents(action, null, null, point);
    }

	@Override
	public void swipe(final SwipeDirection direction) throws GeneralLeanFtException {
		LftAction action = new ActionHelper1Param<SwipeDirection>(direction) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// The direction is sent as its camel-case string form.
				executeMethod("Swipe", StringUtils.convertEnumValueToCamelCaseString(param1));
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, direction);
	}

	@Override
	public void swipe(final SwipeDirection direction, final Location startLocation) throws GeneralLeanFtException {
		LftAction action = new ActionHelper2Params<SwipeDirection, Location>(direction, startLocation) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// The start location is wrapped in a RectLocation before sending, after the
				// direction string.
				executeMethod("Swipe", StringUtils.convertEnumValueToCamelCaseString(param1), new RectLocation(param2));
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, direction, startLocation);
	}

	@Override
	public void simulateGPSRelocate(final double latitude, final double longtitude) throws GeneralLeanFtException {
		LftAction action = new ActionHelper2Params<Double, Double>(latitude, longtitude) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// Latitude is sent first and longitude second, as doubles.
				executeMethod("GPSRelocate", param1, param2);
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, latitude, longtitude);
	}

	@Override
	public void simulateIncomingCall(final String from) throws GeneralLeanFtException {
		LftAction action = new ActionHelper1Param<String>(from) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("IncomingCall", param1);
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, from);
	}

	@Override
	public void simulateIncomingCall(final String from, final EventResponseArgs eventResponseArgs) throws GeneralLeanFtException {
		LftAction action = new ActionHelper2Params<String, EventResponseArgs>(from, eventResponseArgs) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// The response arguments expand into two trailing values, time in background and
				// whether to respond. A null eventResponseArgs throws NullPointerException inside
				// invoke.
				executeMethod("IncomingCall", param1, param2.getTimeInBackground(), param2.isRespondToEvent());
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, from, eventResponseArgs);
	}
	
	@Override
	public void simulateIncomingSMS(final String from, final String text) throws GeneralLeanFtException {
		LftAction action = new ActionHelper2Params<String, String>(from, text) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("IncomingSMS", param1, param2);
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, from, text);
	}

	@Override
	public void simulateIncomingSMS(final String from, final String text, final EventResponseArgs eventResponseArgs)
			throws GeneralLeanFtException {
		LftAction action = new ActionHelper3Params<String, String, EventResponseArgs>(from, text, eventResponseArgs) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// Uses the same expansion as the call overload, after the sender and text. A null
				// eventResponseArgs throws NullPointerException inside invoke.
				executeMethod("IncomingSMS", param1, param2, param3.getTimeInBackground(), param3.isRespondToEvent());
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, from, text, eventResponseArgs);
	}

	@Override
	public void networkVirtualizationStart(final String nvConnectionName) throws GeneralLeanFtException {
		LftAction action = new ActionHelper1Param<String>(nvConnectionName) {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				// The connection name is forwarded unchanged as the single argument of "StartNV".
				executeMethod("StartNV", param1);
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null, nvConnectionName);
	}

	@Override
	public void networkVirtualizationStop() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("StopNV");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public void shake() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("Shake");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public void openViewer() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("OpenViewer");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public void closeViewer() throws GeneralLeanFtException {
		LftAction action = new ActionHelper() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("CloseViewer");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public boolean isViewerOpen() throws GeneralLeanFtException {
		LftFunc<Boolean> action = new LftFunc<Boolean>() {
			
			@Override
			public Boolean invoke() throws GeneralLeanFtException {
				// Unboxed by the caller, so a null reply from the server throws
				// NullPointerException.
				return (Boolean)executeMethod("IsViewerOpen", Boolean.class, new Object[0]);
			}
		};
		// The wrapper's Boolean result is unboxed to the primitive return here.
		return operationExecutionWrapper.executeWithEvents(action, null, null);
	}


	@Override
	public void unlock() throws GeneralLeanFtException {
		// Unlike the other no-argument commands, this one uses a bare LftAction instead of
		// ActionHelper.
		LftAction action = new LftAction() {
			
			@Override
			public void invoke() throws GeneralLeanFtException {
				executeMethod("Unlock");
			}
		};
		operationExecutionWrapper.executeWithEvents(action, null, null);
	}

	@Override
	public <TChild extends TestObject> int highlightMatches(Class<TChild> testObjectClass, Description description)
			throws GeneralLeanFtException, CloneNotSupportedException {
		// Always throws, whatever arguments are given, before any server call is made.
		throw new UnsupportedOperationException("Highlight Matches is not supported in the Mobile technology.");
	}

	@Override
	public boolean isValidForHighlight() throws GeneralLeanFtException {
		// Each check makes a server round trip through isViewerOpen, so highlighting is allowed
		// only while the viewer is open.
		return isViewerOpen();
	}

	@Override
	public Map<String, String> getInfo() throws GeneralLeanFtException {
		// Filled lazily on the first call and returned on every later call. Values are read once
		// and never refreshed. The same mutable map is returned each time, so caller changes
		// persist. The map is kept only once every getter has answered, so a call that throws
		// leaves the next call to read them all again.
		if (infoMap == null) {
			Map<String, String> info = new HashMap<String,String>();
			// The map keys are display labels, such as "OS Type", rather than the server property
			// names the getters read.
			info.put("Id", getId());
			info.put("Name", getName());
			info.put("Model", getModel());
			info.put("Manufacturer", getManufacturer());
			info.put("OS Type", getOSType());
			info.put("OS Version", getOSVersion());
			infoMap = info;
		}
		return infoMap;
	}
}
