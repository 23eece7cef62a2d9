package com.beldevel;

import com.veltefen.huanbei.AppTestSupport;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The manifest's application in the tests: Robolectric creates this Test-named subclass of
 * MobileApplication for every test and calls it after each one, to end what the test left. The
 * stand-in server is up before the app starts, as the product's server would be.
 */
public class TestMobileApplication extends MobileApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        // The server is started before super.onCreate(), so the app's startup work already finds
        // it.
        AppTestSupport.server();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Ends what the test left behind before Robolectric builds the next application.
        AppTestSupport.endTest();
    }
}
