/*
 * Fetches the Play Store install referrer and posts it as a ReferrerEvent. Creating the singleton
 * through the lazy holder runs a ReferrerTask of type 1, which builds the InstallReferrerClient;
 * requestReferrerAsync runs a type 0 task, which starts the connection, so the client must be
 * built first. On an OK response the listener reads the referrer and forwards it through
 * AsyncLoader. The connection is closed after OK, DEVELOPER_ERROR or an unlisted code, while the
 * other three listed codes only log and return.
 */
package com.talrivel.video.services;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

public class ReferrerController {

    private static final String TAG = "ReferrerController";

    /**
     * The instance is created on the first getInstance call, which also queues the client build.
     */
    private static final LazyValue<ReferrerController> instanceHolder = new LazyValue<>(ReferrerController::create);

    /**
     * Set by connect and read by requestReferrer and its listener; null until connect has run.
     */
    private InstallReferrerClient client;

    private ReferrerController() {
        // Type 1 builds the client.
        TaskExecutor.runNowOrPost(new ReferrerTask(this, 1));
    }

    public static ReferrerController create() {
        return new ReferrerController();
    }

    public static ReferrerController getInstance() {
        return instanceHolder.get();
    }

    public void requestReferrerAsync() {
        // Type 0 starts the connection and the referrer request.
        TaskExecutor.runNowOrPost(new ReferrerTask(this, 0));
    }

    private void connect() {
        client = InstallReferrerClient.newBuilder(AndroidUtils.getContext()).build();
    }

    private void requestReferrer() {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                // Only the OK branch reads the referrer; the branches that return skip
                // endConnection below.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                        Log.warn(TAG, "Service disconnected");
                        return;
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails details = client.getInstallReferrer();
                            // Any Throwable from reading the referrer is logged, so endConnection
                            // below still runs.
                            String referrerUrl = details.getInstallReferrer();
                            // Successfully fetched Play Store referrer
                            sendReferrer(referrerUrl);
                        } catch (Throwable e) {
                            Log.error(TAG, e);
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.warn(TAG, "Connection could not be established");
                        return;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.warn(TAG, "API not available on the current Play Store app");
                        return;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        Log.warn(TAG, "Incorrect usage");
                        // break rather than return, so this code also reaches endConnection.
                        break;
                }
                // Close connection.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Only logs; no reconnect is attempted.
                Log.info(TAG, "Service disconnected");
            }
        });
    }

    private static void sendReferrer(@NonNull String referrerUrl) {
        AsyncLoader.post(new ReferrerEvent(referrerUrl));
    }

    /**
     * Static bridges let ReferrerTask reach the private connect and requestReferrer.
     */
    public static void connectStatic(ReferrerController instance) {
        instance.connect();
    }

    public static void requestReferrerStatic(ReferrerController instance) {
        instance.requestReferrer();
    }

    static InstallReferrerClient getClient(ReferrerController controller) {
        return controller.client;
    }

    static void handleReferrerStatic(String referrerUrl) {
        sendReferrer(referrerUrl);
    }
}
