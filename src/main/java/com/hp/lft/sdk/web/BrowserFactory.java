/*
 * Gives tests Browser proxies by launching a browser, attaching to an open one, or listing the
 * open browsers that match a description. The static methods delegate to one lazily created
 * BrowserFactoryInstance, which builds a request map with a "type" and a "launch info" entry and
 * sends it over the communication client. It then turns the reply into Browser proxies with the
 * JSON parser. Each request is wrapped in an LftFunc and run through the operation wrapper. Error
 * replies go to the nested BrowserErrorHandler, and both of its methods always end by throwing.
 */
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.ReplayBrowserNotInstalledException;
import com.hp.lft.sdk.internal.ArrayUtils;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.ErrorHandler;
import com.hp.lft.sdk.internal.ExceptionFactory;
import com.hp.lft.sdk.internal.LftFunc;
import com.hp.lft.sdk.internal.OperationExecutionWrapper;
import com.hp.lft.sdk.internal.ReplayExceptionFactory;
import com.hp.lft.sdk.internal.ReplayExceptionInfo;
import com.hp.lft.sdk.internal.ReportMode;
import com.hp.lft.sdk.internal.RuntimeAccessMode;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectFactory;
import com.hp.lft.sdk.internal.TestObjectInfoParser;
import com.hp.lft.sdk.internal.TestObjectOperationWrapper;
import com.hp.lft.sdk.internal.TestObjectUtils;
import com.hp.lft.sdk.internal.web.BrowserSender;
import com.hp.lft.sdk.internal.web.WebTestObjectFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>A factory class to generate {@link Browser} proxies.</p>
 *
 */
public class BrowserFactory
{
    /**
     * Looks up the client from the default service container on every call rather than holding a
     * reference.
     */
    static CommunicationClient getCommunicationChannel()
    {
        return ServiceRegistry.getDefaultContainer().getCommunicationClient();
    }

    private static BrowserFactoryInstance defaultBrowserFactory;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards. All
     * three static entry points go through it, so they share its parser, error handler, test
     * object factory and operation wrapper.
     */
    private static BrowserFactoryInstance getDefaultBrowserFactory()
    {
        if (defaultBrowserFactory == null)
        {
            defaultBrowserFactory = new BrowserFactoryInstance();
        }
        return defaultBrowserFactory;
    }

    /**
     * <p>Launches a new instance of the browser specified by the browserType parameter of firefox, Internet
     * Explorer, Chrome, or Edge, and returns the new browser.</p>
     *
     * @param browserType The type of browser to be launched.
     * @return a {@link Browser} proxy object for the new browser.
     * @throws GeneralLeanFtException
     */
    public static Browser launch(BrowserType browserType) throws GeneralLeanFtException
    {
        return getDefaultBrowserFactory().launch(browserType);
    }

    /**
     * Attaches to an open session of the browser specified by the description parameter,
     * and returns the <code>Browser</code> proxy object for the open session.
     *
     * @param description A BrowserDescription object that identifies an open instance.
     *
     * @return a {@link Browser} proxy object for the attached browser.
     * @throws GeneralLeanFtException
     */
    public static Browser attach(BrowserDescription description) throws GeneralLeanFtException
    {
        return getDefaultBrowserFactory().attach(description);
    }




    /**
     * <p>Returns all of the open browsers that match the BrowserDescription object,
     * passed in as a parameter, in an array of type Browser.</p>
     * @param description A BrowserDescription object that identifies the browsers to match.
     * @return an array of {@link Browser} proxy objects for the matching browsers.
     * @throws GeneralLeanFtException
     */
    public static Browser[] getAllOpenBrowsers(BrowserDescription description) throws GeneralLeanFtException
    {
        return getDefaultBrowserFactory().getAllOpenBrowsers(description);
    }


    /**
     * Implements BrowserSender so that it can hand itself to the operation wrapper it owns.
     */
    static class BrowserFactoryInstance implements BrowserSender
    {
        /**
         * Fetched once, when the instance is constructed, from the default container; unlike the
         * client it is never re-resolved.
         */
        TestObjectInfoParser jsonInfoGenerator = ServiceRegistry.getDefaultContainer().getJsonParser();

        CommunicationClient getMyCommunicationClient()
        {
            // An injected client takes precedence. With the no-argument constructor the field
            // stays null, so every send looks the client up in the container again.
            return communicationClient != null ? communicationClient : ServiceRegistry.getDefaultContainer().getCommunicationClient();
        }

        private CommunicationClient communicationClient;
        private final BrowserErrorHandler errorHandler = new BrowserErrorHandler();
        private final TestObjectFactory webTestObjectFactory = new WebTestObjectFactory();
        /**
         * Receives this instance as its BrowserSender, which is why the wrapper can only be built
         * after the instance exists.
         */
        private final OperationExecutionWrapper operationWrapper = new TestObjectOperationWrapper(this);

        public BrowserFactoryInstance()
        {}

        public BrowserFactoryInstance(CommunicationClient communicationClient)
        {
            // Chains to the empty constructor and then stores the client, so that
            // getMyCommunicationClient uses it instead of the container's.
            this();
            this.communicationClient = communicationClient;
        }

        Browser launch(final BrowserType browserType) throws GeneralLeanFtException
        {
            // The request is deferred inside an LftFunc, so it runs only when the operation
            // wrapper invokes it.
            LftFunc<Browser> action = new LftFunc<Browser>()
            {
                @Override
                public Browser invoke() throws GeneralLeanFtException
                {
                    // Builds a nested map. For CHROME the message is {"type": "Browser", "launch
                    // info": {"type": "Chrome"}}, where the inner value comes from
                    // getBrowserTypeString.
                    Map<String, Object> launchApplicationMessageData = new HashMap<String, Object>();
                    launchApplicationMessageData.put("type", "Browser");
                    Map<String, Object> browserTypeMap = new HashMap<String, Object>();
                    browserTypeMap.put("type", browserType.getBrowserTypeString());

                    launchApplicationMessageData.put("launch info", browserTypeMap);
                    // The error handler passed here throws on any reported error, so the parse
                    // step below runs only on a successful reply.
                    Map<String, Object> launchResult = getMyCommunicationClient().send("LaunchApplication", launchApplicationMessageData, errorHandler);
                    return jsonInfoGenerator.createContextProviderTestObjectFromJSON(launchResult, Browser.class, RuntimeAccessMode.ACCESS_ON_UNKNOWN_OPERATION_OR_PROPERTY);
                }
            };
            // Passes the browser type as the only event argument and no report mode, unlike attach
            // and getAllOpenBrowsers, which pass ReportMode.ON_ERROR_ONLY.
            return operationWrapper.executeWithEvents(action, null, null, browserType);
        }

        Browser attach(final BrowserDescription description) throws GeneralLeanFtException
        {
            LftFunc<Browser> action = new LftFunc<Browser>()
            {
                @Override
                public Browser invoke() throws GeneralLeanFtException
                {
                    // The description is turned into a local test object only so that its
                    // hierarchy can be serialized as the "launch info". No browser type map is
                    // sent, unlike launch.
                    Browser browser = webTestObjectFactory.createTestObjectFor(Browser.class, description);
                    Map<String, Object> attachApplicationMessageData = new HashMap<String, Object>();
                    attachApplicationMessageData.put("type", "Browser");
                    attachApplicationMessageData.put("launch info", jsonInfoGenerator.buildTestObjectHirarchy(browser));
                    // Uses the same message shape as getAllOpenBrowsers; only the command name
                    // "AttachApplication" differs.
                    Map<String, Object> attachResult = getMyCommunicationClient().send("AttachApplication", attachApplicationMessageData, errorHandler);
                    return jsonInfoGenerator.createContextProviderTestObjectFromJSON(attachResult, Browser.class, RuntimeAccessMode.ACCESS_ON_UNKNOWN_OPERATION_OR_PROPERTY);
                }
            };
            return operationWrapper.executeWithEvents(action, null, null, ReportMode.ON_ERROR_ONLY, new Object[] { description });
        }

        Browser[] getAllOpenBrowsers(final BrowserDescription description) throws GeneralLeanFtException
        {
            LftFunc<Browser[]> action = new LftFunc<Browser[]>()
            {
                @Override
                public Browser[] invoke() throws GeneralLeanFtException
                {
                    Browser browser = webTestObjectFactory.createTestObjectFor(Browser.class, description);

                    Map<String, Object> getAllBrowserApplicationMessageData = new HashMap<String, Object>();
                    getAllBrowserApplicationMessageData.put("type", "Browser");
                    getAllBrowserApplicationMessageData.put("launch info", jsonInfoGenerator.buildTestObjectHirarchy(browser));

                    Map<String, Object> getAllOpenBrowsersResult = getMyCommunicationClient().send("GetAllOpenApplication", getAllBrowserApplicationMessageData, errorHandler);
                    // A missing reply and a reply without a "Result" key each throw a
                    // GeneralLeanFtException with its own message before any value is read.
                    if(getAllOpenBrowsersResult == null) {
                        throw new GeneralLeanFtException("There is no response, getAllOpenBrowsers failed");
                    }
                    if(!getAllOpenBrowsersResult.containsKey("Result")){
                        throw new GeneralLeanFtException("Missing result field, getAllOpenBrowsers failed");
                    }
                    // The unwrapped Result value is cast to an Object array, and castAll then
                    // converts each element into a Browser for the returned array.
                    Object[] browsers = (Object[])TestObjectUtils.getResultValue(getAllOpenBrowsersResult.get("Result"));
                    return ArrayUtils.castAll(Browser.class, browsers);
                }
            };
            return operationWrapper.executeWithEvents(action, null, null, ReportMode.ON_ERROR_ONLY, new Object[] { description });
        }

        /**
         * Translates the error codes in replies into exceptions; neither method returns normally.
         */
        static class BrowserErrorHandler implements ErrorHandler
        {
            private final ExceptionFactory<ReplayExceptionInfo> exceptionFactory = ReplayExceptionFactory.getInstance();

            @Override
            public void onError(int errorCode, String errorMessage) throws GeneralLeanFtException
            {
                GeneralLeanFtException preparedException;

                // A browser that is not installed gets its dedicated exception directly. A null
                // message selects the no-argument constructor, so the exception falls back to its
                // own default text.
                if (errorCode == ReplayExceptionFactory.BROWSER_NOT_INSTALLED)
                {
                    preparedException = errorMessage == null ? new ReplayBrowserNotInstalledException() : new ReplayBrowserNotInstalledException(errorMessage);
                }
                else
                {
                    // Every other code is left to the replay exception factory, with no extra data
                    // in the third argument; createOrDefault yields an exception even for codes it
                    // does not recognize.
                    preparedException = exceptionFactory.createOrDefault(new ReplayExceptionInfo(errorCode, errorMessage, null));
                }
                throw preparedException;
            }

            @Override
            public void onError(int errorCode, Map<String, Object> responseData) throws GeneralLeanFtException
            {
                // Reads the message from the "ErrorMessage" field, which may be absent. The exception
                // factory maps BROWSER_NOT_INSTALLED itself.
                Object errorMessageField = responseData.get("ErrorMessage");
                String errorMessage = errorMessageField != null ? errorMessageField.toString() : null;

                GeneralLeanFtException preparedException = exceptionFactory.createOrDefault(new ReplayExceptionInfo(errorCode, errorMessage, null));
                throw preparedException;
            }
        }
    }
}
