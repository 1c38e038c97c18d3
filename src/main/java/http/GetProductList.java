/*
 * Gets the product list at store/products/GP with GET and binds the JSON array reply to a list of
 * Product with the inherited gson instance. The status is not checked. A charset the platform
 * cannot decode and malformed JSON both become a ParseError. getPriority returns HIGH, so the
 * Volley queue hands this request out before waiting requests of lower priority.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import model.Product;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetProductList extends VTRequest<ArrayList<Product>> {
    private static final String TAG = GetProductList.class.getSimpleName();


    public GetProductList(Response.Listener<ArrayList<Product>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "store/products/GP", listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<Product>> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("status code = ").append(response.statusCode);
            // The TypeToken subclass keeps the ArrayList<Product> type through erasure, so Gson
            // builds Product objects rather than generic maps.
            Type typeOfHashMap = new TypeToken<ArrayList<Product>>() {
            }.getType();
            // A JSON array such as [{...},{...}] becomes a list of two Product objects, in the
            // order they appear in the array.
            ArrayList<Product> lp = gson.fromJson(yourResponseString, typeOfHashMap);
            return Response.success(lp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            new StringBuilder("parseNetworkResponse: ").append(e.getMessage());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            new StringBuilder("JsonSyntaxException: ").append(e.getMessage());
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Volley dispatches queued requests by priority, so a HIGH request is taken ahead of waiting
     * NORMAL and LOW ones.
     */
    @Override
    public final Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
