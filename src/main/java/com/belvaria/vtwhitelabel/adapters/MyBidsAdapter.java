/*
 * Lists the user's bids, sorting them by their natural order when set. Each row shows the main
 * card's number, its name looked up in a SparseArray by card model id, its image through the
 * engine's image loader, the total bids, the bid cards' ids joined by commas, and the time left.
 * Inflated row holders are also kept in timeViews so MyBidsTimerTask can refresh the time labels.
 * Each time view is tagged with the bid it currently shows, so a recycled row is refreshed for its
 * new bid. Removal arrives from the base class's delete listener through onItemRemoved, which
 * shows the scene's empty state once the list runs out.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.scenes.MyBidsScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class MyBidsAdapter extends RemovableListAdapter
{
	private final static String TAG = MyBidsAdapter.class.getName();
	private LayoutInflater inflater = (LayoutInflater)EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private List<ListingMyBids> iData = new ArrayList<ListingMyBids>();
	private SparseArray<String> cardNames;
	private List<ViewHolder> timeViews = new ArrayList<>();

	public void setData(List<ListingMyBids> aData, SparseArray<String> cardNames)
	{
		// Sorts the caller's list in place before keeping a reference to it.
		Collections.sort(aData);
		this.iData = aData;
		this.cardNames = cardNames;
		notifyDataSetChanged();
	}

	public void clearData()
	{
		// Clears the list currently held, which is the same object last passed to setData.
		iData.clear();
		notifyDataSetChanged();
	}


	/**
	 * Shared by getView and the timer task: an expired bid shows the expired label, otherwise its
	 * seconds left are formatted by Utils.
	 */
	private void setTimeText(ListingMyBids listingBid, ViewHolder holder)
	{
		if (listingBid.isExpired())
		{
			holder.time.setText(R.string.general_time_expired_label);
		}else
		{
			holder.time.setText(Utils.formatTimeFromSeconds(listingBid.getSecondsLeft()));
		}
	}
	
	@Override
	public ListingMyBids getItem(int position)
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.my_bids_row, parent, false);
			holder = new ViewHolder();

			holder.cardNr = (TextView)convertView.findViewById(R.id.card_nr);
			holder.cardImg = (ImageView)convertView.findViewById(R.id.player_img);
			holder.time = (TextView)convertView.findViewById(R.id.time_counter_text);
			holder.bidCardNumbers = (TextView)convertView.findViewById(R.id.bid_cards_numbers);
			holder.bidsTotal = (TextView)convertView.findViewById(R.id.bids_total);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.bidTipImageView = (ImageView)convertView.findViewById(R.id.bid_tip_iv);
			holder.bidTipTextView = (TextView)convertView.findViewById(R.id.bid_tip_tv);
			convertView.setTag(holder);
			// A holder is tracked only while fewer holders than rows are stored. With 5 bids at
			// most 5 holders are kept, and holders inflated after that are not refreshed by the
			// timer.
			if (timeViews.size() < iData.size())
			{
				timeViews.add(holder);
			}
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		ListingMyBids listingBid = iData.get(position);

		// The tag ties this holder's time view to the bid it now shows, so the timer task reads
		// the current bid even after the row is recycled.
		holder.time.setTag(listingBid);


		ListingCard mainListingCard = listingBid.getMainListingCard();

		holder.bidsTotal.setText(listingBid.getTotalBidsConstructed());
		// The card model id is cast to int to key the SparseArray.
		holder.name.setText(cardNames.get((int)mainListingCard.getCardModelId()));
		// Tip views are hidden on every bind, so a recycled row never keeps them visible.
		holder.bidTipTextView.setVisibility(View.GONE);
		holder.bidTipImageView.setVisibility(View.GONE);
		holder.cardNr.setText(mainListingCard.getCollectionCardId());

		EngineGlobals.imageLoader.displayImage(mainListingCard.getCardModel(), mainListingCard.getLevel(), holder.cardImg, EngineGlobals.tradingCardPlaceholderId);
		// For bid cards with ids 12 and 40 this shows "12,40".
		holder.bidCardNumbers.setText(buildBidsCardsNumbersText(listingBid));

		setTimeText(listingBid, holder);
		return convertView;
	}

	private String buildBidsCardsNumbersText(ListingMyBids listingBid)
	{
		List<ListingCard> bidCards = listingBid.getBidCards();
		StringBuilder bidCardsStringBuilder = new StringBuilder();
		for(int i = 0; i < bidCards.size(); ++i)
		{
			ListingCard bidCard = bidCards.get(i);
			// A comma follows every id except the last; an empty bid card list yields an empty
			// string.
			if (i != (bidCards.size() - 1))
			{
				bidCardsStringBuilder.append(bidCard.getCollectionCardId() + ",");
			}else
			{
				bidCardsStringBuilder.append(bidCard.getCollectionCardId());
			}
		}

		return bidCardsStringBuilder.toString();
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

		// When the last bid is gone, the empty state is shown only if the current scene is
		// MyBidsScene.
		if (iData.size() == 0)
		{
			BaseScene currentScene = SceneManager.getCurrentScene();
			if (currentScene instanceof MyBidsScene)
			{
				((MyBidsScene)currentScene).showNoContentAvailable();
			}
		}
	}
	
	static class ViewHolder
	{
		TextView cardNr;
		ImageView cardImg;
		TextView name;
		TextView time;
		TextView bidsTotal;
		TextView bidCardNumbers;
		ImageView bidTipImageView;
		TextView bidTipTextView;
	}

	/**
	 * Runs on the Timer's own thread. It posts one update to the UI thread, which walks the holders
	 * and reads each holder's current bid there.
	 */
	public class MyBidsTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			EngineGlobals.iRootActivity.runOnUiThread(
					new Runnable()
					{
						@Override
						public void run()
						{
							for (final ViewHolder viewHolder : timeViews)
							{
								if (viewHolder != null)
								{
									// The bid is read from the tag each tick rather than captured,
									// so the label follows whichever bid the row was last bound
									// to.
									final ListingMyBids listing = (ListingMyBids)viewHolder.time.getTag();
									if (listing != null)
									{
										setTimeText(listing, viewHolder);
									}
								}
							}
						}
					});
		}
	}
}
