/*
 * Buys a store product by POSTing its store id and a currency id as JSON to store/purchase/GP. The
 * reply is mapped into a PurchasedResponseObject with the inherited gson instance. The body is
 * parsed before the status is checked, and only status 200 delivers the object to the listener.
 * Charset, JSON syntax and index failures during decoding all become a ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import model.Product;
import model.PurchasedResponseObject;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONObject;

public class PostPurchase extends VTRequest<PurchasedResponseObject> {

    private static final String TAG = PostPurchase.class.getSimpleName();


    public PostPurchase(String currencyId, Product product,
                        Response.Listener<PurchasedResponseObject> listener,
                        Response.ErrorListener errorListener) {

        super(Method.POST, VTGlobals.hostBody + "store/purchase/GP", listener, errorListener);

        HashMap<String, String> params = new HashMap<>();

        // The endpoint receives the product's store id as productId. A null product throws
        // NullPointerException here, while the request is still being built.
        params.put("productId", product.getStoreId());
        params.put("currencyId", currencyId);

        requestBody = new JSONObject(params).toString();
    }

    @Override
    protected final Response<PurchasedResponseObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            new StringBuilder("Status code: ").append(response.statusCode);

            // Parsing runs before the status check, so a malformed body gives a ParseError even
            // when the status is not 200.
            PurchasedResponseObject bananas = gson.fromJson(json, PurchasedResponseObject.class);

            new StringBuilder("PurchasedResponseObject in post result == ").append(bananas.toString());

            if (response.statusCode == 200) {
                result = Response.success(bananas, HttpHeaderParser.parseCacheHeaders(response));
            } else {

                // A well-formed reply with any status other than 200 is dropped, and the error
                // listener gets a VolleyError holding the raw response.
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (IndexOutOfBoundsException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
