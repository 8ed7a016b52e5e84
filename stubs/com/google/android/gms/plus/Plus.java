// Stand-in for Google Play services' Google+ entry point (com.google.android.gms.plus.Plus):
// the API token and login scope a GoogleApiClient is built with, the people API, and the account API
// answering for the stand-in account that GoogleApiClient reads from its system properties.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public class Plus {
    public static final Object API = "Plus.API";
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getStandInAccountEmail();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            GoogleApiClient.revokeStandInAccess();
            client.disconnect();
            return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
        }
    }
}
