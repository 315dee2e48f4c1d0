package com.hp.lft.sdk.web;

import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

/**
 * A web edit field.
 */
@LeanFtType(TypeName = "EditField")
@Technology(TechnologyName = "Web")
@DefaultDescriptionClass(Type = EditFieldDescription.class)
public interface EditField extends TestObject {
}
