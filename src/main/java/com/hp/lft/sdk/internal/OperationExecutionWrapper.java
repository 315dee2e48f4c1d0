package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

/**
 * Runs an operation and sends its events (before, after, on error) to the operation events.
 * A null method stands for the method that built the operation; a null test object for the
 * wrapper's sender, when that is a test object.
 */
public interface OperationExecutionWrapper {
    <T> T executeWithEvents(LftFunc<T> func, Method methodInfo, TestObject testObject, Object... args) throws GeneralLeanFtException;

    <T> T executeWithEvents(LftFunc<T> func, Method methodInfo, TestObject testObject, ReportMode reportMode, Object... args) throws GeneralLeanFtException;

    void executeWithEvents(LftAction action, Method methodInfo, TestObject testObject, Object... args) throws GeneralLeanFtException;
}
