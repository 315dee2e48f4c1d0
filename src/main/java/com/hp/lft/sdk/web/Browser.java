package com.hp.lft.sdk.web;

import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

/**
 * A web browser that the automation engine launched or found; made by {@link BrowserFactory}.
 */
@LeanFtType(TypeName = "Browser")
@Technology(TechnologyName = "Web")
@DefaultDescriptionClass(Type = BrowserDescription.class)
public interface Browser extends TestObject {
}
