/*
 * Builds the home hub screen: tiles for news, a shop offers banner, buying or opening packs,
 * friends, and community chat, plus daily rewards. onCreate wires the views, then starts several
 * independent steps: naming an anonymous guest, showing news and the shop banner (from a 15 minute
 * preferences cache or freshly fetched), triggering or reusing DataManager's load, and connecting
 * Tapjoy. DataManager reports back through onLoadFinished, and onResume re-registers this activity
 * as its callback. Both paths end in refreshPacksView, which chooses between the buy and unopened
 * packs tiles from the size of DataHolderSingleton's pack list.
 */
package activities.mainTabActivities;

import activities.CommunityChatActivity;
import activities.OpenFreePackActivity;
import activities.PackAlbumActivity;
import activities.friendsActivities.FriendsActivity;
import activities.newsActivities.NewsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import callbacks.OnSingleObjectFetchCompleteListener;

import customUi.DailyRewardsUI;
import customUi.GeneralPagerIndicatorUI;
import customUi.mTActivityCustomViews.TradeLandingPageButton;

import data.DataHolderSingleton;
import data.DataManager;

import helpers.ClassHelper;
import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;

import http.GetNewsRequest;
import http.PostCustomersNicknameRequest;

import java.util.Hashtable;

import model.NewsItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singletons.CustomerSingleton;
import singletons.EpErrorSingleton;

import util.GeneralUtils;

public class VtActivity extends MainTabsActivity implements DataManager.Callback {
    static final String TAG = VtActivity.class.getSimpleName();
    private GeneralPagerIndicatorUI pagerIndicator;
    private RelativeLayout unopenedPacksLayout;
    private DailyRewardsUI dailyRewardsUi;
    private TradeLandingPageButton friendsButton, communityChatButton;
    private RelativeLayout newsLayout;
    private RelativeLayout buyPacksLayout;
    private ImageView newsBackgroundImage, offersImage;
    private TextView newsContentText, packsNumText;
    /**
     * Raw body of the last news response, kept only so the listener can parse it.
     */
    String newsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EpErrorSingleton.getInstance();
        addContentLayout(R.layout.activity_vt, 0);
        pagerIndicator = (GeneralPagerIndicatorUI)findViewById(R.id.pager_indicator);
        newsLayout = (RelativeLayout)findViewById(R.id.home_hub_news);
        offersImage = (ImageView)findViewById(R.id.home_hub_offers);
        buyPacksLayout = (RelativeLayout)findViewById(R.id.home_hub_buy_packs);
        unopenedPacksLayout = (RelativeLayout)findViewById(R.id.home_hub_unopened_packs);
        packsNumText = (TextView)findViewById(R.id.packs_num);
        newsBackgroundImage = (ImageView)findViewById(R.id.home_hub_news_background_image);
        newsContentText = (TextView)findViewById(R.id.home_hub_news_content);
        friendsButton = (TradeLandingPageButton)findViewById(R.id.home_hub_button_friends);
        communityChatButton = (TradeLandingPageButton)findViewById(R.id.home_hub_button_community_chat);
        dailyRewardsUi = (DailyRewardsUI)findViewById(R.id.daily_rewards_ui);
        // Every tile and button shares this activity as click listener; onClick tells them apart
        // by view id.
        unopenedPacksLayout.setOnClickListener(this);
        buyPacksLayout.setOnClickListener(this);
        offersImage.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        communityChatButton.setOnClickListener(this);

				 CustomerSingleton cust = CustomerSingleton.getInstance();
        String nickname =SharedPrefsHelper.getNickname();
				// A stored nickname of the form customer id plus "_notsetyet" (for id 42,
				// "42_notsetyet") means no name was chosen; only anonymous Firebase users get an
				// automatic guest name.
				if(nickname.equals(cust.getCustomerId()+ "_notsetyet") && FirebaseAuth.getInstance().getCurrentUser().isAnonymous()){
					final String guestName = "Guest" + GeneralUtils.generateRandomId();
					// Preferences, the customer singleton and the header change only after the
					// server accepts the name; on failure the error listener shows a snackbar and
					// the placeholder stays, so the next onCreate tries again with a new random
					// name.
					PostCustomersNicknameRequest request = new PostCustomersNicknameRequest(guestName, new Response.Listener() {
							@Override public void onResponse(final Object response) {
								SharedPrefsHelper.setNickname(guestName);
								CustomerSingleton.getInstance().nickname = guestName;
                setNickName(guestName);
							}
						},
							GenericErrorSnackBarHelper.createErrorListener(VtActivity.this,null));
					VolleyManager.getInstance();
					VolleyManager.addToRequestQueue(request);
				}
                //only get news if it hasn't been cached for the past 15 minutes
                if (System.currentTimeMillis() - SharedPrefsHelper.getNewsCachedTimestamp() > 900000L) {
                    // Example: news cached ten minutes ago gives a difference of 600000, not above
                    // 900000, so the else branch shows the cached image and excerpt without a
                    // request.
                    GetNewsRequest getNewsRequest = new GetNewsRequest("1", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            newsJson = response;
                            Gson gson = new Gson();
                            String newsItemImageUrl;
                            String newsText;
                            try {
                                // Only the first entry of the "posts" array is shown; an empty
                                // array or a missing key makes getString or getJSONArray throw
                                // JSONException, which is only printed.
                                JSONObject postsObject = new JSONObject(newsJson);
                                JSONArray postsArray = postsObject.getJSONArray("posts");
                                String newsText1 = postsArray.getString(0);

                                NewsItem newsItem1 = gson.fromJson(newsText1, NewsItem.class);
                                newsItemImageUrl = newsItem1.getThumbnail_images().getFull().getUrl();
                                // The excerpt arrives as HTML and is turned into plain text and
                                // trimmed before display.
                                newsText = GeneralUtils.toSpanned(newsItem1.getExcerpt()).toString().trim();
                                showNewsItem(newsItemImageUrl, newsText);
                                // The cache is written only after a successful parse, so a failed
                                // parse leaves the old timestamp and the next onCreate fetches
                                // again.
                                SharedPrefsHelper.setNewsCachedTimestamp(System.currentTimeMillis());
                                SharedPrefsHelper.setNewsCachedUrl(newsItemImageUrl);
                                SharedPrefsHelper.setNewsCachedExcerpt(newsText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, GenericErrorSnackBarHelper.createErrorListener(VtActivity.this, null));
                    // 37.5 second timeout, zero retries and a backoff multiplier of 1, so a slow
                    // news server fails once instead of being re-requested.
                    getNewsRequest.setRetryPolicy(new DefaultRetryPolicy(37500, 0, 1f));
                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(getNewsRequest);
                } else {
                    showNewsItem(SharedPrefsHelper.getNewsCachedUrl(), SharedPrefsHelper.getNewsCachedExcerpt());
                }

                //only load the shop banner if it hasn't been cached for the past 15 minutes
                if (System.currentTimeMillis() - SharedPrefsHelper.getShopCachedTimestamp() > 900000L) {
                    FirebaseHelper.loadShopBanner(new OnSingleObjectFetchCompleteListener() {
                        @Override
                        public void onSingleObjectFetchComplete(Object object) {
                            // The banner snapshot's value is used as an image URI via toString; it
                            // is cached only when this callback runs.
                            String imageUri = ((DataSnapshot) object).getValue().toString();
                            loadOffersImage(imageUri);
                            SharedPrefsHelper.setShopCachedTimestamp(System.currentTimeMillis());
                            SharedPrefsHelper.setShopCachedUrl(imageUri);
                        }
                    });
                } else {
                    loadOffersImage(SharedPrefsHelper.getShopCachedUrl());
                }
                // Starts the first full load when nothing has loaded or is loading, or a reload
                // when the reloading flag is set; in every other case, including a load still in
                // progress, the packs view is refreshed at once from whatever data is held.
                if (!DataManager.loading && !DataManager.loaded && DataManager.initialLoad) {
                    DataManager.loadAll(this);
                }
                else if (!DataManager.loading && !DataManager.loaded && DataManager.reloading) {
                    DataManager.reload(this);
                }
                else {
                    onLoadFinished();
                }

                // New users are sent straight to the free pack screen with a fade, on top of this
                // hub.
                if(SharedPrefsHelper.isNewUser()){
                    Intent intent = new Intent(VtActivity.this, OpenFreePackActivity.class);
                    VtActivity.this.startActivity(intent);
                    VtActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

		// Connect the Tapjoy SDK; the user id is set once the connection succeeds.
                Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                Tapjoy.connect(getApplicationContext(),getResources().getString(R.string.tap_joy_sdk_key) , connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Tapjoy.setUserID(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
                    }

                    @Override
                    public void onConnectFailure() {
                    }
                });
	}


    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy is told about this activity's start and stop so its session tracks the screen.
        Tapjoy.onActivityStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here rather than only in onCreate lets this activity take DataManager
        // callbacks back after another screen set itself as the callback.
        if(!DataManager.isCallbackFor(this)) {
            DataManager.setCallback(this);
        }
        // Pack count and header are refreshed on every resume, since packs may have been bought or
        // opened on other screens.
        refreshPacksView();
        updateHeaderInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(this);
    }


		@Override
		public void onClick (View view){
			// Ids are compared against the fields' views, so each branch needs its view to have
			// been found in onCreate.
			if (view.getId() == newsLayout.getId()) {
				Intent newsIntent = new Intent(this, NewsActivity.class);
				newsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				newsIntent.putExtra("NEWS_PAGE", 0);
				startActivity(newsIntent);
				this.overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
			} else if (view.getId() == buyPacksLayout.getId()) {
				Intent intent = new Intent(this, ShopActivity.class);
				// NEW_TASK with CLEAR_TASK clears the current task so ShopActivity becomes its
				// root and this hub leaves the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				this.overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
			} else if (view.getId() == unopenedPacksLayout.getId()) {
				// Unlike the other tiles, this one starts the pack album with the default
				// animation and no extras.
				Intent packAlbumIntent = new Intent(getApplicationContext(), PackAlbumActivity.class);
				startActivity(packAlbumIntent);

			} else if (view.getId() == offersImage.getId()) {
				Intent intent = new Intent(this, ShopActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Same shop launch as the buy packs tile, plus SHOP_LANDING set to 1.
				intent.putExtra("SHOP_LANDING", 1);
				startActivity(intent);
				this.overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
			} else if (view.getId() == friendsButton.getId()) {
				Intent friendsIntent = new Intent(this, ClassHelper.resolveClass(FriendsActivity.class));
                friendsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				friendsIntent.putExtra("FRIENDS_PAGE", 0);
				startActivity(friendsIntent);
				this.overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
			} else if (view.getId() == communityChatButton.getId()) {
				Intent communityChatIntent = new Intent(this, CommunityChatActivity.class);
                communityChatIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				communityChatIntent.putExtra("COMMUNITY_CHAT_PAGE", 0);
				startActivity(communityChatIntent);
				this.overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
			} else {
				// Ids not handled here go to the parent tab activity's click handling.
				super.onClick(view);
			}
		}


    @Override
    public final void onLoadFinished() {
        super.onLoadFinished();
        refreshPacksView();
    }

    /**
     * Glide's IllegalArgumentException, NullPointerException and IllegalStateException are caught
     * so a bad URI or a screen that is no longer usable leaves the banner unchanged instead of
     * crashing the callback.
     */
    private void loadOffersImage(String imageUri) {
        try {
            Glide.with(VtActivity.this).load(imageUri).into(offersImage);
        } catch (IllegalArgumentException ee) {
            new StringBuilder("onSingleObjectFetchComplete: IllegalArgumentException:  ").append(ee.getMessage());
        } catch (NullPointerException ne) {
            new StringBuilder("onSingleObjectFetchComplete: NullPointerException:  ").append(ne.getMessage());
        } catch (IllegalStateException ise) {
            new StringBuilder("onSingleObjectFetchComplete: ").append(ise.getMessage());
        }
    }

    /**
     * The text is set only after the Glide call succeeds; if Glide throws, the previous text
     * stays.
     */
    private void showNewsItem(String newsItemImageUrl, String newsText){
        try {
            Glide.with(VtActivity.this).load(newsItemImageUrl).into(newsBackgroundImage);
            newsContentText.setText(newsText);
        } catch (IllegalArgumentException ee) {
            new StringBuilder("onSingleObjectFetchComplete: IllegalArgumentException: ").append(ee.getMessage());
        } catch (NullPointerException ne) {
            new StringBuilder("onSingleObjectFetchComplete: NullPointerException: ").append(ne.getMessage());
        } catch (IllegalStateException ise) {
            new StringBuilder("onSingleObjectFetchComplete: IllegalStateException ").append(ise.getMessage());

        }
    }

    //updating the packs view related to how many packs there are
    private void refreshPacksView() {
        // Guards against a call before onCreate has found the views.
        if (buyPacksLayout != null && unopenedPacksLayout != null && packsNumText != null) {
            // Posting to the UI thread lets this run whichever thread the data callback arrives
            // on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exactly one of the two tiles is visible: with no packs the buy tile shows
                    // and the count reads 0; with three packs the unopened tile shows and the
                    // count reads 3.
                    buyPacksLayout.setVisibility(DataHolderSingleton.getInstance().packs.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    unopenedPacksLayout.setVisibility(!DataHolderSingleton.getInstance().packs.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    packsNumText.setText(String.valueOf(DataHolderSingleton.getInstance().packs.size()));
                }
            });
        }
    }

}
