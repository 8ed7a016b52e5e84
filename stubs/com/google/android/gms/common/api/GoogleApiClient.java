// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient).
// There is no Play services here: the Google account on the "device" is set by system properties,
// read each time connect() runs:
//   mobo.google.email    the account's email (account name); unset or empty = no account on the device
//   mobo.google.name     its display name, e.g. "Ann Lee" (default: the part of the email before "@")
//   mobo.google.photo    its profile image URL (default: empty)
//   mobo.google.visible  comma list of display names of the people visible to it (default: none)
// connect() then reports onConnected, or, with no account, onConnectionFailed with SIGN_IN_REQUIRED and
// no resolution; so does the first connect after access was revoked (the next sign-in grants it anew). Callbacks are posted to the main looper, as the real service delivers them.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    // Asked by a client built with requestServerAuthCode; this stand-in has no Google server to issue
    // auth codes, so it never calls these.
    public interface ServerAuthCodeCallbacks {
        CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopeSet);
        boolean onUploadServerAuthCode(String idToken, String serverAuthCode);

        class CheckResult {
            public static CheckResult newAuthRequiredResult(Set<Scope> approvedScopes) {
                return new CheckResult();
            }

            public static CheckResult newAuthNotRequiredResult() {
                return new CheckResult();
            }
        }
    }

    public static class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Object api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, ServerAuthCodeCallbacks callbacks) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks, failedListener);
        }
    }

    private static boolean accessRevoked;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected, connecting;
    private String accountEmail, accountName;

    private GoogleApiClient(ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return; // disconnected before the connection was made
                }
                connecting = false;
                String email = System.getProperty("mobo.google.email", "").trim();
                if (email.isEmpty() || accessRevoked) {
                    accessRevoked = false;
                    if (failedListener != null) {
                        failedListener.onConnectionFailed(
                                new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                    }
                    return;
                }
                accountEmail = email;
                accountName = System.getProperty("mobo.google.name", email.split("@")[0]);
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        accountEmail = null;
        accountName = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }

    // Stand-in plumbing for Plus: access revoked by Plus.AccountApi.revokeAccessAndDisconnect.
    public static void revokeStandInAccess() {
        accessRevoked = true;
    }

    // Stand-in plumbing for Plus: the connected account's email and display name (null when not connected).
    public String getStandInAccountEmail() {
        return accountEmail;
    }

    public String getStandInAccountName() {
        return accountName;
    }
}
