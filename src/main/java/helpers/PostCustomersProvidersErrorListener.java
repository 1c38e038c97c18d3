/*
 * Reports a failed Volley request on the settings screen held by GoogleAccMergeHelper. It always
 * shows the generic auth_failed text, whatever the error.
 */
package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * When the check fails, an error message is shown and linking is not attempted.
 */
public class PostCustomersProvidersErrorListener implements Response.ErrorListener {

    final GoogleAccMergeHelper helper;

    public PostCustomersProvidersErrorListener(GoogleAccMergeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("postCustomersProvidersCheck epic fail ").append(volleyError.toString());
        // helper.settingsActivity must be non-null, because its getString runs before
        // showSnackBar's own null check.
        GenericErrorSnackBarHelper.showSnackBar(helper.settingsActivity, helper.settingsActivity.getString(R.string.auth_failed), null);
    }

}
