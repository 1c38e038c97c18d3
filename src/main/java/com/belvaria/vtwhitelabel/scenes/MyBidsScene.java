/*
 * Shows the user's bids in a list. Each resume builds a fresh adapter and starts a GetMyBids
 * request. Its listener parses the JSON reply into ListingMyBids entries and looks up each bid's
 * card name in the local Realm database. It then passes bids and names to the adapter on the UI
 * thread, starts the countdown timer and hides the no-content message. An empty or unparsable
 * reply clears the adapter and shows the no-content message instead. Tapping a row opens the
 * listing view unless that bid's listing has expired.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.MyBidsAdapter;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.content.MyBidsResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.http.GetMyBids;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBidsScene extends ListingsScene implements AdapterView.OnItemClickListener {
	public final static String KEY_MY_BIDS_SCENE = "KEY_MY_BIDS_SCENE";
	public static final String KEY_LISTING_MY_BIDS = "KEY_LISTING_MY_BIDS";
	public static final String KEY_SELECTED_BID = "KEY_SELECTED_BID";

	private ListView iListView;
	private MyBidsAdapter iAdapter;
	private GetMyBidsListener getMyBidsListener;

	public MyBidsScene() {
		super("my_bids", "native_my_bids");
		// One listener is created here and reused by every request that loadMyBids starts.
		getMyBidsListener = new GetMyBidsListener();

		iListView = (ListView) platformView.getView().findViewById(
				R.id.my_bids_list_view);
		iListView.setOnItemClickListener(this);
	}

	protected void initNativeScene() {
		super.initNativeScene();
		// Calling onResume here means the first display loads bids the same way a return to the
		// scene does.
		onResume();
	}

	@Override
	public void notifyZAnimationCompleted(BaseDrawableObject o) {

	}

	@Override
	public String getCurrentNativeLayoutName() {
		return "my_bids";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row position, looked up in whichever adapter the last onResume
		// attached.
		ListingMyBids listingBids = iAdapter.getItem(arg2);
		VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);

		if (!listingBids.isExpired())
			showViewListingUi(listingBids);
		else
			new SimpleOkDialogMainActivity(R.string.my_listings_expired_msg).show();

	}

	public void loadMyBids() {
		VtApp.showProgressBar(true);
		GetMyBids.getInstance(null, getMyBidsListener).start();
	}

	public int getSceneTitleResourceId() {
		return R.string.my_bids_title;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is replaced on every resume, and the listener callbacks write into whichever
		// adapter iAdapter holds when they run.
		iAdapter = new MyBidsAdapter();

		iListView.setAdapter(iAdapter);
		loadMyBids();
	}

	private class GetMyBidsListener implements VtHttp.VtHttpListener {

		@Override
		public void notifySuccess(String arg0, String httpResponse) {
			VtApp.showProgressBar(false);
			// The progress bar is hidden first, but the reply is ignored if the user left this
			// scene before it arrived.
			if (SceneManager.getCurrentSceneName().equals("my_bids")) {
				List<ListingMyBids> bids = null;
				try {
					JSONObject json = new JSONObject(httpResponse);
					MyBidsResponse data = new MyBidsResponse(json);
					bids = data.getListings();
				} catch (JSONException e) {
				}

				// an unparsable response is treated as having no bids
				if (bids != null && bids.size() > 0) {
					final List<ListingMyBids> myBidsListingsFinal = bids;
					final SparseArray<String> cardNamesFinal = new SparseArray<String>();
					// The Realm instance is opened on the callback thread and closed once the
					// names are read, so the UI runnable receives only plain strings.
					Realm realm = LocalDBHelper.getRealmInstance();
					for (ListingMyBids listingMyBids : bids) {
						long cardModelId = listingMyBids.getMainListingCard().getCardModelId();
						// Names are keyed by card model id cast to int, so bids on the same card
						// model share one entry.
						cardNamesFinal.put((int) cardModelId,
								(LDBCardModel.getCardModelUsingId(cardModelId, realm))
										.getAttributes().getName());
					}
					realm.close();

					EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iAdapter.setData(myBidsListingsFinal, cardNamesFinal);
							startCountDownTimer(iAdapter.new MyBidsTimerTask());
							getNativeView().setVisibility(View.VISIBLE);
							((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(false);
						}
					});
					// autoInflateTutorial returns false, so the tutorial appears only once bids
					// have loaded.
					inflateSceneTutorial();
				} else
					showNoContentAvailable();
			}
		}

		@Override
		public void notifyFailure(String arg0, int arg1, String arg2, InputStreamReader arg3) {
			VtApp.showProgressBar(false);
			((WhiteLabelScene) SceneManager.getCurrentScene()).notifyFailure(arg0,
					arg1, arg2, null);
		}
	}

	@Override
	protected int getSceneTutorialId() {
		return 4;
	}

	@Override
	protected boolean autoInflateTutorial() {
		return false;
	}

	public void showNoContentAvailable() {
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iAdapter.clearData();
				((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
