package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.LeanFtType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Serves a test-object interface that no class implements: each call of the interface's own
 * methods becomes an engine call on the object, through the operation wrapper, with the proxy as
 * the test object and sender. A getter without arguments (getX, isX) reads the property X; any
 * other method m is executed as M. The TestObject methods are answered here.
 */
public class DynamicObjectProxy extends TestObjectBase implements InvocationHandler {
    private final Object proxy;

    private DynamicObjectProxy(Class<?> type, Description description) throws GeneralLeanFtException {
        super(type.getAnnotation(LeanFtType.class).TypeName(), description);
        proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
        operationExecutionWrapper = new TestObjectOperationWrapper(proxy);
    }

    static <T extends TestObject> T create(Class<T> type, Description description) throws GeneralLeanFtException {
        return type.cast(new DynamicObjectProxy(type, description).proxy);
    }

    /**
     * The handler identifies its proxy.
     */
    public Object getProxyId() {
        return this;
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
        final Object[] arguments = args != null ? args : new Object[0];
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == arguments[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return toString();
            }
        }
        if (method.getDeclaringClass().isAssignableFrom(TestObjectBase.class)) {
            try {
                return method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        LftFunc<Object> operation = new LftFunc<Object>() {
            @Override
            public Object invoke() throws GeneralLeanFtException {
                String name = method.getName();
                if (arguments.length == 0 && method.getReturnType() != void.class && (name.startsWith("get") || name.startsWith("is"))) {
                    return getRealObjectProperty(name.substring(name.startsWith("is") ? 2 : 3), method.getReturnType());
                }
                return executeMethod(Character.toUpperCase(name.charAt(0)) + name.substring(1), method.getReturnType(), arguments);
            }
        };
        return operationExecutionWrapper.executeWithEvents(operation, method, (TestObject) proxy, arguments);
    }
}
