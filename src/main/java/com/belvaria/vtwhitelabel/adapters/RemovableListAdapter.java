/*
 * Base for lists whose rows are deleted through a server call. A subclass calls
 * setButtonAndPosition on deleteListener and starts the request. If SimpleServerResponse reports
 * success, the listener plays a sound, calls the subclass's onItemRemoved for the stored position,
 * calls loadData and shows a success dialog for the current scene. After a parsed or unparsable
 * response it re-enables the button and dismisses the spinner. A failure callback does the same
 * and shows the failure dialog. The adapter methods at the end return empty values for subclasses
 * to override. Each adapter has one listener holding one button and position, so a second
 * setButtonAndPosition before the response replaces the first.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.scenes.MyBidsScene;
import com.belvaria.vtwhitelabel.scenes.MyListingsScene;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemovableListAdapter extends BaseAdapter
{
	public final static String TAG = RemovableListAdapter.class.getName();
	public HttpDeleterListenerImpl deleteListener = new HttpDeleterListenerImpl();

	abstract void onItemRemoved(int positionToRemove);
	/**
	 * Hook called after a successful removal; it does nothing unless a subclass overrides it.
	 */
	protected void loadData()
	{
	}

	public void disableRemoveButtonIfNeeded(ImageView buttonRemoveItemFromList, boolean applyDisable)
	{
		// With applyDisable true the disabled image is shown and the click listener cleared; with
		// false only the image changes and any listener stays.
		if (applyDisable)
		{
			buttonRemoveItemFromList.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_listing_remove_disabled));
			buttonRemoveItemFromList.setOnClickListener(null);
		}else
		{
			buttonRemoveItemFromList.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_listing_remove_button_selector));
		}
	}

	public void showItemPostRemoveDialog(boolean ok)
	{
		// 0 means no message: if the current scene is neither listings nor bids, no dialog is
		// shown.
		int msgToDisplay = 0;
		BaseScene currentScene = SceneManager.getCurrentScene();
		if (currentScene instanceof MyListingsScene)
		{
			if (ok)
			{
				msgToDisplay = R.string.my_listings_remove_success_msg;

			}else
			{
				msgToDisplay = R.string.my_listings_not_removed_msg;
			}
		}

		if (currentScene instanceof MyBidsScene)
		{
			if (ok)
			{
				msgToDisplay = R.string.general_bid_removed_success_msg;
			}else
			{
				msgToDisplay = R.string.general_bid_was_not_removed_msg;
			}
		}

		if (msgToDisplay != 0)
		{
			final int finalMessageToDisplay = msgToDisplay;
			// The dialog is built on the UI thread so this can be called from the response
			// callbacks.
			EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SimpleOkDialogMainActivity DeleteResponceDialog = new SimpleOkDialogMainActivity(finalMessageToDisplay);
					DeleteResponceDialog.show();
				}
			});
		}
	}

	protected class HttpDeleterListenerImpl implements VtHttp.VtHttpListener
	{
		/**
		 * -1 marks that no row is waiting to be removed.
		 */
		private final int NO_POSITION_SET = -1;
		private View button;
		private int positionOfItem = NO_POSITION_SET;

		protected HttpDeleterListenerImpl()
		{

		}

		public View getButton()
		{
			return button;
		}

		public void setButtonAndPosition(View button, int positionOfItem)
		{
			this.button = button;
			this.positionOfItem = positionOfItem;
		}

		private void setButtonEnabled(final boolean enabled)
		{
			// The button is captured now, so the later button = null does not stop the posted
			// runnable from re-enabling it.
			final View target = button;
			EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (target != null)
					{
						target.setEnabled(enabled);
					}
				}
			});
		}

		@Override
		public void notifySuccess(String aTag, String aResponse)
		{
			VTLog.d(TAG, "notifySuccess deleted bid " + SceneManager.getCurrentScene().getName() +" "+aResponse);
			try {
				JSONObject bidObj = new JSONObject(aResponse);
				SimpleServerResponse parseBid =
						new SimpleServerResponse(bidObj, RemovableListAdapter.class.getSimpleName());


				if (parseBid.isServiceResponseSuccess())
				{
					EngineGlobals.iRootActivity.runOnUiThread(
							new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										VTSoundPlayer.playSound(SoundIdsHolder.SOUND_DELETE_LIST_ITEM);
										// The position is reset after use so a repeated success
										// does not remove another row.
										if (positionOfItem != NO_POSITION_SET)
										{
											onItemRemoved(positionOfItem);
											positionOfItem = NO_POSITION_SET;
										}
										loadData();
									}catch(ClassCastException e)
									{
									}
								}
							});

					// Posted after the removal runnable, so the row removal is queued before the
					// success dialog.
					showItemPostRemoveDialog(true);
				}else
				{
					showItemPostRemoveDialog(false);
				}
			}catch(JSONException e)
			{
				// A response that is not valid JSON is only logged: no dialog is shown, but the
				// finally block still restores the button and spinner.
				VTLog.d(TAG, "CreateBid exception "+e);
			}finally
			{
				// Runs after every parse outcome, restoring the button, clearing the stored button
				// and hiding the spinner and progress bar.
				EngineGlobals.iRootActivity.runOnUiThread(
						new Runnable()
						{
							@Override
							public void run()
							{
								setButtonEnabled(true);
								button = null;
								SpinnerDialogMainActivity.dismissDialog();
								VtApp.showProgressBar(false);
							}
						});
			}
		}

		@Override
		public void notifyFailure(String aTag, int statusCode, String aResponse, InputStreamReader aErrorStreamReader)
		{
			// Shows the failure dialog, dismisses the spinner on the calling thread and re-enables
			// the button, leaving the stored position unchanged.
			VTLog.d(TAG, " notify failure "+SceneManager.getCurrentScene().getName()+" "+aResponse);
			showItemPostRemoveDialog(false);
			SpinnerDialogMainActivity.dismissDialog();
			setButtonEnabled(true);
			button = null;
		}
	}

	/**
	 * These defaults report an empty list; the subclasses here override all four.
	 */
	@Override
	public int getCount()
	{
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}
}
