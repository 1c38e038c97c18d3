/*
 * Lists the user's own trade listings, sorted when set. Each row shows the card number, the card
 * image, the bid count, the time left and a remove button. Tapping remove on a listing with no
 * bids disables the button, shows a spinner, and records the button and position on the base
 * class's deleteListener. It then starts a DeleteRemoveListing request, and on success the
 * listener calls onItemRemoved. MyListingsTimerTask refreshes the time labels of the holders in
 * timeViews. The timer thread copies that list and getView adds to it, both under a lock on the
 * list. After layout, the first row's remove button position and height are recorded for
 * getFirstItemRemoveButtonSizes.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.http.DeleteRemoveListing;
import com.belvaria.vtwhitelabel.scenes.MyListingsScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class MyListingsAdapter extends RemovableListAdapter
{
	private final static String TAG = MyListingsAdapter.class.getName();
	private LayoutInflater inflater = (LayoutInflater)EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private List<Listing> iData = new ArrayList<Listing>();
	private ArrayList<ViewHolder> timeViews = new ArrayList<>();
	/**
	 * Holds screen x, screen y and height of the first row's remove button; all three stay 0 until
	 * that button has been laid out.
	 */
	private float[] firstItemRemoveButtonSizes = new float[3];


	/**
	 * Runs on the timer's thread: decides expiry there and posts one UI-thread update per tracked
	 * holder.
	 */
	public class MyListingsTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			final ArrayList<ViewHolder> holders;
			synchronized (timeViews)
			{
				// Copying under the lock means the loop below runs without holding it, and holders
				// that getView adds meanwhile do not change the list being walked.
				holders = new ArrayList<>(timeViews);
			}
			for (final ViewHolder viewHolder : holders)
			{
				if (viewHolder != null)
				{
					final Listing listing = (Listing)viewHolder.time.getTag();
					if (listing == null)
					{
						continue;
					}
					// An expired listing shows the expired label, hides the bottom text and
					// rechecks the remove button against its bid count.
					if (listing.isExpired())
					{
						EngineGlobals.iRootActivity.runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										viewHolder.time.setText(R.string.general_time_expired_label);
										viewHolder.bottomText.setVisibility(View.GONE);
										disableRemoveButtonIfNeeded(viewHolder.buttonRemove, (listing.getNumberOfBids() > 0));
									}
								});
					}else
					{
						EngineGlobals.iRootActivity.runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										// Seconds left are read when the runnable runs on the UI
										// thread, not when it was posted.
										viewHolder.time.setText(Utils.formatTimeFromSeconds(listing.getSecondsLeft()));
										viewHolder.bottomText.setVisibility(View.VISIBLE);
									}
								});
					}
				}
			}
		}
	}

	public void setData(List<Listing> aData)
	{
		// Sorts the caller's list in place before keeping a reference to it.
		Collections.sort(aData);
		this.iData = aData;
		notifyDataSetChanged();
	}

	public void clearData()
	{
		iData.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return iData.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getCount()
	{
		return iData.size();
	}
	
	@Override
	public View getView(final int aPosition, View aConvertView, ViewGroup aParent)
	{
		ViewHolder holder;
		if (aConvertView == null)
		{
			aConvertView = inflater.inflate(R.layout.my_listings_row, aParent, false);
			holder = new ViewHolder();
			holder.cardNr = (TextView)aConvertView.findViewById(R.id.card_nr);
			holder.cardImage = (ImageView)aConvertView.findViewById(R.id.card_img);
			holder.bid = (TextView)aConvertView.findViewById(R.id.bid_count_text);
			holder.time = (TextView)aConvertView.findViewById(R.id.time_counter_text);
			holder.bottomText = (TextView)aConvertView.findViewById(R.id.bottom_text);
			holder.bidTipTv = (TextView)aConvertView.findViewById(R.id.bid_tip_tv);
			holder.bidTipImageView = (ImageView)aConvertView.findViewById(R.id.bid_tip_iv);
			holder.buttonRemove = (ImageView)aConvertView.findViewById(R.id.button_remove);
			aConvertView.setTag(holder);
			synchronized (timeViews)
			{
				// The same cap as in the bids list: at most one tracked holder per row, e.g. 4
				// listings allow 4 holders.
				if (timeViews.size() < iData.size())
				{
					timeViews.add(holder);
				}
			}
		}
		else
		{
			holder = (ViewHolder)aConvertView.getTag();
		}
		
		final Listing listing = iData.get(aPosition);
		// Tagging the time view lets the timer task find the listing this recycled row now shows.
		holder.time.setTag(listing);
		// A listing with 3 bids shows "x3".
		holder.bid.setText("x"+listing.getNumberOfBids());
		holder.bidTipTv.setVisibility(View.GONE);
		holder.bidTipImageView.setVisibility(View.GONE);
		// A listing with bids gets the disabled image and its click listener cleared. The listener
		// set next replaces it, so the zero-bid check inside onClick is what stops removal of
		// listings that have bids.
		disableRemoveButtonIfNeeded(holder.buttonRemove, (listing.getNumberOfBids() > 0));
		holder.buttonRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// The listing is read again at click time through the captured position, so the
				// check uses whatever listing sits at that position when tapped.
				if (iData.get(aPosition).getNumberOfBids() == 0)
				{
					// The button stays disabled until deleteListener re-enables it when the
					// request finishes.
					clickedView.setEnabled(false);
					SpinnerDialogMainActivity.showDialog();
					// Records which row to drop when the success response comes back; a later tap
					// overwrites it.
					deleteListener.setButtonAndPosition(clickedView, aPosition);
					DeleteRemoveListing deleteRemoveListing = DeleteRemoveListing.getInstance(null, deleteListener, iData.get(aPosition).getListingId());
					deleteRemoveListing.start();
				}
			}
		});

		
		ListingCard mainListingCard = listing.getMainListingCard();
		holder.cardNr.setText(mainListingCard.getCollectionCardId());

		EngineGlobals.imageLoader.displayImage(mainListingCard.getCardModel(), mainListingCard.getLevel(), holder.cardImage, EngineGlobals.tradingCardPlaceholderId);

		// Only position 0 registers the layout listener that measures its remove button.
		getMyListingsFirstItemButton(aPosition, holder.buttonRemove);
		return aConvertView;
	}

	private void getMyListingsFirstItemButton(int aPosition, final View button)
	{
		if (aPosition == 0)
		{
			button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{

				@Override
				public void onGlobalLayout()
				{
					// The listener removes itself first, so each registration measures once.
					MiscUtils.removeOnGlobalLayoutListener(button, this);

					int[] location = new int[2];
					// getLocationOnScreen fills x into index 0 and y into index 1.
					button.getLocationOnScreen(location);
					firstItemRemoveButtonSizes[0] = location[0];
					firstItemRemoveButtonSizes[1] = location[1];
					firstItemRemoveButtonSizes[2] = button.getHeight();
				}
			});
		}
	}


	public float[] getFirstItemRemoveButtonSizes()
	{
		return firstItemRemoveButtonSizes;
	}

	@Override
	protected void onItemRemoved(int positionToRemove)
	{
		// Skips the removal when the position is past the end, but still refreshes the list.
		if (iData.size() > positionToRemove)
		{
			iData.remove(positionToRemove);
		}
		notifyDataSetChanged();

		// When the last listing is gone, the empty state is shown only if the current scene is
		// MyListingsScene.
		if (iData.size() == 0)
		{
			BaseScene currentScene = SceneManager.getCurrentScene();
			if (currentScene instanceof MyListingsScene)
			{
				((MyListingsScene)currentScene).showNoContentAvailable();
			}
		}
	}


	static class ViewHolder
	{
		TextView cardNr;
		ImageView cardImage;
		TextView bid;
		TextView time;
		TextView bottomText;
		TextView bidTipTv;
		ImageView bidTipImageView;
		ImageView buttonRemove;
	}
}
