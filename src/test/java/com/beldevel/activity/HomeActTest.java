package com.beldevel.activity;

import com.brivavia.android.core.FingerprintResult;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * With no one logged in, the home uploads a device fingerprint to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActTest {

    @Test
    public void loggedOutHomeUploadsTheDeviceFingerprint() {
        StubServer server = AppTestSupport.server();
        Robolectric.buildActivity(HomeAct.class).setup();
        // Waits until the fingerprint exists and the server holds it among its stored values.
        AppTestSupport.waitFor(() -> FingerprintResult.getInstance().getFingerPrint() != null
                && server.state.deviceFingerprints().containsValue(FingerprintResult.getInstance().getFingerPrint()));
        assertTrue(FingerprintResult.getInstance().getFingerPrint().startsWith("fp-"));
    }
}
