/*
 * Confirms a real-money store purchase by PUTting the purchase id, currency and numeric price,
 * plus the receipt, package name and product id from a Purchase, to store/purchase/GP/confirm/.
 * The reply is mapped into a PurchasedResponseObject, and the body is parsed before the status is
 * examined. Status 200 delivers the object, status 15 yields an error whose message is just "15",
 * and any other status yields an error carrying the response.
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

import model.PurchasedResponseObject;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONObject;

import util.Purchase;

public class PutRealMoneyProductConfirm extends VTRequest<PurchasedResponseObject> {

    private static final String TAG = PutRealMoneyProductConfirm.class.getSimpleName();


    public PutRealMoneyProductConfirm(String currency, String price, String purchaseId,
                                      Purchase purchase, Response.Listener<PurchasedResponseObject> listener, Response.ErrorListener errorListener) {

        super(Method.PUT, VTGlobals.hostBody + "store/purchase/GP/confirm/", listener, errorListener);

        // The values are typed Object so that price can be stored as a Double and serialized as a
        // JSON number rather than a quoted string.
        HashMap<String, Object> params = new HashMap<>();

        params.put("purchaseId", purchaseId);
        params.put("currency", currency);
        // price comes as a plain number, without a currency symbol (e.g. "1.99")
        params.put("price", Double.parseDouble(price));
        // These three fields come straight from the Purchase object, so a null purchase throws
        // here.
        params.put("receipt", purchase.receipt);
        params.put("packageName", purchase.packageName);
        params.put("productId", purchase.productId);



        requestBody = new JSONObject(params).toString();

        new StringBuilder("Request body === ").append(requestBody);
    }

    @Override
    protected final Response<PurchasedResponseObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            new StringBuilder("Status code: ").append(String.valueOf(response.statusCode));
            PurchasedResponseObject bananas = gson.fromJson(json, PurchasedResponseObject.class);

            if (response.statusCode == 200) {
                result = Response.success(bananas, HttpHeaderParser.parseCacheHeaders(response));
            } else if (response.statusCode == 15) {
                result = Response.error(new VolleyError(String.valueOf(15)));
            } else {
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
