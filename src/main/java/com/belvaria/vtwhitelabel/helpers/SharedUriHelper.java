package com.belvaria.vtwhitelabel.helpers;

import android.content.Intent;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.PromoCodeDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Reads query parameters from a launch URI, e.g. "...?iUnlockCode=ABC&iListingId=42".
 */
public class SharedUriHelper {

    public static final String KEY_I_LISTING_ID = "iListingId";
    public static final String KEY_I_UNLOCK_CODE = "iUnlockCode";
    public static final String KEY_E_CARD_MODEL = "eCardModel";



    /**
     * read intent on initial app launch
     * @param i
     */
    public static boolean readIntent(Intent i) {
        boolean openApp = false;
        String s = i.getDataString();
        Map<String, String> params;

        if (s != null) {
            VTLog.d(SharedUriHelper.class.getSimpleName(), " " + s);
            try {
                params = extractParamsFromURL(s);
                // use the promo code first; its result feeds the return value
                openApp = usePromoCodeFromIntent(params.get(KEY_I_UNLOCK_CODE));
                // Its result also opens the app. A non-numeric listing id throws here, and the catch
                // below swallows it.
                openApp = useListingFromIntent(params.get(KEY_I_LISTING_ID)) || openApp;
            } catch (Exception e) {
                // malformed URI or listing id: ignore
            }
        } else VTLog.d(SharedUriHelper.class.getSimpleName(), " data string null...");

        // True when the URI carried an unlock code or a non-zero listing id.
        return openApp;
    }

    /**
     * Parse the query parameters of the intent URI into a map.
     * @param intentURI
     * @return
     */
    private static Map<String, String> extractParamsFromURL(final String intentURI) throws URISyntaxException {

        Map<String, String> params = new HashMap<String, String>() {{

            List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(new URI(intentURI), "UTF-8");
            // A key repeated in the query keeps its last value. get returns null for an absent
            // key.
            for (NameValuePair nameValuePair : nameValuePairs)
                put(nameValuePair.getName(), nameValuePair.getValue());
        }};

        return params;
    }

    private static boolean useListingFromIntent(String listingID) {
        boolean openApp = false;
        // Only a non-zero integer counts as a listing.
        if (listingID != null && Integer.valueOf(listingID) != 0) {
            VTLog.d(SharedUriHelper.class.getSimpleName(), " got listingID " + listingID);
            openApp = true;
        } else VTLog.d(SharedUriHelper.class.getSimpleName(), " listing id null or 0 ");
        return openApp;

    }

    // validates the promo code passed in the intent URI, if any
    private static boolean usePromoCodeFromIntent(String promoCode) {
        boolean openApp = false;

        if (promoCode != null) {
            VTLog.d(SharedUriHelper.class.getSimpleName(), " got promo code " + promoCode);
            new PromoCodeDialog().validateCode(promoCode);
            openApp = true;
        } else VTLog.d(SharedUriHelper.class.getSimpleName(), " promo code = null... ");

        return openApp;
    }
}
