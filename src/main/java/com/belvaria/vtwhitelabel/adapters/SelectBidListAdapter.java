/*
 * Backs a list of bids with one highlighted selection and reports selections to a BidListListener.
 * Loading a non-empty list through setData selects the first bid and notifies the listener.
 * Tapping a row selects that row and notifies the listener the same way. The selection is stored
 * as an index into the held list, so getSelectedBid and removeSelectedItem act on whatever bid
 * sits at that index.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.customUI.AppPlayerNameView;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectBidListAdapter extends BaseAdapter{

	/**
	 * -1 means nothing is selected, and getSelectedBid returns null for it.
	 */
	private int selectedBidPos = -1;
	private List<BidDetails.Bid> iData = new ArrayList<BidDetails.Bid>();
	private LayoutInflater inflater;
	private BidListListener bidListListener;

	public interface BidListListener{
		public void onBidClick(BidDetails.Bid bidData);
	}
	
	public SelectBidListAdapter(BidListListener bidListListener){
		this.bidListListener = bidListListener;
		inflater = ((LayoutInflater) EngineGlobals.iApplicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	
	/**
	 * An empty list leaves selectedBidPos unchanged and calls no listener.
	 */
	public void setData(List<BidDetails.Bid> data){
		iData = data;
		if (iData.size() != 0){
			setSelectedBidPos(0);
			bidListListener.onBidClick(data.get(0));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by index from the held list, then reloads it through setData, which moves the
	 * selection back to the first bid if any bids remain. It needs a valid selectedBidPos, because
	 * remove(-1) throws.
	 */
	public void removeSelectedItem(){
		iData.remove(selectedBidPos);
		selectedBidPos--;
		setData(iData);
	}
	
	/**
	 * Any index outside the list, including -1, is logged and returns null.
	 */
	public BidDetails.Bid getSelectedBid(){
		BidDetails.Bid selectedBid;
		try{
			selectedBid = iData.get(selectedBidPos);
		}catch (IndexOutOfBoundsException e){
			VTLog.d(SelectBidListAdapter.class.getName(), e.getMessage());
			selectedBid = null;
		}
		return selectedBid;
	}
	
	@Override
	public BidDetails.Bid getItem(int position) {
		return iData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are removed.
		return position;
	}

	@Override
	public int getCount() {
		return iData.size();
	}

	@Override
	public View getView(final int aPosition, View convertView, ViewGroup aParent) {

		final BidDetails.Bid bidData = iData.get(aPosition);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_listing_bid_item,
					aParent, false);
			viewHolder = new ViewHolder();
			viewHolder.bidderName = (AppPlayerNameView) convertView
					.findViewById(R.id.view_listing_bidders_name);
			viewHolder.bidCardsNumbers = (TextView) convertView
					.findViewById(R.id.bid_cards_numbers);
			viewHolder.listItemBack = (LinearLayout) convertView
					.findViewById(R.id.select_bid_list_item);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.listItemBack.setTag(aPosition);
		// The listener is rebuilt on every bind so it captures this position and bid, not those of
		// the row this view was recycled from.
		viewHolder.listItemBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				setSelectedBidPos(aPosition);
				bidListListener.onBidClick(bidData);
			}
		});

		// The background is set on every bind so a recycled view never keeps an old highlight;
		// setSelectedBidPos triggers the redraw that updates all rows.
		if (selectedBidPos == aPosition) {
			viewHolder.listItemBack
					.setBackgroundResource(R.drawable.com_list_bar_selected_shape);
		} else {
			viewHolder.listItemBack
					.setBackgroundResource(R.drawable.com_list_bar_deselected_shape);
		}

		// The device user's own bid shows a fixed label instead of a formatted name.
		if (bidData.isDeviceUsersBid()){
			viewHolder.bidderName.setCustomView(EngineGlobals.iResources
					.getString(R.string.view_listing_item_my_bid_label),
					bidData.isCp());
		}else{
			viewHolder.bidderName.setCustomView(
					Utils.formatUserName(bidData.getForename(), ""), bidData.isCp());
		}
		
		viewHolder.bidCardsNumbers.setText(bidData.getConstructedBidCards());

		return convertView;
	}

	static class ViewHolder {
		AppPlayerNameView bidderName;
		TextView bidCardsNumbers;
		LinearLayout listItemBack;
	}

	public void setSelectedBidPos(int aSelectedBidPos) {
		this.selectedBidPos = aSelectedBidPos;
		notifyDataSetChanged();
	}

	public boolean isDataEmpty() {
		return iData.isEmpty();
	}

}
