package com.belvaria.vtwhitelabel.billing;

import android.os.AsyncTask;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.content.ProductListResponse;
import com.belvaria.vtwhitelabel.http.GetProductList;

import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the product list from the backend off the UI thread and hands it to the helper, which
 * queries Google Play for the products that have a Play id. A failed request or an unreadable
 * response is only logged, and the helper is not called.
 */
public class GetProductListTask extends AsyncTask<Void, Void, List<Product>> {
    private static final String TAG = GetProductListTask.class.getSimpleName();

    private final GooglePlayHelper googlePlayHelper;
    private String response;

    public GetProductListTask(GooglePlayHelper googlePlayHelper) {
        this.googlePlayHelper = googlePlayHelper;
    }

    @Override
    protected List<Product> doInBackground(Void... params) {
        // run() instead of start(): the request runs on this task's thread and has answered when
        // it returns.
        GetProductList.getInstance(null, new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String requestUid, String aResponse) {
                response = aResponse;
            }

            @Override
            public void notifyFailure(String requestUid, int errorCode, String message, InputStreamReader stream) {
                VTLog.d(TAG, "Product list request failed: " + errorCode + " " + message);
            }
        }).run();

        if (response == null) {
            return null;
        }
        try {
            return new ProductListResponse(new JSONObject(response)).getProductList();
        } catch (JSONException e) {
            VTLog.d(TAG, "Product list response not readable: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Product> products) {
        if (products != null) {
            googlePlayHelper.getGpProducts(products);
        }
    }
}
