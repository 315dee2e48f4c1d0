package com.hp.lft.sdk.internal.web;

import com.hp.lft.sdk.internal.TestObjectFactory;

/**
 * Makes the web test objects.
 */
public class WebTestObjectFactory extends TestObjectFactory {
}
