/*
 * Declares how a test object highlights its children: highlightMatches takes a child class and
 * description and returns an int, and isValidForHighlight checks whether highlighting can run.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

/**
 * A test object whose children can be highlighted.
 */
public interface HighlightContext {
    <TChild extends TestObject> int highlightMatches(Class<TChild> testObjectClass, Description description) throws GeneralLeanFtException, CloneNotSupportedException;

    boolean isValidForHighlight() throws GeneralLeanFtException;
}
