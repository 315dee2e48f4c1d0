package com.hp.lft.report.internal;

import com.hp.lft.sdk.ImageUtility;

/**
 * Picks the node creator for an operation's sender: image checkpoints have their own; test objects
 * none (null).
 */
public class TechnologyReportNodeCreatorFactory {
    private final ImageUtilityObjectNodeCreator imageUtilityNodeCreator = new ImageUtilityObjectNodeCreator();

    public ITechnologyFactoryReportNodeCreator getTechnologyReportNodeCreator(Object sender) {
        return sender instanceof ImageUtility ? imageUtilityNodeCreator : null;
    }
}
