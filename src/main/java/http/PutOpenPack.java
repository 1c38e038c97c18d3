/*
 * Opens a store pack by sending a PUT with no body to store/pack/ followed by the pack id, and
 * reads the reply as a JSON array of cards. Each array element is converted to a Card with the
 * inherited gson instance, and the cards are collected in array order before the list goes to the
 * listener. A failure in the charset, the array or any single card turns the whole response into a
 * ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.Card;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class PutOpenPack extends VTRequest<ArrayList<Card>> {

    private static final String TAG = PutOpenPack.class.getSimpleName();


    public PutOpenPack(String packId, Response.Listener<ArrayList<Card>> listener,
                       Response.ErrorListener errorListener) {

        // The pack id is concatenated directly onto the path, e.g. "17" gives store/pack/17.
        super(Method.PUT, VTGlobals.hostBody + "store/pack/" + packId, listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<Card>> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String json;
            JSONArray jsonArray;
            Card temp;
            ArrayList<Card> cards = new ArrayList<Card>();
            json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            new StringBuilder("status code = ").append(response.statusCode);

            // The status code is not consulted. Any reply that parses as a JSON array succeeds,
            // and an empty array [] gives an empty list.
            jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // getString returns the element's JSON text, which gson parses again into a Card.
                // A single bad element discards all the cards already read.
                temp = gson.fromJson(jsonArray.getString(i), Card.class);
                cards.add(temp);
            }

            result = Response.success(cards, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
