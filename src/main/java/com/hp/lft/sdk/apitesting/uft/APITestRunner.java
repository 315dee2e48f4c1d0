package com.hp.lft.sdk.apitesting.uft;

/**
 * Runs API tests; the report tells its operations by the marker {@link IAPITestRunner}.
 */
public class APITestRunner {

    /**
     * Marks an API test runner that sends operation events.
     */
    public interface IAPITestRunner {
    }
}
