/*
 * Supplies grid cells for a list of Card objects. Each cell shows the card's collection id, a
 * check image that is hidden when the card is checked, and a card image. The image is composed off
 * the UI thread by handing an ImageCompositionThread to the executor given to the constructor.
 * getView reuses recycled cells through a holder stored in the view's tag, so the holder's views
 * are looked up once per inflated cell. setData swaps in a new list and asks the grid to redraw.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.ImageCompositionThread;
import com.belvaria.vtwhitelabel.model.Card;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class MakeBidTipGridviewAdapter extends BaseAdapter
{
	private ArrayList<Card> cardsToDisplay = new ArrayList<Card>();
	private ExecutorService iExecutorService;
	private LayoutInflater inflater = (LayoutInflater)EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private View.OnClickListener iClickListener;

	public MakeBidTipGridviewAdapter(ExecutorService executorService, View.OnClickListener clickListener)
	{
		this.iExecutorService = executorService;
		this.iClickListener = clickListener;
	}

	@Override
	public int getCount()
	{
		return cardsToDisplay.size();
	}

	@Override
	public Card getItem(int position)
	{
		return cardsToDisplay.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Card item = getItem(position);
		MakeBidTipGridViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.make_bid_tip_gridview_item, null);
			holder = new MakeBidTipGridViewHolder();
			holder.cardNumber = (TextView)convertView.findViewById(R.id.make_bid_tip_grid_item_cardnum);
			holder.checkboxImage = (ImageView)convertView.findViewById(R.id.nfl_make_bid_tip_grid_view_check_disabled);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.make_bid_tip_grid_item_root_layout);
			// The shared listener is attached only when a cell is first inflated; recycled cells
			// already carry it because the same listener object serves every cell.
			holder.itemLayout.setOnClickListener(iClickListener);
			convertView.setTag(holder);
		}else
		{
			holder = (MakeBidTipGridViewHolder)convertView.getTag();
		}

		// Unlike the holder's views, the image view is looked up again on every bind.
		ImageView image = (ImageView)convertView.findViewById(R.id.make_bid_tip_grid_item_image);
		// A fresh composition task is submitted on every bind, including rebinds of recycled
		// cells, carrying this card's id and current level for the target image view.
		ImageCompositionThread imageCompositionThread = new ImageCompositionThread();
		imageCompositionThread.setiCardId(item.getCollectionCardId());
		imageCompositionThread.addImageView(image, item.getCurrentLevel());
		iExecutorService.execute(imageCompositionThread);

		// The concatenation turns the id into a String, so setText shows it as text.
		holder.cardNumber.setText(""+ item.getCollectionCardId());
		// The check image is visible only for unchecked cards and kept in layout space (INVISIBLE,
		// not GONE) when hidden.
		if (item.isChecked())
		{
			holder.checkboxImage.setVisibility(View.INVISIBLE);
		}else
		{
			holder.checkboxImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setData(ArrayList<Card> cardsToDisplay)
	{
		// Keeps the caller's list object itself, so later changes the caller makes to it show up
		// at the next redraw.
		this.cardsToDisplay = cardsToDisplay;
		notifyDataSetChanged();
	}

	static class MakeBidTipGridViewHolder
	{
		ImageView checkboxImage;
		TextView cardNumber;
		RelativeLayout itemLayout;
	}
}
