/*
 * Runs a bound service whose notifications use a high-importance channel named after the app's
 * package. On API 26 and above, onCreate registers that channel through NotificationManagerCompat;
 * below 26 there are no channels, so the step is skipped. Each bind returns a new LocalBinder, and
 * onDestroy drops any foreground notification.
 */
package com.jalnorio.android.debuggerman2.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.NotificationManagerCompat;

public final class DebugAgentService extends Service {

    public final String getChannelId() {
        // Appending to the package name keeps the id distinct per app; for example, package
        // com.example gives com.example.debug_agent.
        return Intrinsics.stringPlus(getPackageName(), ".debug_agent");
    }

    public final NotificationManagerCompat getNotificationManager() {
        Context applicationContext = getApplicationContext();
        return NotificationManagerCompat.from(applicationContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManagerCompat notificationManager = getNotificationManager();
            NotificationChannel channel = new NotificationChannel(getChannelId(), "Debug dialog",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true removes the foreground notification as well as leaving the foreground
        // state.
        stopForeground(true);
    }

    public final class LocalBinder extends Binder {

        public LocalBinder() {
            super();
        }
    }
}
