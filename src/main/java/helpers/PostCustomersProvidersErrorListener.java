package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * When the check fails, nothing is shown to the user and linking is not attempted.
 */
public class PostCustomersProvidersErrorListener implements Response.ErrorListener {

    final GoogleAccMergeHelper helper;

    public PostCustomersProvidersErrorListener(GoogleAccMergeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("postCustomersProvidersCheck epic fail ").append(volleyError.toString());
    }

}
