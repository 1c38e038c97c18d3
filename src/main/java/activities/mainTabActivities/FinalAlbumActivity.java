/*
 * Lists album headers in a vertical RecyclerView once the shared app data is loaded. If
 * DataManager already reports the data loaded, onStart builds the list at once. Otherwise it shows
 * the progress bar and registers this activity as the DataManager callback, so the list is built
 * when onLoadFinished runs later. onLoadFinished lets the parent hide the progress bar and hook up
 * alerts, then sets a fresh adapter built from DataHolderSingleton's albums. The info icon opens a
 * two-page tutorial dialog.
 */
package activities.mainTabActivities;

import adapters.albumAdapters.FinalAlbumLandingAdapter;
import adapters.recyclerItemDecoration.FinalAlbumItemDecoration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import customUi.TopBarUI;
import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataManager;

import dialog.GeneralTutorialDialogFragment;

import java.util.ArrayList;

import model.Album;
import model.Collection;
import model.Tutorial;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FinalAlbumActivity extends MainTabsActivity implements TopBarUI.OnInfoIconClick, DataManager.Callback {

    private static final String TAG = FinalAlbumActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content
        addContentLayout(R.layout.general_recycler_view_layout,TAB_ALBUM);
        // Routes taps on the top bar's info icon to onInfoIconClicked below.
        topBar.setOnInfoIconClick(this);

        recyclerView = (RecyclerView)findViewById(R.id.general_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new FinalAlbumItemDecoration());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(DataManager.loaded){
            onLoadFinished();
        }else{
            // progressBar is the package-private field from MainTabsActivity. It is assigned here
            // so the parent's onLoadFinished can hide it, and it is null-checked in case the
            // layout has no such view.
            progressBar = (VtProgressBar) findViewById(R.id.vt_progress_bar);
            if(progressBar != null){
                progressBar.show();
            }
            if(this instanceof DataManager.Callback){
                // After this registration, the list is built when DataManager reports loading
                // finished, not at start.
                DataManager.setCallback((DataManager.Callback) this);
            }
        }
    }

    @Override
    public final void onLoadFinished(){
        super.onLoadFinished();

        // A new adapter is made on every call, so each onStart after loading rebuilds the list
        // from the current album data.
        FinalAlbumLandingAdapter finalAlbumLandingAdapter = new FinalAlbumLandingAdapter(buildAlbumDisplayList());
        recyclerView.setAdapter(finalAlbumLandingAdapter);
    }

    /**
     * The result holds the first album's header, then the fixed wishlist and trade bucket entries,
     * then the headers of the remaining albums. For example, albums A, B, C give [A, wishlist,
     * trade bucket, B, C]. An empty album list gives just the two fixed entries. A header that is
     * null or can't be cloned is left out.
     */
    private static ArrayList<Collection> buildAlbumDisplayList() {
        ArrayList<Album> dataList = DataHolderSingleton.getInstance().albums;
        ArrayList<Collection> displayList = new ArrayList<>();

        try{
            if(dataList.size() > 0){
                //put the first album header first
                displayList.add(dataList.get(0).getHeader().clone());
            }

        }catch(CloneNotSupportedException e){
            new StringBuilder("postLoading: ").append(e.toString());
        } catch (NullPointerException m){
            new StringBuilder(" getAlbumDisplayList()  getHeader() was null ").append(m.toString());
        }

        //add fake header for wishlist and trade bucket
        displayList.add(new Collection("album_wishlist"));
        displayList.add(new Collection("album_trade_bucket"));

        //fill in rest of headers
        Album indexAlbum;
        // Starts at 1 because album 0's header was already placed ahead of the two fixed entries.
        for (int i = 1; i < dataList.size(); i++) {
            // A failing album drops only its own entry; the loop goes on with the rest.
            try {
                indexAlbum = dataList.get(i);
                displayList.add(indexAlbum.getHeader().clone());
            } catch (CloneNotSupportedException | NullPointerException e) {
                //no need to handle these exceptions
            }
        }

        return displayList;
    }

    //info tutorial - start
    @Override
    public final void onInfoIconClicked() {
        // Builds the two album tutorial pages in the order they are shown.
        ArrayList<Tutorial>   tutorialList = new ArrayList<>();

        //build tutorial model and fill in fields
        Tutorial tutorial = new Tutorial(getString(R.string.albums_tutorial_title), getString(R.string.albums_tutorial_subtitle), R.drawable.album_info);
        Tutorial tutorial2 = new Tutorial(getString(R.string.albums_tutorial_title2), getString(R.string.albums_tutorial_subtitle2), R.drawable.wishlist_bucket_info);

        //add info to list
        tutorialList.add(tutorial);
        tutorialList.add(tutorial2);

        //show
        GeneralTutorialDialogFragment.newInstance(tutorialList).show(getSupportFragmentManager(), "Dialog");
    }

}
