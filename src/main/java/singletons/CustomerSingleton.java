/*
 * Keeps the customer's profile in one lazily created instance and mirrors it into shared
 * preferences. loadCustomer first parses the login response synchronously, then starts two
 * Firebase loads. The preferences load is parsed and saved. The profile load supplies the avatar
 * and bio, and its avatar path is then resolved to an image URL. The one-shot avatarListener fires
 * only if it is set when that URL arrives. resetInstance drops all state, so the next getInstance
 * starts fresh.
 */
package singletons;

import android.util.Log;

import callbacks.OnAvatarReadyListener;
import callbacks.OnSingleObjectFetchCompleteListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import data.DataParser;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.SharedPrefsHelper;

import model.Prefs;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSingleton {

    static final String TAG = CustomerSingleton.class.getSimpleName();

    private static CustomerSingleton instance;

    /**
     * -1 means not yet known; getCustomerId then falls back to the value stored in shared
     * preferences.
     */
    private int customerId = -1;

    private String token;
    public String nickname;
    public int coins = 0;

    public String avatarUrl;
    public String bio;

    /**
     * Resolved avatar image URL, separate from avatarUrl, which holds the profile's avatar path.
     */
    public String avatarImage;

    public OnAvatarReadyListener avatarListener;


    private CustomerSingleton() {
    }

    public static CustomerSingleton getInstance() {
        if(instance == null) {
            instance = new CustomerSingleton();
        }
        return instance;
    }

    public static boolean isLoggedIn() {

        if(FirebaseAuth.getInstance().getCurrentUser() != null) { // check if currently authed
            return FirebaseAuth.getInstance().getCurrentUser().isAnonymous();
        } else {
            return false;
        }
    }

    public static void resetInstance() {
        instance = null;
    }

    public String getNickname() {
        // Never returns null, so callers can compare or concatenate without checks.
        if(nickname == null) {
            return "";
        }

        return nickname;

    }

    public int getCustomerId() {
        if (customerId == -1) {
            customerId = SharedPrefsHelper.getCustomerId();
        }
        return customerId;
    }

    public void loadCustomer(String customerInfo) {

        // Parsing runs first and synchronously, so the id and nickname are set before either
        // Firebase callback runs.
        parseCustomerJson(customerInfo);

        FirebaseHelper.loadPrefs(new OnPrefsLoaded() {
            @Override
            public void onPrefsLoaded(DataSnapshot dataSnapshot) {

                Log.d(TAG, "onPrefsLoaded: "+ dataSnapshot);

                Prefs prefs = DataParser.parseSnapshot(dataSnapshot, Prefs.class);

                SharedPrefsHelper.saveCustomerPrefs(prefs);

            }
        });

        FirebaseHelper.loadCustomerProfile(new OnCustProfilesLoaded() {
            @Override
            public void onCustProfilesLoaded(DataSnapshot dataSnapshot) {

                Log.d(TAG, "onCustProfilesLoaded: "+ dataSnapshot);

                // A missing avatar or bio child yields null.
                avatarUrl = (String) dataSnapshot.child("avatar").getValue();
                bio = (String) dataSnapshot.child("bio").getValue();

                // With no stored avatar, "Default" is saved and also used as the path to fetch.
                if(avatarUrl == null) {
                    AvatarHelper.saveAvatarUrl("Default");
                }

                String avatarPath = avatarUrl != null ? avatarUrl : "Default";

                AvatarHelper.fetchAvatarUrl(avatarPath, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object value) {

                        String returnValue = (String) value;

                        // Written through getInstance, so after a resetInstance the URL lands on
                        // the new instance.
                        CustomerSingleton.getInstance().avatarImage = returnValue;

                        SharedPrefsHelper.setAvatarUrl(returnValue);

                        // The listener is cleared after it is called, so each registration fires
                        // at most once.
                        if(avatarListener != null) {
                            avatarListener.onAvatarReady();
                            avatarListener = null;
                        }
                    }
                });
            }
        });


    }

    public void parseCustomerJson(String customerInfo) {

        // The social login type from preferences; within this class only toString reads it.
        token = SharedPrefsHelper.getSocialLoginType();

        try {
            JSONObject response = new JSONObject(customerInfo);

            // A missing custId gives 0 and a missing nickname gives an empty string.
            customerId = JsonUtils.getIntOr(response, "custId", 0);
            SharedPrefsHelper.setCustomerId(customerId);
            nickname = JsonUtils.getStringOr(response, "nickname", "");
            SharedPrefsHelper.setNickname(nickname);

            // An empty nickname marks a new user and replaces the empty value just saved with a
            // placeholder, e.g. customer 42 gets "42_notsetyet".
            if(nickname.equals("")) {
                SharedPrefsHelper.setNickname(customerId + "_notsetyet");
                SharedPrefsHelper.setNewUser(true);
            }

            // coins still has a sub-section so drill down one more time

            JSONObject coinsWrapper = JsonUtils.getJsonObjectOr(response,  "currency");

            // Coins are read from key "0" inside the currency object, with 0 as the default.
            coins = JsonUtils.getIntOr(coinsWrapper, "0", 0);

            Log.d(TAG, this.toString());

        } catch (JSONException e) {
            // A malformed response is only logged; fields assigned before the error keep their new
            // values.
            Log.d(TAG, "JSONException" + e.getMessage());
        }


    }

    @Override
    public String toString() {
        return "CustomerSingleton{" +
                "token='" + token + '\'' +
                ", nickName='" + nickname + '\'' +
                ", customerId=" + customerId +
                ", coins=" + coins +
                '}';
    }


    public interface OnPrefsLoaded {
        void onPrefsLoaded(DataSnapshot dataSnapshot);
    }

    public interface OnCustProfilesLoaded {
        void onCustProfilesLoaded(DataSnapshot dataSnapshot);
    }
}
