/*
 * Reports the current connectivity from the active network and forwards default-network changes to
 * a listener. isOnline checks on demand, while register pushes changes. Each register call adds
 * its own callback, which reports true when a default network becomes available and false when it
 * is lost.
 */
package com.ralvalor.sdk.eventkit;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online and when its default network comes or goes.
 */
class ConnectivityMonitor {

    interface Listener {
        void onConnectivityChanged(boolean online);
    }

    public final ConnectivityManager connectivityManager;

    public ConnectivityMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void register(final Listener listener) {
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.onConnectivityChanged(true);
            }

            @Override
            public void onLost(Network network) {
                listener.onConnectivityChanged(false);
            }
        });
    }
}
