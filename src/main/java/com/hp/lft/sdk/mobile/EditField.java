package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

/**
 * This mobile EditField extends both UiObjectBase and TestObject, and its annotations pair it with
 * EditFieldDescription as its default description. Both setText and setSecure take a plain String.
 */
@LeanFtType(TypeName = "EditField")
@Technology(TechnologyName = "Mobile")
@DefaultDescriptionClass(Type = EditFieldDescription.class)
public interface EditField extends UiObjectBase, TestObject {
	/**
	 * Returns the text.
	 */
	String getText()throws GeneralLeanFtException ;
	
	/**
	 * Returns whether the input object is a password field.
	 */
	boolean isPassword() throws GeneralLeanFtException;
	
	/**
	 * Sets the text into the EditField.
	 */
	void setText(String text) throws GeneralLeanFtException;
	/**
	 * Sets secure text into the EditField.
	 */
	void setSecure(String text) throws GeneralLeanFtException;
	/**
	 * Sets the focus on the EditField.
	 */
	void setFocus()throws GeneralLeanFtException;
	
}
