// Stand-in for Google Play services' Google+ account API (com.google.android.gms.plus.Account): the
// signed-in account's name, and signing out. The machine's account is picked again at every
// connect, so there is no default account to clear; revoking access disconnects the client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Account {
    Account() {
    }

    /** The email of the signed-in account. */
    public String getAccountName(GoogleApiClient client) {
        return Plus.machineUserEmail();
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
        return new OptionalPendingResult<>(new Status(0));
    }
}
