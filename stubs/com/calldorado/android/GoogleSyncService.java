// STAND-IN: billing is not rebuilt. This replaces the premium sync with the store's billing
// service: it always answers "not paid", so ads stay on.
package com.calldorado.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoApplication.getInstance(this).getServerSettings().setShowAds(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
