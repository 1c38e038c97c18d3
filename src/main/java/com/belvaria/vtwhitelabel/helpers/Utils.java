package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.HashMap;

import static com.belvaria.vtappengine.EngineGlobals.iApplicationContext;
import static com.belvaria.vtappengine.EngineGlobals.iResources;
import static com.belvaria.vtappengine.EngineGlobals.iRootActivity;
import static com.belvaria.vtappengine.EngineGlobals.iScreenHeight;
import static com.belvaria.vtappengine.EngineGlobals.iScreenWidth;

/**
 * Holds all utility methods.
 */
public class Utils {

    public static final String TAG = Utils.class.getSimpleName();
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2.0);
    /**
     * Built lazily by the first getPlayerPosition call and kept for the life of the process.
     */
    private static HashMap<String, String> playerPositionMap;


    // ==========================================
    //
    //      UI HELPERS
    //
    // ==========================================

    /**
     * Animate the given top bar text view,
     * this is used to change the title of the
     * displayed page.
     *
     * @param topBarText the textview to animate.
     * @param titleText  the new title.
     */
    public static void animateTopBarTitleChange(final TextView topBarText, final String titleText) {

        // The title text changes only in the fade-out's onAnimationEnd, so the new text never
        // shows before the old one has faded. The fade-in is loaded up front so the listener can
        // start it straight away.
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(iRootActivity, R.anim.scene_title_fade_out);
        topBarText.startAnimation(fadeOutAnimation);

        final Animation fadeInAnimation = AnimationUtils.loadAnimation(iRootActivity, R.anim.scene_title_fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)

            {
                topBarText.setText(titleText);
                topBarText.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Returns null if the settings lookup throws.
     */
    public static String getDeviceId() {
        String id = null;
        try {
            id = Settings.Secure.getString(iApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error getting device id");
        }

        return id;
    }


    /**
     * Takes seconds. Whole days are dropped because hours wrap at 24. For example, 90061 s gives
     * 1501 min and 25 h, which packs to 01:01:01.
     */
    public static String formatDealProductTime(long t) {
        long h, m, s;

        // Time in seconds.
        s = t;
        m = s / 60;
        h = m / 60;

        // Pack the time.
        s = s % 60;
        m = m % 60;
        h = h % 24;

        final String label = iResources.getString(R.string.buy_packs_product_time_left_label, formatTimeUnit(h), formatTimeUnit(m), formatTimeUnit(s));
        return label;
    }

    /**
     * Same split as formatDealProductTime, so 90061 gives "01:01:01".
     */
    public static String formatTimeFromSeconds(long t) {
        long h, m, s;

        // Time in seconds.
        s = t;
        m = s / 60;
        h = m / 60;

        // Pack the time.
        s = s % 60;
        m = m % 60;
        h = h % 24;

        final String label = formatTimeUnit(h) + ":" + formatTimeUnit(m) + ":" + formatTimeUnit(s);
        return label;

    }

    /**
     * Values below 10 get a leading zero, so 7 becomes "07" and 42 stays "42".
     */
    private static String formatTimeUnit(long t) {
        final String u = t < 10 ? "0" + t : t + "";
        return u;
    }

    public static void darkenImageView(ImageView view, boolean value) {
        if (value) {
            view.setColorFilter(iResources.getColor(R.color.my_bids_card_faded_colour), PorterDuff.Mode.DARKEN);
        } else {
            view.setColorFilter(null);
        }
    }


    /**
     * Rounds down to a multiple of 5. For example, 7 of 40 cards is 17.5%, which becomes 3.5
     * steps, truncates to 3 and gives 15.
     */
    public static String getAlbumProgressPercentage(int collectionId, int totalCards, Realm realm) {

        String completion;

        double ownedCards = LDBCollection.getCollectionUniqueOwnedCardsNum(collectionId, realm);
        double percentage = ownedCards / ((double) totalCards) * 100d / 5d;
        int percent = ((int) percentage) * 5;
        // Any owned card shows at least 05, even when the share is below 5%.
        if ((ownedCards > 0) && percent == 0) {
            percent = 5;
        }
        // Only values below 10 are padded, so 100 stays "100".
        completion = completeStringNumberForTwoDigits(percent);

        return completion;
    }

    public static String completeStringNumberForTwoDigits(int number) {
        return (number < 10) ? "0" + number : "" + number;
    }

    /**
     * Converts a dp value to pixels for the user's screen density.
     *
     * @param px value in dp.
     * @return value in pixels
     */
    public static float convertDpToPixel(float px) {
        Resources r = iResources;
        // Scales by densityDpi / 160. At 480 dpi, 10 becomes 30.
        float dp = px * ((float) r.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * Formats a long value in milliseconds to a readable date string.
     *
     * @param millis time in milliseconds
     * @return the date as a string formatted as: day month year.
     */
    public static String formatDateTextToDisplay(long millis) {
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Date.toString() gives "EEE MMM dd HH:mm:ss zzz yyyy", so token 2 is the day, 1 the month
        // and 5 the year.
        String[] dateAry = calendar.getTime().toString().split(" ");
        // Every day gets the same "th" suffix.
        String dayWithExtension = dateAry[2] + "th";
        String month = " " + dateAry[1];
        String year = " " + dateAry[5];

        return dayWithExtension + month + year;
    }

    public static int calculateProgressPercentage(int min, int max) {
        // Truncates toward zero, so 2 of 3 gives 66.
        return (int) calculateProgressPercentageFloat(min, max);
    }

    /**
     * Calculates percentages.
     */
    public static float calculateProgressPercentageFloat(int min, int max) {
        // Example: 3 of 4 gives 75.0.
        return (((float) min / (float) max) * 100f);
    }


    public static void positionViewBelowZoomedCollectionCard(CollectionCardObject card, View viewToPosition) {
        if (viewToPosition == null || card == null) {
            return;
        }

        float collectionItemLeftMargin = card.zoomedCardPositions.leftMarginPx;
        float collectionItemRightMargin = card.zoomedCardPositions.rightMarginPX;
        // The top margin is measured from the screen top to the zoomed card's bottom edge, so the
        // view starts just below the card.
        int collectionItemTopMargin = iScreenHeight - card.zoomedCardPositions.bottomMarginPx;

        // Margins are only applied to RelativeLayout children. Any other layout is logged and left
        // unchanged.
        if (viewToPosition.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToPosition.getLayoutParams();
            params.setMargins((int) collectionItemLeftMargin, collectionItemTopMargin, (int) collectionItemRightMargin, 0);
            viewToPosition.setLayoutParams(params);
        } else {
            VTLog.d(TAG, "Incompatible layout parameters, will not set margins to CustomUI");
        }
    }

    public static boolean isFirstCharacterANumber(String value) {
        boolean result = true;
        try {
            // An empty or null string throws here and yields false.
            Float.parseFloat(value.substring(0, 1));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Returns 0 whenever parsing fails.
     */
    public static float parsePriceToFloat(String value) {
        float result = 0;
        boolean firstCharaterIsNumber = isFirstCharacterANumber(value);
        try {
            if (firstCharaterIsNumber) {
                result = Float.parseFloat(value);
            } else {
                // A leading non-digit such as a currency sign is skipped and the rest is parsed,
                // so "$12.99" gives 12.99. Strings that do not parse throw here and yield 0.
                result = Float.parseFloat(value.substring(1));
            }
        } catch (Exception e) {
            result = 0f;
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Parses a {@link String} to a {@link Float},
     * DOES NOT crash if string is not a float.
     *
     * @param value value to parse.
     * @return the parsed value, or 0 if the value cannot be parsed.
     */
    public static float parseStringAsFloat(String value) {
        // Throwable is caught as well, so null or malformed input always yields 0 here. The same
        // holds for the integer and long variants.
        float result = 0f;
        try {
            result = Float.parseFloat(value);
        } catch (Exception ignore) {
        } catch (Throwable ignore) {
        }

        return result;
    }

    /**
     * Parses a {@link String} to a {@link Integer},
     * DOES NOT crash if string is not an integer.
     *
     * @param value value to parse.
     * @return the parsed value, or 0 if the value cannot be parsed.
     */
    public static int parseStringAsInteger(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception ignore) {
        } catch (Throwable ignore) {
        }

        return result;
    }

    /**
     * Parses a {@link String} to a {@link Long},
     * DOES NOT crash if string is not an {@link java.lang.Long}.
     *
     * @param value value to parse.
     * @return the parsed value, or 0 if the value cannot be parsed.
     */
    public static long parseStringAsLong(String value) {
        long result = 0l;

        try {
            result = Long.parseLong(value);
        } catch (Exception ignore) {
        } catch (Throwable ignore) {
        }

        return result;
    }


    public static boolean isOdd(int value) {
        // Tests the low bit, which works for negative values in two's complement, so -3 is odd.
        return ((value & 0x01) != 0);
    }


    /**
     * Prints to log cat all the assets in the provided directory.
     *
     * @param folderToList The folder/directory to list.
     * @param context      The Context
     * @return the names in the directory, or null if listing failed.
     */
    public static String[] getAssets(String folderToList, Context context) {
        // Returns null if listing throws.
        String[] list = null;
        try {
            list = context.getAssets().list(folderToList);
            for (String file : list) {
                Log.d("Assets", "Asset:\t" + file);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns an url encoded String to deal with special characters
     *
     * @param url to encode
     * @return encoded url
     */
    public static String encodeUrl(String url) {
        VTLog.d(Utils.TAG, " url passed " + url);

        // Returns "" when encoding fails.
        String encodedUrl = "";

        try {
            // The whole string is form-encoded, so '/' and ':' become %2F and %3A and spaces
            // become '+'.
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("VTLog", "Unable to decode\t" + e.getMessage());

        }
        return encodedUrl;
    }


    public static void writeStringAsFile(final String fileContents, final String filename)

    {
        Context context = EngineGlobals.iApplicationContext.getApplicationContext();
        try {
            File file = new File(context.getFilesDir(), filename);
            // Opens in append mode, so repeated calls add to the same file instead of replacing
            // it.
            FileWriter out = new FileWriter(file, true ); // true to append
            out.write(fileContents);
            out.close();
        } catch (IOException e) {
            VTLog.d("UTILS", e.getMessage());
        }
    }

    public static String readFileAsString(final String filename) {
        Context context = EngineGlobals.iApplicationContext.getApplicationContext();
        StringBuilder output = new StringBuilder();
        try {
            // readLine drops line terminators, so lines are joined with no separator. A missing
            // file yields "".
            BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), filename)));
            String temp = "";
            while ((temp = reader.readLine()) != null) {
                output.append(temp);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            VTLog.d("UTILS", e.getMessage());
        } catch (IOException e) {
            VTLog.d("UTILS", e.getMessage());
        }
        return output.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            result = true;
        }
        return result;
    }

    public static String getPlayerPosition(String pos) {
        if (playerPositionMap == null) {
            playerPositionMap = new HashMap<>();

            // The array alternates key and value entries: even indices are keys, odd indices are
            // their display values.
            final String[] positions = iResources.getStringArray(R.array.player_position_map);

            // On an odd length the map stays empty but non-null, so every later call also returns
            // its input unchanged.
            if (isOdd(positions.length)) {
                VTLog.d(TAG, "Player position map array is not in pairs, " + positions.length);
                return pos;
            }

            for (int i = 0; i < positions.length; i += 2) {
                playerPositionMap.put(positions[i], positions[i + 1]);
            }

        }

        // Keys are looked up in upper case, so the array keys must be upper case to match.
        String result = playerPositionMap.get(pos.toUpperCase());

        if (result != null) {
            return result;
        }

        return pos;
    }

    public static boolean useNarrowImg() {

        boolean value;
        final Display display = iRootActivity.getWindowManager().getDefaultDisplay();

        Point p = new Point();
        display.getSize(p);
        int width = p.x;
        int height = p.y;

        VTLog.d("Aspect ration ", String.valueOf(width) + " " + String.valueOf(height));
        // This is a pixel difference, not a ratio. At 1080x1920 the difference is 840, so the
        // device counts as narrow.
        int ratio = height - width;

        if (ratio > 800) {
            VTLog.d("Aspect ration", " nar dev");
            value = true;
        } else {
            VTLog.d("Aspect ration", " wider dev");
            value = false;
        }
        return value;
    }

    public static String formatUserName(final String userName, final String usernamePrepend) {
        // The second argument is appended after the name. An empty name is replaced with
        // "UNKNOWN".
        return !userName.equals("") ? userName + usernamePrepend : "UNKNOWN" + usernamePrepend;
    }


    /**
     * Cache the {@link android.graphics.drawable.Drawable} in the cache as a {@link android.graphics.Bitmap}
     *
     * @param key   the key to cache the file to, NOT THE FILENAME
     * @param resId the resource id to cache.
     * @return true if caching succeeded, false otherwise.
     */
    public static boolean cacheDrawableInCache(String key, int resId) {
        boolean result = true;
        // Add Image extension
        key = MiscUtils.addImageFileExtension(key);

        // If the key is already cached, nothing is decoded and true is returned.
        if (!MiscUtils.isCached(key)) {
            int[] size = MiscUtils.getResourceImageSize(resId);

            // Check and constraint size
            if (size[0] > iScreenWidth) {
                // Clamps the requested size to the screen so the decoded bitmap is never larger
                // than the display.
                size[0] = iScreenWidth;
            }
            if (size[1] > iScreenHeight) {
                size[1] = iScreenHeight;
            }


            Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(iResources, resId, size[0], size[1]);

            result = MiscUtils.cacheBitmap(key, bitmap);
        }

        return result;
    }

    public static String getSafeSubstring(String value, int maxLength) {
        String result;
        // Null or empty input is returned unchanged. A maxLength larger than the string also
        // returns it whole.
        if (TextUtils.isEmpty(value)) {
            result = value;
        } else {
            if (value.length() >= maxLength) {
                result = value.substring(0, maxLength);
            } else {
                result = value;
            }
        }

        return result;
    }

}
