package com.hp.lft.report.internal;

import com.hp.lft.sdk.ImageUtility;
import com.hp.lft.sdk.internal.mobile.MobileCenterLab;
import com.hp.lft.sdk.internal.web.BrowserSender;

/**
 * Picks the node creator for an operation's sender: image checkpoints have their own; the browser
 * factory and the mobile lab are reported under the class that the user calls; test objects have
 * none (null).
 */
public class TechnologyReportNodeCreatorFactory {
    private final ImageUtilityObjectNodeCreator imageUtilityNodeCreator = new ImageUtilityObjectNodeCreator();
    private final UtilityObjectReportNodeCreator browserFactoryNodeCreator = new UtilityObjectReportNodeCreator("BrowserFactory");
    private final UtilityObjectReportNodeCreator mobileLabNodeCreator = new UtilityObjectReportNodeCreator("MobileLab");

    public ITechnologyFactoryReportNodeCreator getTechnologyReportNodeCreator(Object sender) {
        if (sender instanceof BrowserSender) {
            return browserFactoryNodeCreator;
        }
        if (sender instanceof MobileCenterLab) {
            return mobileLabNodeCreator;
        }
        return sender instanceof ImageUtility ? imageUtilityNodeCreator : null;
    }
}
