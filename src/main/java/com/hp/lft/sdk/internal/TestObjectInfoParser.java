/*
 * Converts between the engine's JSON maps and test objects. An incoming map whose "type" is
 * Browser or Device and which has an "id" becomes a test object: its "properties" fill a
 * properties description, the matching factory builds the object, and the id becomes its instance
 * cookie. Outgoing, buildTestObjectHirarchy walks up through getParent to produce a list of levels
 * from the topmost ancestor down to the object itself, which TestObjectBase.send attaches as
 * "object".
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.PropertiesDescription;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.mobile.MobileTestObjectFactory;
import com.hp.lft.sdk.internal.web.WebTestObjectFactory;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.web.Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the test objects' JSON. The engine hands a test object over as {"type": type
 * name, "id": instance cookie, "properties": {...}}; the SDK names one by its hierarchy, the list
 * of such levels from the top object down, each with an "id" once the engine has handed it over.
 */
public class TestObjectInfoParser {
    /**
     * Engine type names that createTestObjectFromJSON turns into test objects; maps of any other
     * type stay plain maps.
     */
    private static final Map<String, Class<? extends TestObject>> applicationTypes = new HashMap<String, Class<? extends TestObject>>();

    static {
        applicationTypes.put("Browser", Browser.class);
        applicationTypes.put("Device", Device.class);
    }

    private static TestObjectFactory factoryFor(Class<?> type) {
        // Device takes the mobile factory; every other type, Browser included, takes the web
        // factory.
        return type == Device.class ? new MobileTestObjectFactory() : new WebTestObjectFactory();
    }

    public <T extends TestObject> T createContextProviderTestObjectFromJSON(Map<String, Object> json, Class<T> type, RuntimeAccessMode accessMode) throws GeneralLeanFtException {
        // The id becomes the long cookie, so a null map or a missing or non-numeric id throws,
        // with the map in the message.
        if (json == null || !(json.get("id") instanceof Number)) {
            throw new GeneralLeanFtException(String.format("The engine did not hand over a %s: %s", type.getSimpleName(), json));
        }
        PropertiesDescription description = new PropertiesDescription();
        Object properties = json.get("properties");
        // A missing properties value, or one that is not a map, leaves the description empty.
        if (properties instanceof Map) {
            for (Map.Entry<?, ?> property : ((Map<?, ?>) properties).entrySet()) {
                description.insertValue(property.getKey().toString(), property.getValue());
            }
        }
        T testObject = factoryFor(type).createTestObjectFor(type, description);
        // The factory's object must resolve through TestObjectBase.of to receive the cookie.
        TestObjectBase.of(testObject).setInstanceCookie(((Number) json.get("id")).longValue());
        return testObject;
    }

    /**
     * The test object that the JSON hands over, when its type is an application type; else the JSON.
     */
    Object createTestObjectFromJSON(Map<String, Object> json) throws GeneralLeanFtException {
        Class<? extends TestObject> type = applicationTypes.get(json.get("type"));
        // containsKey lets any id through, but the next call throws unless that id is a number.
        return type != null && json.containsKey("id") ? createContextProviderTestObjectFromJSON(json, type, RuntimeAccessMode.ACCESS_ON_UNKNOWN_OPERATION_OR_PROPERTY) : json;
    }

    public Object buildTestObjectHirarchy(TestObject testObject) {
        // The recursion yields the parent's list, copied, and this level is appended to it; a
        // child of a browser gives [browser level, child level].
        List<Object> hierarchy = testObject.getParent() != null
                ? new ArrayList<Object>((List<?>) buildTestObjectHirarchy(testObject.getParent())) : new ArrayList<Object>();
        // The object must be backed by TestObjectBase, since base is read without a null check.
        TestObjectBase base = TestObjectBase.of(testObject);
        // A LinkedHashMap keeps type, id and properties in the order they are put.
        Map<String, Object> level = new LinkedHashMap<String, Object>();
        level.put("type", base.getTypeName());
        if (base.getInstanceCookie() != null) {
            level.put("id", base.getInstanceCookie());
        }
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        Description description = testObject.getDescription();
        // Only a PropertiesDescription supplies properties; any other description gives an empty
        // properties map.
        if (description instanceof PropertiesDescription) {
            for (Map.Entry<String, Object> property : ((PropertiesDescription) description).getProperties().entrySet()) {
                properties.put(property.getKey(), TestObjectUtils.toWireValue(property.getValue()));
            }
        }
        level.put("properties", properties);
        hierarchy.add(level);
        return hierarchy;
    }
}
