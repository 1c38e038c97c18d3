package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import constants.VTGlobals;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import model.Collection;

/**
 * Static helpers for sizes, image URLs, input checks and small conversions.
 */
public class GeneralUtils {

    /**
     * Gap in dp between neighbouring tags and grid cells.
     */
    private static final int SPACING_DP = 4;
    /**
     * Years that must have passed since a date for isExpired to be true.
     */
    private static final int AGE_OF_MAJORITY_YEARS = 18;
    /**
     * Shortest accepted password, the minimum Firebase Auth takes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Length of the random part of a guest name, so "Guest" + id is 15 characters.
     */
    private static final int RANDOM_ID_LENGTH = 10;

    private static final Random random = new Random();

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getSpacingPixels(Context context) {
        return dpToPx(context, SPACING_DP);
    }

    /**
     * A third of the screen width, the cell width of a three-column grid.
     */
    public static int getScreenThirdWidth(Activity activity) {
        return getScreenSize(activity)[0] / 3;
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * {width, height} of the part of the display that the app may draw in.
     */
    public static int[] getVisibleDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return new int[]{size.x, size.y};
    }

    /**
     * {x, y} of the view's top left corner in its window.
     */
    public static int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Sets the right and bottom margins of a view whose layout params carry margins.
     */
    public static void setRightMargin(View view, int rightMargin, int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }

    /**
     * An "https" source is used as it is; any other is an image key on the CDN, so key "x" gives
     * cdnUrl + "x.png".
     */
    public static String getFullImageUrl(String imageKey) {
        if (imageKey.startsWith("https")) {
            return imageKey;
        }
        return VTGlobals.cdnUrl + imageKey + ".png";
    }

    /**
     * Logo URL of the collection at the given position; its team_logo asset is an image key.
     */
    public static String getTeamLogoUrl(ArrayList<Collection> collections, int position) {
        return getFullImageUrl(collections.get(position).getTeamLogo());
    }

    /**
     * Logo URL of the collection with the given id. An unknown id throws NullPointerException.
     */
    public static String getTeamLogoUrlByKey(String collectionId) {
        Collection collection = DataHolderSingleton.getInstance().collectionsById.get(collectionId);
        return getFullImageUrl(collection.getTeamLogo());
    }

    /**
     * The last word of the name of the collection at the given position, e.g. "Boston Celtics"
     * gives "Celtics".
     */
    public static String getLastWordOfCollectionName(ArrayList<Collection> collections, int position) {
        String name = collections.get(position).getName().trim();
        return name.substring(name.lastIndexOf(' ') + 1);
    }

    /**
     * Replaces each occurrence of the marker, in order, with the next value. Markers beyond the
     * values are left as they are, and values beyond the markers are unused. For example
     * ("%@ %@", "%@", {"Ann", "Lee"}) gives "Ann Lee".
     */
    public static String formatWithReplacement(String format, String marker, String[] values) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        int valueIndex = 0;
        int markerIndex = format.indexOf(marker);
        while (markerIndex >= 0 && valueIndex < values.length) {
            result.append(format, start, markerIndex).append(values[valueIndex++]);
            start = markerIndex + marker.length();
            markerIndex = format.indexOf(marker, start);
        }
        result.append(format.substring(start));
        return result.toString();
    }

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Stores the bitmap in the device's image collection and returns its content Uri, or null when
     * it cannot be stored.
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "card_" + System.currentTimeMillis(), null);
        return url == null ? null : Uri.parse(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False for null, empty or whitespace-only text.
     */
    public static boolean isNonBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The sign-up form's password rule: at least six characters.
     */
    public static boolean isValidUsername(String text) {
        return text != null && text.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Null-safe equality of two strings.
     */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * True once 18 years have passed since the given time in ms, so for a date of birth it tells
     * whether the person is of age.
     */
    public static boolean isExpired(long timeMillis) {
        Calendar limit = Calendar.getInstance();
        limit.setTimeInMillis(timeMillis);
        limit.add(Calendar.YEAR, AGE_OF_MAJORITY_YEARS);
        return limit.getTimeInMillis() <= System.currentTimeMillis();
    }

    /**
     * Ten random decimal digits.
     */
    public static String generateRandomId() {
        StringBuilder id = new StringBuilder(RANDOM_ID_LENGTH);
        for (int i = 0; i < RANDOM_ID_LENGTH; i++) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }

    public static int getRandomElement(int[] elements) {
        return elements[random.nextInt(elements.length)];
    }

    /**
     * Parses HTML, such as a news excerpt, into styled text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        return Html.fromHtml(html);
    }
}
