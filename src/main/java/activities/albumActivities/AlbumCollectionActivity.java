/*
 * Shows the collections of one album in a three-column grid and opens CollectionActivity for the
 * tapped collection. The album is taken from the shared DataHolderSingleton list at the index
 * passed in the intent. A search helper reports each matching collection through onTextChanged and
 * marks the end of a pass with onTextChangeFinished. Matches collect in pendingCollections until
 * that signal, then become a new filtered adapter. getCoPosition maps a click in either adapter
 * back to an index in the album.
 */
package activities.albumActivities;

import activities.BaseActivity;

import adapters.albumAdapters.AlbumCollectionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callbacks.OnAlbumCollectionItemClickListener;
import callbacks.OnTextChangedComplete;

import customUi.albumCustomViews.AlbumTopBarMidTitleUI;

import data.DataHolderSingleton;

import helpers.VTSearch;

import java.util.ArrayList;

import model.Album;
import model.Collection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlbumCollectionActivity extends BaseActivity implements OnAlbumCollectionItemClickListener, OnTextChangedComplete {
    private ArrayList<Album> albums = new ArrayList<>();
    private AlbumCollectionAdapter adapter;
    private AlbumCollectionAdapter filteredAdapter;

    /**
     * Is -1 when the intent has no "tag_album_index", and onCreate then skips all grid and search
     * setup.
     */
    private int albumIndex;

    private RecyclerView recyclerView;

    private AlbumTopBarMidTitleUI topBar3;

    private ArrayList<Collection> pendingCollections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        albums = DataHolderSingleton.getInstance().albums;
        albumIndex = getIntent().getIntExtra("tag_album_index", -1);

        final View contentView = inflateContent(
                R.layout.activity_album_collection);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.activity_album_collection_grid_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The index is only checked to be non-negative, so it must also be below albums.size().
        if (albumIndex >= 0 && albums != null && albums.size() > 0) {
            final ArrayList<Collection> collections = albums.get(albumIndex).getChildren();
            adapter = new AlbumCollectionAdapter(this, collections, this, albumIndex);
            recyclerView.setAdapter(adapter);
            String title = albums.get(albumIndex).getHeader().getName();

            topBar3 = new AlbumTopBarMidTitleUI(this, "album", title);
            topBar3.hideArrow();
            topBar.addContent(topBar3);
            topBar3.hideArrow();
            
            VTSearch.Builder builder = new VTSearch.Builder(this);
            builder.editText = getSearchEditText();
            builder.clearButton = getSearchCancelButton();
            builder.searchType = 13;
            builder.items = collections;
            VTSearch vtSearch = builder.build();
            vtSearch.attachTextWatcher();
        }
    }

    /**
     * Turns an adapter position into the value sent as "tag_collection_index". With a non-empty
     * filter, it finds the clicked collection in the album's full child list by equals: filtered
     * position 0 holding the album's fourth child gives 3. Otherwise, or when no match is found,
     * it returns position - 1, so unfiltered position 3 gives 2.
     */
    private int getCoPosition(int position) {
        new StringBuilder("getCoPosition: is filtered collections empty? ").append(pendingCollections.isEmpty());
        if (filteredAdapter != null && !filteredAdapter.collections.isEmpty()) {
            ArrayList<Collection> allCollections = albums.get(albumIndex).getChildren();
            Collection targetCollection = filteredAdapter.collections.get(position);

            for (int c = 0; c < allCollections.size(); c ++) {
                if (allCollections.get(c).equals(targetCollection)) {
                    return c;
                }
            }
        }

        return position - 1;
    }

    @Override
    public final void onAlbumItemClick(int position) {
        Intent intent = new Intent(AlbumCollectionActivity.this, CollectionActivity.class);
        intent.putExtra("tag_collection_index", getCoPosition(position));
        intent.putExtra("tag_album_index", albumIndex);
        startActivity(intent);
    }

    @Override
    public final void onTextChanged(Object object) {
        Collection collection = (Collection) object;
        // Matches are appended without de-duplication and are only used when the pass finishes.
        pendingCollections.add(collection);
    }

    @Override
    public final void onTextChangeFinished() {
        filteredAdapter = new AlbumCollectionAdapter(this, pendingCollections, this, albumIndex);

        // The list is replaced rather than cleared because the filtered adapter was just given the
        // old one.
        pendingCollections = new ArrayList<>();
        recyclerView.setAdapter(filteredAdapter);
        filteredAdapter.notifyDataSetChanged();
    }
}
