package fragments;

import adapters.newsAdapters.FaqAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callbacks.OnFAQRead;
import callbacks.OnSingleObjectFetchCompleteListener;

import com.android.volley.DefaultRetryPolicy;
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
import helpers.SharedPrefsHelper;

import http.GetFAQRequest;

import java.util.ArrayList;

import model.FAQItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists FAQ posts and marks as new any post whose id is above the highest id the user has read.
 * onFaqRead records further reads.
 */
public class FAQFragment extends Fragment implements OnFAQRead {

    final String TAG = FAQFragment.class.getSimpleName();
    FaqAdapter adapter;
    RecyclerView recyclerView;
    VtProgressBar progressBar;
    ArrayList<FAQItem> faqItems;
    Long latestFaqId;

    LinearLayout emptyStateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        // This stays 0 when no stored id exists, so every post with a positive id counts as new.
        latestFaqId =  (long) 0;
        faqItems = new ArrayList<>();

        emptyStateLayout = (LinearLayout) view.findViewById(R.id.faq_empty_state_layout);
        progressBar = (VtProgressBar) view.findViewById(R.id.vt_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.faq_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new FaqAdapter(faqItems, getActivity(), this);

        recyclerView.setAdapter(adapter);
        progressBar.show();

        String customerId = FirebaseHelper.getCurrentUserId();

        // With no signed-in user, no prefs are read, no FAQ request is made and the list stays
        // empty.
        if(customerId!= null){
           DatabaseReference  latestFaqReference = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath+"prefs").child(customerId).child("faqItemID");


            latestFaqReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()){
                        latestFaqId = dataSnapshot.getValue(Long.class);
                        // intValue keeps only the low 32 bits. For example, 2147483648 is stored
                        // as -2147483648.
                        SharedPrefsHelper.setFaqItemId(latestFaqId.intValue());
                    }

                    // The FAQ request is issued only after the stored id has been read, so
                    // latestFaqId is already known when each post is compared.
                    GetFAQRequest getFaqRequest = new GetFAQRequest(new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The response must be a JSON object with a "posts" array. Any other
                            // shape throws JSONException, and the empty state is shown in place
                            // of the list.
                            final String faqString = (String) response;
                            Gson gson = new Gson();
                            try {
                                JSONObject faqJsonObject = new JSONObject(faqString);
                                JSONArray faqJsonArray = faqJsonObject.getJSONArray("posts");

                                for(int i = 0; i< faqJsonArray.length(); i++) {
                                    String faqItemString = faqJsonArray.getString(i);
                                    FAQItem item = gson.fromJson(faqItemString, FAQItem.class);
                                    // Strictly greater, because the post equal to the stored id
                                    // has already been read. With a stored id of 12 and posts 11,
                                    // 12 and 13, only 13 is new.
                                    if(Long.valueOf(item.getId())>latestFaqId){
                                        item.setNew(true);
                                    }
                                    else{
                                        item.setNew(false);
                                    }
                                    faqItems.add(item);
                                }

                                progressBar.hide();
                                adapter.items = faqItems;
                                adapter.notifyDataSetChanged();


                            } catch (JSONException je) {
                                je.printStackTrace();
                                progressBar.hide();
                                recyclerView.setVisibility(View.GONE);
                                emptyStateLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request error swaps the list for the empty-state layout.
                            recyclerView.setVisibility(View.GONE);
                            emptyStateLayout.setVisibility(View.VISIBLE);
                            progressBar.hide();
                        }
                    });

                    // A 120000 ms timeout with 0 retries means a failed or slow request is never
                    // repeated and goes straight to the error listener.
                    getFaqRequest.setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    VolleyManager.getInstance().addToRequestQueue(getFaqRequest);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * id is a position in faqItems, not an FAQ id. The FAQ id is read from the item at that
     * position. The local prefs value is written every time, even when it is lower than before.
     */
    @Override
    public final void onFaqRead(final int id ) {
        faqItems.get(id).setNew(false);
        final Long idLong = Long.valueOf(faqItems.get(id).getId());
        SharedPrefsHelper.setFaqItemId(idLong.intValue());

        PrefsHelper.readPrefs("faqItemID", new OnSingleObjectFetchCompleteListener(){
            @Override
            public final void onSingleObjectFetchComplete(Object s) {
                DataSnapshot dataSnapshot = (DataSnapshot) s;
                if(!dataSnapshot.exists()){
                    DatabaseReference faqReference = PrefsHelper.getPrefsRef("faqItemID");
                    faqReference.setValue(idLong);
                }
                else{
                    // An existing remote value is only ever raised. With 20 stored, reading 15
                    // leaves it at 20, while reading 25 writes 25.
                    Long readFaqId = dataSnapshot.getValue(Long.class);
                    if(idLong>readFaqId){
                        DatabaseReference faqReference = PrefsHelper.getPrefsRef("faqItemID");
                        faqReference.setValue(idLong);
                    }
                }

            }
        });
    }
}
