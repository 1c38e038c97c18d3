/*
 * Shows a three-column grid of avatars read from a Firebase node named "avatars" under
 * FirebaseHelper.basePath. Each child of the node becomes an Avatar built from its key and its
 * string value. The value listener is attached in onCreate and removed in onDestroy. Every change
 * rebuilds the shared list that the adapter displays. Tapping an avatar returns its asset URL and
 * key to the caller as the activity result, then closes the screen.
 */
package activities;

import adapters.AvatarCollectionAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callbacks.AvatarCollectionClickListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import customUi.VtProgressBar;

import helpers.FirebaseHelper;

import java.util.ArrayList;

import model.Avatar;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class AvatarCollectionActivity extends BaseActivity implements AvatarCollectionClickListener {
    public static String TAG = AvatarCollectionActivity.class.getSimpleName();
    RecyclerView.Adapter adapter;
    ArrayList<Avatar> avatars;
    VtProgressBar progressBar;
    private RecyclerView recyclerView;
    private DatabaseReference databaseRef;
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parent = inflateContent(R.layout.activity_avatar_collection);

        setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
        setNickName(CustomerSingleton.getInstance().getNickname());
        showDefaultTopBar();
        hideTopBarViews();
        setTopBarTitle(getResources().getString(R.string.avatar_collection_activity_title));
        topBar.showBackButton();
        avatars = new ArrayList<>();
        databaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "avatars");

        // Each data change replaces the whole list: clear() drops the previous entries so they are
        // not listed twice.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                avatars.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Avatar avatar = new Avatar(child.getKey(), child.getValue(String.class));
                    avatar.getKey();
                    avatars.add(avatar);
                    // Both calls run inside the loop, once per child; a node with no children
                    // leaves the progress bar showing.
                    adapter.notifyDataSetChanged();
                    progressBar.hide();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Firebase delivers events on the main thread after onCreate returns, so adapter and
        // progressBar are assigned before onDataChange first uses them.
        databaseRef.addValueEventListener(valueEventListener);

        progressBar = (VtProgressBar) parent.findViewById(R.id.vt_progress_bar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.activity_avatar_collection_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the same list object that the listener clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        adapter = new AvatarCollectionAdapter(this, avatars);
        recyclerView.setAdapter(adapter);
        progressBar.show();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener before teardown so later database changes no longer reach this
        // activity.
        databaseRef.removeEventListener(valueEventListener);
        super.onDestroy();
    }

    @Override
    public final void onAvatarClick(int position) {
        Avatar avatar = avatars.get(position);
        // Reuses the launching intent as the result carrier; the caller reads the "url" and "key"
        // extras when RESULT_OK comes back.
        Intent intent = getIntent();

        intent.putExtra("url", avatar.getAssetURL());
        intent.putExtra("key", avatar.getKey());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
