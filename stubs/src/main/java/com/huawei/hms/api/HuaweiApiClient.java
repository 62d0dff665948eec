package com.huawei.hms.api;

import android.content.Context;

/**
 * Stands in for Huawei Mobile Services' API client (plain: the push service is not rebuilt). connect() succeeds at
 * once and calls onConnected; disconnect() ends the connection.
 */
public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private ConnectionCallbacks callbacks;
    private boolean connected;

    private HuaweiApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        connected = true;
        // onConnected runs at once inside connect() on the caller's thread here, unlike HMS, where
        // connecting is asynchronous and the callback comes later.
        if (callbacks != null) callbacks.onConnected();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final HuaweiApiClient client;

        public Builder(Context context) {
            client = new HuaweiApiClient(context);
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }
}
