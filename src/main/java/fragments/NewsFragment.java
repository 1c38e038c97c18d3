/*
 * Shows the news list. When the view is created, it reads the stored id of the last news post read
 * through PrefsHelper. Only then does it queue a Volley request for posts. Each element of the
 * response's "posts" array is parsed with Gson into a NewsItem, flagged new when its id is above
 * that stored id, and appended to the list that NewsAdapter displays. The adapter calls back
 * onNewsRead for a post; that clears the post's flag and writes its id to the user's "newsItemID"
 * node in Firebase only when it is higher than the value already there.
 */
package fragments;

import adapters.newsAdapters.NewsAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callbacks.OnNewsRead;
import callbacks.OnSingleObjectFetchCompleteListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import customUi.VtProgressBar;

import helpers.FirebaseHelper;
import helpers.PrefsHelper;

import http.GetNewsRequest;

import java.util.ArrayList;

import model.NewsItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements OnNewsRead {
    //===== Constants =============================================================================

    final String TAG = NewsFragment.class.getSimpleName();

    //==============================================================================================
    // Views
    //==============================================================================================

    RecyclerView recyclerView;
    /**
     * Built over the same newsItems instance, so items appended to that list are what the adapter
     * draws after notifyDataSetChanged.
     */
    NewsAdapter newsAdapter;
    LinearLayout emptyStateLayout;
    VtProgressBar progressBar;

    //==============================================================================================
    // Data
    //==============================================================================================

    ArrayList<NewsItem> newsItems;
    /**
     * Highest news id the user has read. Posts with a greater id are shown as new.
     */
    Long lastReadNewsId;

    //==============================================================================================
    // Overridden Methods
    //==============================================================================================

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // Reset on every view creation, so when no stored value exists every post with a positive
        // id is flagged new.
        lastReadNewsId = 0L;

        // A fresh list per view creation keeps a recreated view from showing items appended by an
        // earlier fetch.
        newsItems = new ArrayList<>();

        emptyStateLayout = (LinearLayout) view.findViewById(R.id.news_empty_state_layout);
        progressBar = (VtProgressBar) view.findViewById(R.id.vt_progress_bar);

        //initialize recycler view;
        recyclerView = (RecyclerView) view.findViewById(R.id.news_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This fragment is passed as the OnNewsRead listener, so read events come back to
        // onNewsRead with the adapter position.
        newsAdapter = new NewsAdapter(newsItems, getActivity(), this);
        recyclerView.setAdapter(newsAdapter);

        // Stays visible until the success path or one of the two failure paths hides it.
        progressBar.show();

        // The news request is built inside this callback, so the new flags are computed only after
        // the stored id is known.
        PrefsHelper.readPrefs("newsItemID", new OnSingleObjectFetchCompleteListener<DataSnapshot>() {
            @Override
            public void onSingleObjectFetchComplete(DataSnapshot object) {
                // A missing node leaves lastReadNewsId at 0.
                if (object.exists()) {
                    lastReadNewsId = object.getValue(Long.class);
                    new StringBuilder("onDataChange: mPrefsNewsItemID is: ").append(lastReadNewsId);
                }

                // make volley get news request
                Request getNewsRequest = new GetNewsRequest("20", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        //parse response
                        Gson gson = new Gson();
                        JSONArray itemsArray;
                        try {
                            JSONObject reader = new JSONObject(responseString);
                            // The response must be a JSON object with a "posts" array. Anything
                            // else throws JSONException and lands in the empty-state branch.
                            itemsArray = reader.getJSONArray("posts");
                            for (int i = 0; i < itemsArray.length(); i++) {
                                // Each array element is read back as a JSON string and mapped by
                                // Gson onto NewsItem.
                                NewsItem item = gson.fromJson(itemsArray.getString(i), NewsItem.class);

                                // Example: with a stored id of 105, a post with id "107" is
                                // flagged new and one with id "105" is not, because the comparison
                                // is strictly greater.
                                item.setNew(Long.valueOf(item.getId()) > lastReadNewsId);

                                newsItems.add(item);
                            }
                            // Points the adapter at the same list it already holds, then redraws
                            // it.
                            newsAdapter.items = newsItems;
                            newsAdapter.notifyDataSetChanged();
                            progressBar.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.hide();
                            recyclerView.setVisibility(View.GONE);
                            emptyStateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts get the same empty state as a parse failure.
                        recyclerView.setVisibility(View.GONE);
                        emptyStateLayout.setVisibility(View.VISIBLE);
                        progressBar.hide();
                        error.toString();
                    }
                });

                // A 120000 ms timeout with 0 retries and a backoff multiplier of 1 means a single
                // attempt that waits up to two minutes.
                getNewsRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(getNewsRequest);
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the fragment, so new flags changed by onNewsRead are
        // reflected.
        newsAdapter.notifyDataSetChanged();
    }

    //=== Interfaces ===============================================================================

    @Override
    public void onNewsRead(int pos) {
        //mark item as read
        newsItems.get(pos).setNew(false);

        // Parsed to Long so it can be compared numerically with the stored value below.
        final Long newsId = Long.valueOf(newsItems.get(pos).getId());
        final String customerId = FirebaseHelper.getCurrentUserId();

        // With no signed-in user, only the in-memory flag changes and nothing is written.
        if (customerId != null) {
            new StringBuilder("onNewsRead: last read id== ").append(newsId);

            String bas_url = FirebaseHelper.basePath + "prefs";

            // Same "newsItemID" key name that onCreateView asks PrefsHelper for, under the user's
            // prefs node.
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(customerId).child("newsItemID");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapShot) {
                    // The first post read creates the node.
                    if (!snapShot.exists()) {
                        reference.setValue(newsId);
                    } else {
                        Long localNewsID = snapShot.getValue(Long.class);
                        // Example: stored 110 and read 107 leads to no write; read 112 stores 112.
                        // Reading an older post does not lower the marker.
                        if (newsId > localNewsID) {
                            reference.setValue(newsId);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
