package com.brivavia.android.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service DetectTimerTask belongs to; it offers no binding. Nothing in the SDK starts it.
 */
public class FingerprintDetectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind to this service.
        return null;
    }
}
