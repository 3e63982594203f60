// STAND-IN: billing is not rebuilt. This replaces the premium sync with the store's billing
// service: it always answers "not paid", so ads stay on. Only a test's own call to setPaid may
// make it answer "paid".
package com.calldorado.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleSyncService extends Service {

    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoApplication.getInstance(this).getServerSettings().setShowAds(!paid);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
