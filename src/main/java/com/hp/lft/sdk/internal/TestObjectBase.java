/*
 * Holds a test object's engine identity (its type name, its description and, once the engine has
 * handed the object over, its instance cookie) and sends its property reads, method calls and
 * snapshot requests to the engine. Each request goes through send, which attaches the object's
 * hierarchy, sends through the default container's client with an error handler that throws a
 * replay exception built from the code and message, and unpacks the reply's result. Send also
 * keeps the reply's additional info, which the operation wrapper takes once after the operation.
 * The static of method resolves a direct instance or a dynamic proxy whose handler is this class.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

import java.awt.image.RenderedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the test objects: a type name and a description, or, once the engine has handed the object
 * over, its instance cookie. Its operations and property reads are sent to the engine.
 */
public abstract class TestObjectBase implements TestObject {
    private final String typeName;
    private final Description description;
    /**
     * Null until setInstanceCookie runs; while null, the hierarchy level carries no id and
     * toString shows the type name alone.
     */
    private Long instanceCookie;
    /**
     * The AdditionalInfo of the last reply: reset by each send and cleared when taken.
     */
    private Object additionalInfo;

    /**
     * Sends its events with this object as sender.
     */
    protected OperationExecutionWrapper operationExecutionWrapper = new TestObjectOperationWrapper(this);

    private final ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public void onError(int errorCode, String errorMessage) throws GeneralLeanFtException {
            throw ReplayExceptionFactory.getInstance().createOrDefault(new ReplayExceptionInfo(errorCode, errorMessage, null));
        }

        @Override
        public void onError(int errorCode, Map<String, Object> responseData) throws GeneralLeanFtException {
            // A reply without "ErrorMessage" gives a null message, which the factory replaces with
            // a text holding the code.
            Object errorMessage = responseData.get("ErrorMessage");
            onError(errorCode, errorMessage != null ? errorMessage.toString() : null);
        }
    };

    protected TestObjectBase(String typeName, Description description) throws GeneralLeanFtException {
        this.typeName = typeName;
        this.description = description;
    }

    /**
     * The test object's own base: itself, or the handler behind a dynamic proxy; null for others.
     */
    public static TestObjectBase of(Object testObject) {
        if (testObject instanceof TestObjectBase) {
            return (TestObjectBase) testObject;
        }
        // The handler is checked before the cast, so a proxy with some other handler gives null,
        // as does a null argument.
        if (testObject != null && Proxy.isProxyClass(testObject.getClass()) && Proxy.getInvocationHandler(testObject) instanceof TestObjectBase) {
            return (TestObjectBase) Proxy.getInvocationHandler(testObject);
        }
        return null;
    }

    /**
     * Hands over, once, the data that the engine sent with the test object's last reply.
     */
    static Object takeAdditionalInfo(TestObject testObject) {
        TestObjectBase base = of(testObject);
        if (base == null) {
            return null;
        }
        // Read and clear, so one reply's info goes to at most one event.
        Object info = base.additionalInfo;
        base.additionalInfo = null;
        return info;
    }

    public void setInstanceCookie(long instanceCookie) {
        this.instanceCookie = instanceCookie;
    }

    Long getInstanceCookie() {
        return instanceCookie;
    }

    String getTypeName() {
        return typeName;
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public TestObject getParent() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    public Object getRealObjectProperty(String propertyName, Class<?> type) throws GeneralLeanFtException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("property", propertyName);
        // The reply's result is converted to the requested type; a null result for a primitive
        // type gives that type's default, such as 0 for int.
        return TestObjectUtils.convert(send("GetObjectProperty", data), type);
    }

    public Object executeMethod(String methodName, Object... args) throws GeneralLeanFtException {
        return executeMethod(methodName, Object.class, args);
    }

    public Object executeMethod(String methodName, Class<?> returnType, Object[] args) throws GeneralLeanFtException {
        List<Object> wireArgs = new ArrayList<Object>();
        // Each argument takes its wire form: enums as engine names, properties as text, arrays as
        // lists. The args array itself must not be null, since the loop reads it directly.
        for (Object arg : args) {
            wireArgs.add(TestObjectUtils.toWireValue(arg));
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("method", methodName);
        data.put("args", wireArgs);
        return TestObjectUtils.convert(send("ExecuteMethod", data), returnType);
    }

    /**
     * The engine's picture of the object.
     */
    public RenderedImage getSnapshot() throws GeneralLeanFtException {
        // The reply's result is cast to String before the Base64 decode, so a result that is not
        // text throws ClassCastException.
        return Base64ImageStringConverter.base64ToImage((String) send("GetSnapshot", new HashMap<String, Object>()));
    }

    /**
     * Sends a request about this object, which the engine finds by its hierarchy ("object").
     */
    Object send(String name, Map<String, Object> data) throws GeneralLeanFtException {
        // Cleared first, so a send that throws leaves no info from an earlier reply.
        additionalInfo = null;
        ServiceRegistry container = ServiceRegistry.getDefaultContainer();
        // The hierarchy is rebuilt on every send, so a cookie set after creation is included.
        data.put("object", container.getJsonParser().buildTestObjectHirarchy(this));
        Map<String, Object> reply = container.getCommunicationClient().send(name, data, errorHandler);
        // A null reply yields null for both the info and the result.
        additionalInfo = reply != null ? reply.get("AdditionalInfo") : null;
        return reply != null ? TestObjectUtils.getResultValue(reply.get("Result")) : null;
    }

    @Override
    public String toString() {
        // For example, type "Browser" with cookie 7 gives "Browser #7".
        return typeName + (instanceCookie != null ? " #" + instanceCookie : "");
    }
}
