/*
 * Declares an SAP UI5 password input as a web EditField, bound by its annotations to
 * PasswordDescription and the SAPUI5 technology.
 */
package com.hp.lft.sdk.sap.ui5;

import com.hp.lft.sdk.internal.metadata.DefaultDescriptionClass;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

@Technology(TechnologyName = "SAPUI5")
@LeanFtType(TypeName = "Password")
@DefaultDescriptionClass(Type = PasswordDescription.class)
public interface Password extends com.hp.lft.sdk.web.EditField{}
