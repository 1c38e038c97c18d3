/*
 * Full-screen dialog listing album copies in an expandable list, so the user can pick an album and
 * collection to filter by. onCreate reads the arguments and, when opened through newTheirInstance,
 * fetches a friend's collection from the host activity. It then copies each album from
 * DataHolderSingleton with an extra leading Collection and builds the adapter, which onCreateView
 * attaches to the recycler. A pick returns through onDialogItemClick, which hands the ids to the
 * host's OnFilteredListener and closes the dialog.
 */
package dialog;

import activities.albumActivities.TheirCollectionActivity;
import activities.tradingActivities.BuildDirectTradeSeekingActivity;

import adapters.albumAdapters.CollectionAlbumExpandableRecyclerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callbacks.OnDialogItemClicked;

import com.bumptech.glide.Glide;

import customUi.TopBarUI;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.Collection;
import model.FriendCollection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class CollectionAlbumDialogFragment extends DialogFragment implements
        View.OnClickListener, OnDialogItemClicked {
    private static final String TAG = CollectionAlbumDialogFragment.class.getSimpleName();


    private RecyclerView albumRecycler;
    private TopBarUI topBar;
    private CollectionAlbumExpandableRecyclerAdapter albumAdapter;
    public static final String wholeCollectionListKey = CollectionAlbumDialogFragment.TAG + "_whole_collection_list";

    private int albumIndex;
    private String theirNickname;
    private String collectionId;

    private boolean hasTheirTag;
    private OnFilteredListener filteredListener;
    private FriendCollection friendCollection;
    private List<Album> albums = new ArrayList<>();

    /**
     * Opens the picker for the user's own collection: no nickname, with the their-flag stored as
     * false.
     */
    public static CollectionAlbumDialogFragment newOwnInstance(int albumIndex, String collectionId) {
        CollectionAlbumDialogFragment fragment = new CollectionAlbumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("collectionId", collectionId);
        bundle.putBoolean("theyHaveTag", false);
        bundle.putInt("albumIndex", albumIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same arguments as newOwnInstance plus the friend's nickname, with the flag set so onCreate
     * looks up the friend's collection.
     */
    public static CollectionAlbumDialogFragment newTheirInstance(int albumIndex, String collectionId, String nickname) {
        CollectionAlbumDialogFragment fragment = new CollectionAlbumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("theirNickname", nickname);
        bundle.putString("collectionId", collectionId);
        bundle.putBoolean("theyHaveTag", true);
        bundle.putInt("albumIndex", albumIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

        if (getArguments() != null) {
            albumIndex = getArguments().getInt("albumIndex");
            collectionId = getArguments().getString("collectionId", "");
            hasTheirTag = getArguments().getBoolean("theyHaveTag", false);
            theirNickname = getArguments().getString("theirNickname");
            new StringBuilder("onCreate: collectionSelected == ").append(collectionId);
        }

        // Only these two activity types supply a friend collection; under any other host it stays
        // null and is passed to the adapter that way.
        if (hasTheirTag) {
            if (getActivity() instanceof TheirCollectionActivity) {
                friendCollection = ((TheirCollectionActivity) getActivity()).setupTabs();
            } else if (getActivity() instanceof BuildDirectTradeSeekingActivity) {
                friendCollection = ((BuildDirectTradeSeekingActivity) getActivity()).friendCollection;
            }
        }

        // Each album is cloned, and a Collection built from the album header's id and name is
        // inserted first among the clone's children.
        albums = new ArrayList<>();
        try {
            for (Album album : DataHolderSingleton.getInstance().albums) {
                Album clonedAlbum = album.clone();
                clonedAlbum.getChildren().add(0, new Collection(album.getHeader().getId(), album.getHeader().getName()));
                albums.add(clonedAlbum);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // albumIndex must be a valid position in the copied list, because the header id at that
        // position is read here and passed to the adapter.
        albumAdapter = new CollectionAlbumExpandableRecyclerAdapter(getActivity(),
                this, Glide.with(this), albums,
                albums.get(albumIndex).getHeader().getId(),
                collectionId, hasTheirTag, friendCollection, theirNickname);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collection_album, container, false);
        albumRecycler = view.findViewById(R.id.dialog_collection_album_recycler);
        topBar = view.findViewById(R.id.dialog_collection_album_top_bar);

        topBar.setContainerBackgroundColor(R.color.black);
        topBar.hideMenuButton();
        topBar.setTitleHtml("Albums");
        topBar.hideInfoBar();
        topBar.hideIconsContainer();
        topBar.hideIpLogo();
        topBar.showCloseIcon();
        topBar.getCloseIcon().setOnClickListener(this);

        // The adapter built in onCreate is attached here, since the recycler exists only after
        // inflation.
        if (albumAdapter != null) {
            albumRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            albumRecycler.setAdapter(albumAdapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window animations are set in onStart, once the dialog window has been created.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogSlideInOutTopAnim);
        }
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreate, so a host that does not implement OnFilteredListener
        // fails early, with its toString in the message.
        super.onAttach(context);
        try {
            filteredListener = (OnFilteredListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFilteredListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == topBar.getCloseIcon().getId()) {
            dismiss();
        }
    }

    @Override
    public final void onDialogItemClick(int albumId, String collectionId) {
        filteredListener.onFiltered(albumId, collectionId);
        dismiss();
    }

    public interface OnFilteredListener {
        void onFiltered(int albumIndex, String collectionId);
    }
}
