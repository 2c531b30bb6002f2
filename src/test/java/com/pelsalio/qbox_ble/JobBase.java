package com.pelsalio.qbox_ble;

import org.junit.After;
import org.junit.Before;

import qbox.stubs.ApiServer;

/**
 * Base of the job tests: each test starts as a fresh install with the API replacement serving the app; a subclass's
 * own @Before runs after this one, its @After before the server stops.
 */
public abstract class JobBase {

    protected ApiServer api;

    @Before
    public void freshInstallAndServer() {
        // Reset runs before the server starts, so no request queue or service left from the last
        // test answers into this one.
        Phone.reset();
        api = ApiServer.startForApp();
    }

    @After
    public void stopServer() {
        api.stop();
    }
}
