package helpers;

import com.android.volley.Response;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Handles the backend answer on whether this Google account may be linked. True links with
 * account.getIdToken(). False shows the already-connected message. The response must be a non-null Boolean,
 * since unboxing null throws.
 */
public class PostCustomersProvidersCheckListener implements Response.Listener{

    final GoogleAccMergeHelper helper;
    final GoogleSignInAccount account;

    public PostCustomersProvidersCheckListener(GoogleAccMergeHelper helper, GoogleSignInAccount account) {
        this.helper = helper;
        this.account = account;
    }

    @Override
    public void onResponse(Object response) {
        Boolean bool = (Boolean) response;
        if (bool) {
            helper.linkWithGoogleToken(account.getIdToken());
        } else {
            GenericErrorSnackBarHelper.showSnackBar(helper.settingsActivity, helper.settingsActivity.getString(R.string.account_already_connected_to_another_account), null);
        }
        new StringBuilder("postCustomersProvidersCheck returned ").append(bool);
    }
}
