/*
 * Shows the packs the user holds as a three-column grid of pack models. On each resume it counts
 * how many held packs share each pack-model id, gives those counts to the adapter, and reads each
 * distinct id once from the Firebase database. Each finished fetch (success, cancelled read or
 * null id) bumps a shared counter, and checkAllPacksLoaded refreshes the grid once that counter
 * equals the number of distinct ids. A generation number lets callbacks from an earlier resume be
 * ignored.
 */
package activities;

import adapters.albumAdapters.PackAlbumAdapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataParser;

import helpers.FirebaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import model.Pack;
import model.PackModel;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class PackAlbumActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private PackAlbumAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * Held-pack count per pack-model id. This same map object becomes the adapter's ownedCounts,
     * so clearing it in onResume also clears what the adapter sees.
     */
    private HashMap<String, Integer> packCounts;

    ArrayList<PackModel> packModels;

    private LinearLayout emptyStateLayout;

    private VtProgressBar progressBar;

    /**
     * Fetches finished in the current load, whether they succeeded, were cancelled or were skipped
     * for a null id.
     */
    AtomicInteger loadedPackCount;

    /**
     * Raised on each resume so that callbacks can tell whether they belong to the latest load.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        topBar.showTopBar().showBackButton().hideSearchHeader().hideMenuButton().showTitle().setTitleHtml("Packs");
        View parent = inflateContent(R.layout.activity_pack_album);
        RelativeLayout.LayoutParams flView =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(flView);

        showDefaultTopBar();

        packCounts = new HashMap<>();
        packModels = new ArrayList<>();
        recyclerView = (RecyclerView) parent.findViewById(R.id.activity_pack_album_recycler);
        emptyStateLayout = (LinearLayout) parent.findViewById(R.id.packs_empty_state);
        progressBar = (VtProgressBar) parent.findViewById(R.id.vt_progress_bar);

        layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new PackAlbumAdapter(this, packModels);

        recyclerView.setAdapter(adapter);

        loadedPackCount = new AtomicInteger(0);

    }
    @Override
    protected void onResume() {
        super.onResume();

        loadedPackCount.set(0);
        // Example: the first resume captures 1. If the screen is left and resumed before those
        // responses arrive, the field becomes 2, and the late callbacks, still holding 1, return
        // without touching the cleared lists.
        final int generation = ++loadGeneration;
        packCounts.clear();
        packModels.clear();

        // With no held packs the empty state is shown and nothing is fetched, so the progress bar
        // is not shown in this case.
        if (DataHolderSingleton.getInstance().packs.isEmpty()) {

            recyclerView.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
        }
        else {

            progressBar.show();
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);

            for (Pack pack : DataHolderSingleton.getInstance().packs
                    ) {

                int count = 0;

                // Tally example: held packs with pmIds A, A, B give {A=2, B=1}, so two reads
                // follow, not three.
                if (packCounts.containsKey(pack.getPmId())) {
                    count = packCounts.get(pack.getPmId());
                }

                packCounts.put(pack.getPmId(), ++count);

            }

            adapter.ownedCounts = packCounts;


            for (Map.Entry<String, Integer> entry : packCounts.entrySet()) {

                String pmId = entry.getKey();

                Integer count = entry.getValue();

                new StringBuilder("loadAllPackModels: Entry: pmId: ").append(pmId)
                        .append(" | Count: ").append(count);
            }


            for (final String packId : packCounts.keySet()) {
                if (packId != null) {
                    // Each distinct id gets one single-value read under the pack_model node.
                    // keepSynced keeps that node synced in the client's local cache.
                    DatabaseReference basicReference =
                            FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "pack_model").child(packId);

                    basicReference.keepSynced(true);
                    basicReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (generation != loadGeneration) {
                                return;
                            }

                            new StringBuilder("onDataChange: dataSnapshot: ").append(dataSnapshot);

                            PackModel packModel = DataParser.parseSnapshot(dataSnapshot, PackModel.class);

                            // A snapshot that doesn't parse still yields a placeholder model built
                            // from the id, so that pack keeps a cell in the grid.
                            if (packModel != null) {
                                packModels.add(packModel);
                            }
                            else {
                                packModels.add(new PackModel(packId));
                            }

                            loadedPackCount.incrementAndGet();

                            checkAllPacksLoaded();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (generation != loadGeneration) {
                                return;
                            }

                            // A cancelled read adds no model but still counts as finished. Without
                            // this the counter would never reach the total and the progress bar
                            // would stay.
                            loadedPackCount.incrementAndGet();

                            checkAllPacksLoaded();
                        }
                    });
                }
                else {
                    // HashMap allows one null key. It counts as finished without a read, so the
                    // total can still be reached.
                    loadedPackCount.incrementAndGet();

                    checkAllPacksLoaded();
                }
            }
        }
    }


    /**
     * Runs after every finished fetch but acts only when the counter equals the number of distinct
     * ids. With ids A and B the grid refreshes after the second response, whichever one arrives
     * last. Models appear in the order their responses arrived.
     */
    final synchronized void checkAllPacksLoaded() {
        if (loadedPackCount.intValue() == packCounts.size()) {
            adapter.notifyDataSetChanged();
            progressBar.hide();
        }
    }



}
