package com.hp.lft.sdk.internal.metadata;

import com.hp.lft.sdk.Description;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The description class that describes objects of a test-object interface.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultDescriptionClass {
    Class<? extends Description> Type();
}
