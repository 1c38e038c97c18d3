/*
 * Lists the trading packs waiting to be opened, with each row showing a pack's name, creation date
 * and image. The pack list is copied from MainActivity on the UI thread, both at construction and
 * whenever swapPacksData is called. The adapter therefore stays empty until that work runs.
 * getView also remembers the view last bound at position 0 for getFirstView, and
 * isInitialPackAvailable looks only at the first pack.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.TradingPack;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectPackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TradingPack> packsToOpen = new ArrayList<TradingPack>();
	private View firstItem;

	public SelectPackAdapter() {
		inflater = (LayoutInflater) EngineGlobals.iApplicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.swapPacksData();
	}

	/**
	 * runOnUiThread runs the block at once when called on the UI thread and otherwise posts it
	 * there, so the list swap and notifyDataSetChanged both happen on the UI thread.
	 */
	public void swapPacksData() {
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<TradingPack> packs = 
						((MainActivity) EngineGlobals.iRootActivity)
								.getPacksToOpen();
				// A copy is held, so later changes to MainActivity's list don't alter the rows
				// until the next swap.
				SelectPackAdapter.this.packsToOpen = new ArrayList<TradingPack>(packs);
				SelectPackAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public TradingPack getItem(int position) {
		return packsToOpen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return packsToOpen.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.select_packs_row, parent, false);
			holder = new ViewHolder();
			holder.packName = (TextView) convertView
					.findViewById(R.id.pack_name);
			holder.packDate = (TextView) convertView
					.findViewById(R.id.pack_date);
			holder.packImage = (ImageView) convertView
					.findViewById(R.id.pack_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Holds the view most recently bound to position 0; it stays null until that position has
		// been drawn.
		if (position == 0) {
			this.firstItem = convertView;
		}

		TradingPack pack = packsToOpen.get(position);
		holder.packName.setText(pack.getPackName());
		holder.packDate.setText(Utils.formatDateTextToDisplay(Long
				.valueOf(pack.getDateCreated())));
		// The pack image name gets its file extension added and is loaded as an asset, with the
		// generic placeholder shown meanwhile.
		EngineGlobals.imageLoader.displayImageAsset(MiscUtils.addImageFileExtension(pack.getPackImage()),
				holder.packImage, EngineGlobals.genericImagePlaceholderId);

		return convertView;
	}

	static class ViewHolder {
		TextView packDate;
		TextView packName;
		ImageView packImage;
	}

	// TODO: This is pretty fragile and will break if order changes or more items are added to the view.
	public View getFirstView() {
		return firstItem;
	}
	
	// Only the first pack in the list is checked.
	public boolean isInitialPackAvailable(){
		// An empty list returns false without calling next.
		Iterator<TradingPack> iterator = packsToOpen.iterator();
		return iterator.hasNext() && iterator.next().isInitialPack();
	}

}
