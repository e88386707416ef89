/*
 * Keeps one process-wide connectivity flag. Every read of the system state writes it to the
 * volatile connected field, so readers on any thread see the latest result without locking.
 */
package com.talrivel.video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.utils.AndroidUtils;
import com.utils.Log;

/**
 * Whether the device is online. checkConnectivity() reads the current state from
 * ConnectivityManager, startMonitoring() keeps it current through a network callback, and
 * isConnected() answers the last state read (reading it first when none was read yet).
 */
public final class NetworkMonitor {
    private static final String TAG = Log.getClassTag(NetworkMonitor.class);

    /**
     * A Boolean rather than a boolean, so that null can mean "never read" apart from "offline".
     */
    private static volatile Boolean connected;
    /**
     * Read and written only inside the synchronized startMonitoring, so a second call returns
     * before registering another callback.
     */
    private static boolean monitoring;

    private NetworkMonitor() {
    }

    public static boolean isConnected() {
        Boolean state = connected;
        // With no cached value this falls back to a live read, which also fills the cache for
        // later calls.
        return state != null ? state : checkConnectivity();
    }

    public static boolean checkConnectivity() {
        ConnectivityManager manager = getManager();
        // A missing manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        Log.debug(TAG, "connected: ", connected);
        return connected;
    }

    public static synchronized void startMonitoring() {
        ConnectivityManager manager = getManager();
        if (monitoring || manager == null) {
            return;
        }
        monitoring = true;
        // Each callback re-reads the active network instead of using the Network argument, so the
        // flag follows getActiveNetworkInfo whichever network changed.
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                checkConnectivity();
            }

            @Override
            public void onLost(Network network) {
                checkConnectivity();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                checkConnectivity();
            }
        });
        // Reads once right away, so the flag is set even before any callback fires.
        checkConnectivity();
    }

    private static ConnectivityManager getManager() {
        return (ConnectivityManager) AndroidUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
