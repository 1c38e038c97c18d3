package helpers;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads customer prefs stored in Firebase under prefsPath, keyed by the signed-in user.
 */
public class PrefsHelper {

    /*
     * reference to prefs in Firebase
     * */
    private final static String prefsPath = FirebaseHelper.basePath + "prefs";
    /**
     * Built once when the class loads and shared by every call.
     */
    private final static DatabaseReference prefsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath);

    /**
     * read customer's prefs from Firebase
     * @param path child key under the customer's prefs
     * @param listener notified once with the fetched snapshot
     */
    public static void readPrefs(final String path, final OnSingleObjectFetchCompleteListener<DataSnapshot> listener) {
        // When nobody is signed in (getCurrentUser() is null), no read starts and the listener is
        // never called.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            new StringBuilder("readDbRef: firebase uid: ").append(FirebaseAuth.getInstance().getCurrentUser().getUid());
            final DatabaseReference reference = prefsRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(path);
            ValueEventListener eventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    listener.onSingleObjectFetchComplete(dataSnapshot);
                    reference.removeEventListener(this);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On cancellation the caller's listener is not notified; only onDataChange
                    // delivers a snapshot.
                    reference.removeEventListener(this);
                }
            };
            reference.addValueEventListener(eventListener);
        }
    }

    /**
     * getter for customer prefs reference
     */
    public static DatabaseReference getPrefsRef(String path) {
        // Unlike readPrefs there is no null check here. Call it only when
        // somebody is signed in (getCurrentUser() is non-null), or it throws NullPointerException.
        return prefsRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(path);
    }
}
