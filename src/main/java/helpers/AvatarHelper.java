/*
 * Looks up avatars in two steps in Firebase. The node custProfiles/<custId>/avatar holds a key,
 * and avatars/<key> holds the image URL. getAvatarFromFirebase resolves the key, using "Default"
 * when the key is blank or the read is cancelled. It then hands the key to loadAvatarUrlIntoView,
 * which reads the URL, reports it to an optional listener, and loads it into the view with Glide.
 * fetchAvatarUrl performs only the second step. saveAvatarUrl writes the current customer's
 * profile value, which the first step later reads as the key.
 */
package helpers;

import android.content.Context;
import android.widget.ImageView;

import callbacks.OnAvatarUrlListener;
import callbacks.OnSingleObjectFetchCompleteListener;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class AvatarHelper {

    //===== Constants =============================================================================

    final private static String TAG = AvatarHelper.class.getSimpleName();

    //============================== Fetch Avatar methods ==========================================

    public static void getAvatarFromFirebase(final OnAvatarUrlListener avatarUrlListener,
                                              final Context context,
                                              final String custId,
                                              final ImageView avatarView) {
        new StringBuilder("getAvatarFromFireBase() called with: avatarUrlListener = [")
                .append(avatarUrlListener)
                .append("], context = [")
                .append(context)
                .append("], custId = [")
                .append(custId)
                .append("], avatarView = [")
                .append(avatarView).append("]");

        String bas_url = FirebaseHelper.basePath + "custProfiles";

        // custId must be non-null, since it becomes a path segment.
        FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(custId).child("avatar").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapShot) {
                String url = snapShot.getValue(String.class);
                // Null, empty or whitespace-only values fall back to the "Default" key.
                if (url != null && !url.trim().isEmpty()) {
                    loadAvatarUrlIntoView(avatarUrlListener, context, url, avatarView);
                } else {
                    // set as default
                    loadAvatarUrlIntoView(avatarUrlListener, context, "Default", avatarView);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled profile read also falls back to "Default", so the view still gets an
                // image load.
                loadAvatarUrlIntoView(avatarUrlListener, context, "Default", avatarView);
            }
        });
    }

    public static void loadAvatarUrlIntoView(final OnAvatarUrlListener avatarUrlListener, final Context context, String avatarKey, final ImageView avatarView) {
        String bas_url = FirebaseHelper.basePath + "avatars";

        FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(avatarKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapShot) {
                String url = snapShot.getValue(String.class);

                // The listener is optional and fires before the image load. It receives null if
                // the avatars node has no value for the key.
                if (avatarUrlListener != null) {
                    avatarUrlListener.onAvatarUrl(url);
                }

                // The read completes asynchronously, so by then the context may no longer accept a
                // Glide load. These exceptions are caught so the callback does not crash.
                try {
                    // A null context skips the image load, but the listener has already been told
                    // the URL.
                    if (context != null) {
                        Glide.with(context)
                                .load(url)
                                .placeholder(R.drawable.loading_avatar)
                                .into(avatarView);
                    }
                } catch (IllegalArgumentException e) {
                    e.toString();
                } catch (IllegalStateException e) {
                    new StringBuilder("onDataChange: ").append(e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //========= Fetch Avatar URL from firebase ==================================================================

    public static void fetchAvatarUrl(String avatarKey, final OnSingleObjectFetchCompleteListener<String> packCotentListener) {
        String bas_url = FirebaseHelper.basePath + "avatars";

        FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(avatarKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapShot) {
                String url = snapShot.getValue(String.class);
                // A missing key reaches the listener as null. A cancelled read does not call the
                // listener at all.
                packCotentListener.onSingleObjectFetchComplete(url);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //============== Save Avatar to Firebase =====================================================================

    public static void saveAvatarUrl(String avatarImg) {
        // Uses CustomerSingleton's id. The value is written to the same custProfiles avatar node
        // that getAvatarFromFirebase reads as a key under avatars.
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String bas_url = FirebaseHelper.basePath + "custProfiles";

        FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url)
                .child(customerId)
                .child("avatar")
                .setValue(avatarImg);
    }
}
