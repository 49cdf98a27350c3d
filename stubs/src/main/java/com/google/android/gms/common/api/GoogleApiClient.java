// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: connects locally, no network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Here addApi and addScope are ignored, and build() accepts a client with no API, whereas Play
 * services rejects that. connect() always posts to every listener on the main looper, even when
 * the client is already connected.
 */
public class GoogleApiClient {
    /** Test-only: if set, the next connect() fails with it (then it is cleared); otherwise it connects. */
    public static volatile ConnectionResult nextConnectionResult;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(Builder b) {
        callbacks = new ArrayList<>(b.callbacks);
        failedListeners = new ArrayList<>(b.failedListeners);
    }

    public void connect() {
        final ConnectionResult failure = nextConnectionResult;
        nextConnectionResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    for (ConnectionCallbacks c : callbacks) c.onConnected(null);
                } else {
                    for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(failure);
                }
            }
        });
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
