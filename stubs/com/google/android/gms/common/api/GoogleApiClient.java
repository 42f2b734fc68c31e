// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient: there is no Play
// services app here, so connect() succeeds at once and onConnected is posted to the client's Looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        /**
         * The API and scope are dropped, so a client connects the same whatever it is built with,
         * where the library binds each API's service and asks consent for scopes.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            Looper looper = Looper.myLooper();
            return new GoogleApiClient(mCallbacks, looper != null ? looper : Looper.getMainLooper());
        }
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private final Looper mLooper;
    private boolean mConnected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, Looper looper) {
        mCallbacks = callbacks;
        mLooper = looper;
    }

    public Looper getLooper() {
        return mLooper;
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        new Handler(mLooper).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Connecting completes inside connect(), so a client is never caught half way. */
    public boolean isConnecting() {
        return false;
    }
}
