/*
 * Shows one trade listing full screen: a header with an avatar, nickname and status, four tabs
 * (listed cards, requested cards, comments, bids) that share one RecyclerView, and a footer whose
 * buttons delete, bid, reject, accept or counter depending on the listing type. onCreate reads the
 * parcelled item and a starting tab from the intent, picks a layout by listing type, wires the
 * buttons to onClick and subscribes to the listing's comment node in Firebase Realtime Database.
 * onResume refetches bids over Volley, but only for type 11. selectTab swaps the adapter and span
 * count, and updateEmptyState chooses between the list and the empty view using the shared
 * comments and bids lists and their loaded flags. onDestroy removes the comment listener, cancels
 * an open spinner and stops the countdown.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.tradingAdapters.TradingBidItemRecyclerAdapter;
import adapters.tradingAdapters.TradingCardItemRecyclerAdapter;
import adapters.tradingAdapters.TradingCommentItemRecyclerAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import callbacks.OnGeneralErrorDismiss;
import callbacks.VtCallback;

import customUi.ChatEditText;
import customUi.GenericEmptyStateUI;
import customUi.tradingCustomViews.TradeItemButton;

import data.DataParser;

import dialog.SpinnerDialog;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.TimeHelper;
import helpers.TradeItemHelper;

import http.trade.DeleteMeTradeListedItem;
import http.trade.GetTradeListingBids;
import http.trade.PostAcceptDirectOffer;
import http.trade.PutRejectDirectOffer;

import java.util.ArrayList;

import model.Bid;
import model.GenericTradeItem;
import model.TradeComment;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

/**
 * Acts as the click listener for the tabs, footer and comment buttons, and onClick tells them
 * apart by view id.
 */
public class TradeItemFullScreenActivity extends BaseActivity implements View.OnClickListener
{
	// So we can use the log tag
	static final String logTag = TradeItemFullScreenActivity.class.getSimpleName();

	// The different tabs
	private TradeItemButton tradingButton;
	private TradeItemButton seekingButton;
	TradeItemButton commentButton;
	/**
	 * Hidden unless the listing type is 11, and its label is a bid count.
	 */
	TradeItemButton bidButton;

	// The header
	private TextView usernameText;
	private ImageView avatarImage;
	private ImageView stateIcon;
	/**
	 * Holds either a live countdown or a fixed status label, both set in onCreate.
	 */
	TextView stateText;

	/**
	 * Opens the comment input, and is hidden while that input is open.
	 */
	private ImageView addCommentButton;

	//the input bits
	private LinearLayout commentToolsContainer;
	private RelativeLayout commentInputContainer;
	private ChatEditText chatInput;
	private ImageButton sendButton;
	private LinearLayout footerContainer;
	private Button deleteButton;
	private Button acceptButton;
	private Button counterButton;

	// For comment adapter
	TradingCommentItemRecyclerAdapter commentAdapter;
	/**
	 * Created only when the listing type is 11, so it stays null for every other type.
	 */
	TradingBidItemRecyclerAdapter bidAdapter;

	// For comments / bids
	ArrayList<TradeComment> comments = new ArrayList<>();
	/**
	 * Cleared and refilled on each bid response, keeping only active bids.
	 */
	ArrayList<Bid> bids = new ArrayList<>();

	// For the empty state
	private GenericEmptyStateUI emptyState;

	// The RV that shows the items
	RecyclerView recyclerView;

	// The layout manager
	private GridLayoutManager layoutManager;

	// What tab is selected
	int selectedTab = -1;

	// The item itself
	private GenericTradeItem tradeItem;

	// The state of this item
	private int viewState;

	// the trade type
	private int tradeType;

	// The child listener
	private ChildEventListener commentListener;

	// A ref to our listing
	DatabaseReference listingRef;

	// Whether the bids / comments have loaded
	boolean bidsLoaded;
	/**
	 * Set once the first server answer arrives. updateEmptyState shows an empty message only after
	 * the matching flag is true, so a list that has not loaded yet is never reported as empty.
	 */
	boolean commentsLoaded;

	// A spinner dialog
	SpinnerDialog spinnerDialog;

	// A timer
	private CountDownTimer countDownTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Get the trade item
		tradeItem = (GenericTradeItem) getIntent().getParcelableExtra("trade_item");

		// Get the state
		viewState = getIntent().getIntExtra("trade_item_view_state", 0);

		// The listing type decides the layout, which footer buttons are wired, whose avatar is
		// shown, which id keys the comments and whether bids exist.
		tradeType = TradeItemHelper.getListingType(tradeItem);

		View viewContainer;
		// Type 12 inflates the offer-made layout, type 13 the offer-received layout and any other
		// type the normal layout.
		if (tradeType == 12)
		{
			viewContainer = inflateContent(R.layout.layout_trading_item_offer_made_full_screen);
		}
		else if (tradeType == 13)
		{
			viewContainer = inflateContent(R.layout.layout_trading_item_offer_received_full_screen);
		}
		else
		{
			viewContainer = inflateContent(R.layout.layout_trading_item_normal_full_screen);
		}

		// Get the RV
		recyclerView = (RecyclerView) viewContainer.findViewById(R.id.trade_item_full_screen_rv);

		// The empty view sits beside the RecyclerView, and updateEmptyState shows exactly one of
		// the two.
		emptyState = (GenericEmptyStateUI) viewContainer.findViewById(R.id.trade_item_empty_state);

		stateIcon = (ImageView) viewContainer.findViewById(R.id.trade_item_state_icon_iv);
		tradingButton = (TradeItemButton) viewContainer.findViewById(R.id.trading_item_trading_bt);
		seekingButton = (TradeItemButton) viewContainer.findViewById(R.id.trading_item_seeking_bt);
		commentButton = (TradeItemButton) viewContainer.findViewById(R.id.trading_item_comment_bt);
		bidButton = (TradeItemButton) viewContainer.findViewById(R.id.trading_item_bid_bt);

		usernameText = (TextView) viewContainer.findViewById(R.id.trade_item_header_username_tv);
		avatarImage = (ImageView) viewContainer.findViewById(R.id.trade_item_header_avatar_iv);
		stateText = (TextView) viewContainer.findViewById(R.id.trade_item_state_tv);

		footerContainer = (LinearLayout) viewContainer.findViewById(R.id.trade_item_full_screen_footer_container);

		addCommentButton = (ImageView) viewContainer.findViewById(R.id.add_comment_button);

		commentToolsContainer = (LinearLayout) viewContainer.findViewById(R.id.trade_item_full_screen_comment_tools_container);

		commentInputContainer = (RelativeLayout) viewContainer.findViewById(R.id.trade_item_full_screen_comment_input_container);
		chatInput = (ChatEditText) viewContainer.findViewById(R.id.chat_user_input);
		sendButton = (ImageButton) viewContainer.findViewById(R.id.send_button);

		deleteButton = (Button) viewContainer.findViewById(R.id.trade_item_full_screen_delete_bt);

		acceptButton = (Button) viewContainer.findViewById(R.id.trade_item_full_screen_accept_bt);
		counterButton = (Button) viewContainer.findViewById(R.id.trade_item_full_screen_counter_bt);

		// The empty state has a transparent background
		emptyState.container.setBackgroundColor(ContextCompat.getColor(emptyState.getContext(), R.color.transparent));
		setTopBarTitle(getResources().getString(R.string.trade_listing));

		// The RV is see through so the activity background comes through
		recyclerView.setBackgroundColor(Color.TRANSPARENT);

		tradingButton.setOnClickListener(this);
		seekingButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		bidButton.setOnClickListener(this);

		addCommentButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		deleteButton.setOnClickListener(this);
		// Accept and counter are wired only for type 13, so clicks on them reach onClick only on
		// that layout.
		if (tradeType == 13)
		{
			acceptButton.setOnClickListener(this);
			counterButton.setOnClickListener(this);
		}

		// Create the layout manager
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);

		// Make the comment adapter
		commentAdapter = new TradingCommentItemRecyclerAdapter(this, comments);

		// The bid tab button is hidden below for every other type, matching the missing adapter.
		if (tradeType == 11)
		{
			bidAdapter = new TradingBidItemRecyclerAdapter(this, bids, tradeItem);
		}

		// Tab it
		selectTab(viewState);

		// Have
		tradingButton.setText(getResources().getString(R.string.trade_item_trade_bt_prefix, TradeItemHelper.countListedCards(tradeItem)));

		// Seek
		seekingButton.setText(getResources().getString(R.string.trade_item_seek_bt_prefix, TradeItemHelper.countRequestedCards(tradeItem)));

		// Type 11 starts from the count carried by the item, and onResume later replaces it with
		// the number of active bids.
		if (tradeType == 11)
		{
			bidButton.setText("" + tradeItem.getNumberOfBids());
		}
		else
		{
			bidButton.setVisibility(View.GONE);
		}

		// Get the status
		int status = TradeItemHelper.getTradeStatus(tradeItem);
		// Deal with icon
		stateIcon.setImageResource(TradeItemHelper.iconForStatus(status));

		// TradeItemHelper.isBitTwoSet on the status decides between a live countdown and a static
		// label from labelForStatus.
		if (TradeItemHelper.isBitTwoSet(status))
		{
			final long endTime = tradeItem.getEndTime();
			// Any earlier timer is cancelled first so two timers never write to the same TextView.
			if (countDownTimer != null)
			{
				countDownTimer.cancel();
			}
			// For example, an end time 90,000 ms after now gives a 90 s timer that ticks every
			// 1000 ms and formats the remaining milliseconds on each tick. When the end has
			// already passed, no timer starts and the state text keeps its inflated value.
			final long timeUntilEnd = endTime - System.currentTimeMillis();

			if (timeUntilEnd > 0)
			{
				countDownTimer = new CountDownTimer(timeUntilEnd, 1000)
				{
					public void onTick(final long millisUntilFinished)
					{
						stateText.setText(TimeHelper.formatHoursMinutesSeconds(millisUntilFinished));
					}

					public void onFinish()
					{
						stateText.setText("");
					}
				};
				countDownTimer.start();
			}
		}
		else
		{
			stateText.setText(getResources().getString(TradeItemHelper.labelForStatus(status)));
		}

		// For type 12 the header shows the receiving customer (getRecCustId, getRecNickname); for
		// every other type it shows the listing's poster.
		if (12 == tradeType)
		{
			AvatarHelper.getAvatarFromFirebase(null, this, tradeItem.getRecCustId(), avatarImage);
			usernameText.setText(tradeItem.getRecNickname());
		}
		else
		{
			AvatarHelper.getAvatarFromFirebase(null, this, tradeItem.getCustId(), avatarImage);
			usernameText.setText(tradeItem.getNickname());
		}

		if (11 == tradeType)
		{
			// The item's customer id is a String, so the current customer's id is turned into a
			// string before comparing. On a match the footer's delete button is restyled red and
			// labelled as a listing delete.
			if (tradeItem.getCustId().equals("" + CustomerSingleton.getInstance().getCustomerId()))
			{
				// oh no, it's me. Give me a trade delete button
				deleteButton.setBackground(getResources().getDrawable(R.drawable.general_round_corner_red_button));
				deleteButton.setText(getResources().getString(R.string.delete_listing));
			}
		}

		// Adjust footer visibility
		updateFooterVisibility();

		// Clear the comments
		comments.clear();

		// Get the trade Id to get the comments
		String tradeId = (tradeType == 11) ? tradeItem.getListingId() : tradeItem.getUuid();

		// And add to the chat ref
		String refString = FirebaseHelper.basePath + "chat/listings/" + tradeId;

		// Get a comment ref
		listingRef = FirebaseDatabase.getInstance().getReferenceFromUrl(refString);

		// Make a child listener to respond to new items
		commentListener = new ChildEventListener()
		{
			@Override
			public final void onChildAdded(final DataSnapshot dataSnapshot, final String previousChildName)
			{
				// Newest comments go to the top
				final TradeComment comment = DataParser.parseSnapshot(dataSnapshot, TradeComment.class);
				// Snapshots that parse to null are skipped.
				if (comment != null)
				{
					// Each new child goes to index 0, so the list holds children in reverse of the
					// order the database delivers them. The add must come before the insert notice
					// so the adapter sees the new size.
					comments.add(0, comment);
					commentAdapter.notifyItemInserted(0);

					// Scrolling only on the comments tab avoids moving a list that is showing
					// cards or bids.
					if (selectedTab == 2)
					{
						// Show the newest comment
						recyclerView.scrollToPosition(0);
					}

					// Rewrite the text of the comment button
					commentButton.setText(String.valueOf(comments.size()));
				}
			}

			// Edits, removals, moves and cancellation are ignored, so the comment list only grows
			// while the screen is open.
			@Override
			public final void onChildChanged(final DataSnapshot dataSnapshot, final String previousChildName)
			{
			}

			@Override
			public final void onChildRemoved(final DataSnapshot dataSnapshot)
			{
			}

			@Override
			public final void onChildMoved(final DataSnapshot dataSnapshot, final String previousChildName)
			{
			}

			@Override
			public final void onCancelled(final DatabaseError databaseError)
			{
			}

		};

		// Register the comment listener
		listingRef.addChildEventListener(commentListener);

		// Mark the comments as loaded once the listing data arrives
		listingRef.addValueEventListener(new ValueEventListener()
		{
			// Firebase delivers a value event after the child events for the same initial data, so
			// the existing comments are already in the list by now. The listener detaches itself
			// after this single load.
			@Override
			public void onDataChange(final DataSnapshot dataSnapshot)
			{
				// remove the listener so we don't keep getting events
				listingRef.removeEventListener(this);

				commentsLoaded = true;
				updateEmptyState();
			}

			@Override
			public void onCancelled(final DatabaseError databaseError)
			{

			}

		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Because this runs in onResume, bids are fetched again each time the screen returns to
		// the front, for example after BuildBidActivity closes.
		if (tradeType == 11)
		{
			GetTradeListingBids listingBidReq = new GetTradeListingBids(tradeItem.getListingId(), new Response.Listener()
			{
				@Override
				public void onResponse(Object response)
				{
					ArrayList<Bid> newBids = (ArrayList<Bid>) response;
					// A null response leaves the previous bids in place but still marks them
					// loaded. For example, five returned bids with two active leave two rows and
					// set the bid button to "2".
					if (newBids != null)
					{
						bids.clear();
						for (Bid bid : newBids)
						{
							if (bid.isActive())
							{
								bids.add(bid);
							}
						}
					}

					bidAdapter.setItems(bids);

					bidsLoaded = true;
					updateEmptyState();

					bidButton.setText(String.valueOf(bids.size()));
				}
			}, GenericErrorSnackBarHelper.createErrorListener(this, null));
			VolleyManager.getInstance();
			VolleyManager.addToRequestQueue(listingBidReq);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Kill the comment listener
		if (listingRef != null)
		{
			// The one-shot value listener removes itself on its first data, so only the child
			// listener is detached here.
			listingRef.removeEventListener(commentListener);
		}

		if (spinnerDialog != null && spinnerDialog.isShowing())
		{
			spinnerDialog.cancel();
		}

		// Stop the countdown so it no longer writes to this screen's views
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}

	}

	private void updateFooterVisibility()
	{
		// The footer shows only when TradeItemHelper.isActionable accepts the item and the
		// comments tab is not selected. This runs after selectTab, whose own footer changes do not
		// check isActionable.
		footerContainer.setVisibility(TradeItemHelper.isActionable(tradeItem) && selectedTab != 2 ? View.VISIBLE : View.GONE);
	}

	// Update the empty state for the selected tab
	final void updateEmptyState()
	{
		// Tabs 0 and 1 decide at once from the item's card id lists. Tabs 2 and 3 show the empty
		// view only after their data has loaded and come back empty. Any other selectedTab value
		// changes nothing.
		switch (selectedTab)
		{
			// Trading
			case 0:
			{
				if (tradeItem == null || tradeItem.getListedCardModelIds() == null || tradeItem.getListedCardModelIds().isEmpty())
				{
					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.VISIBLE);

					emptyState.setAsset(R.drawable.have_no_empty_state);
					emptyState.setHeader(getResources().getString(R.string.trade_trading_empty_state));
				}
				else
				{
					recyclerView.setVisibility(View.VISIBLE);
					emptyState.setVisibility(View.GONE);
				}
			}
			break;
			// Seeking
			case 1:
			{
				if (tradeItem == null || tradeItem.getRequestedCardModelIds() == null || tradeItem.getRequestedCardModelIds().isEmpty())
				{
					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.VISIBLE);

					emptyState.setAsset(R.drawable.collection_complete_empty_state);
					emptyState.setHeader(getResources().getString(R.string.trade_seeking_empty_state));
				}
				else
				{
					recyclerView.setVisibility(View.VISIBLE);
					emptyState.setVisibility(View.GONE);
				}
			}
			break;
			// Comments
			case 2:
			{
				// Before comments load, the empty list stays visible instead of showing the empty
				// message.
				if (commentsLoaded && comments.isEmpty())
				{
					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.VISIBLE);

					emptyState.setAsset(R.drawable.large_messages_icon);
					emptyState.setHeader(getResources().getString(R.string.trade_comments_empty_state));
				}
				else
				{
					recyclerView.setVisibility(View.VISIBLE);
					emptyState.setVisibility(View.GONE);
				}
			}
			break;
			// Bids
			case 3:
			{
				if (bidsLoaded && bids.isEmpty())
				{
					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.VISIBLE);

					emptyState.setAsset(R.drawable.bids_icon_empty_state);
					emptyState.setHeader(getResources().getString(R.string.trade_bids_empty_state));
				}
				else
				{
					recyclerView.setVisibility(View.VISIBLE);
					emptyState.setVisibility(View.GONE);
				}
			}
			break;

		}
	}

	// Switch to the given tab
	private void selectTab(int tab)
	{
		// Avoid double tabbing
		if (selectedTab != tab)
		{
			// Made un-selected
			tradingButton.setSelected(false);
			seekingButton.setSelected(false);
			commentButton.setSelected(false);
			bidButton.setSelected(false);

			// Selected what we have chosen
			switch (tab)
			{
				// selectedTab starts at -1, so the first call from onCreate always passes the
				// guard, while tapping the current tab again does nothing. A value outside 0 to 3
				// selects no button and sets no adapter, but is still stored.
				case 0:
				{
					tradingButton.setSelected(true);
				}
				break;
				case 1:
				{
					seekingButton.setSelected(true);
				}
				break;
				case 2:
				{
					commentButton.setSelected(true);
				}
				break;
				case 3:
				{
					bidButton.setSelected(true);
				}
				break;
			}

			// And set the list as a result
			switch (tab)
			{
				// The card tabs use a 3-column grid, and comments and bids use one column. Both
				// card tabs pass an empty list when the item has none, so the card adapter never
				// receives null.
				case 0:
				{
					layoutManager.setSpanCount(3);
					recyclerView.setAdapter(new TradingCardItemRecyclerAdapter(this, (tradeItem.getListedCardModelIds() != null ? tradeItem.getListedCardModelIds() : new ArrayList<String>()), (byte) 0));
				}
				break;
				case 1:
				{
					layoutManager.setSpanCount(3);
					recyclerView.setAdapter(new TradingCardItemRecyclerAdapter(this, (tradeItem.getRequestedCardModelIds() != null ? tradeItem.getRequestedCardModelIds() : new ArrayList<String>()), (byte) 0));
				}
				break;
				case 2:
				{
					// Only the comments tab shows the comment tools and hides the footer. Choosing
					// any other tab (below) closes the input and keyboard.
					commentToolsContainer.setVisibility(View.VISIBLE);
					addCommentButton.setVisibility(View.VISIBLE);

					footerContainer.setVisibility(View.GONE);

					layoutManager.setSpanCount(1);
					recyclerView.setAdapter(commentAdapter);
				}
				break;
				case 3:
				{
					layoutManager.setSpanCount(1);
					recyclerView.setAdapter(bidAdapter);
				}
				break;
			}

			// Collapse the comment input on every tab but comments
			if (tab != 2)
			{
				hideCommentInput();

				commentToolsContainer.setVisibility(View.GONE);

				// The footer is shown here without checking isActionable. onCreate and onClick
				// call updateFooterVisibility afterwards to apply that check.
				footerContainer.setVisibility(View.VISIBLE);
			}

			// Update our state
			selectedTab = tab;

			// Refresh the empty state
			updateEmptyState();
		}
	}

	@Override
	public void onClick(final View v)
	{
		// Every branch falls through to updateFooterVisibility at the end, so the footer state is
		// recomputed after any click.
		if (v.getId() == tradingButton.getId())
		{
			selectTab(0);
		}
		else if (v.getId() == seekingButton.getId())
		{
			selectTab(1);
		}
		else if (v.getId() == commentButton.getId())
		{
			selectTab(2);
		}
		else if (v.getId() == bidButton.getId())
		{
			selectTab(3);
		}
		else if (v.getId() == deleteButton.getId())
		{
			// The delete button has three roles: for a foreign listing it opens the bid builder,
			// for types 11 and 12 it deletes the listing, and for any other type it rejects the
			// offer. A new SpinnerDialog is created on each press, but only the delete path shows
			// it.
			spinnerDialog = new SpinnerDialog(this);

			if (TradeItemHelper.isForeignListing(tradeItem))
			{
				// foreign listing in the delete button means bid.
				Intent bidIntent = new Intent(this, BuildBidActivity.class);
				bidIntent.putExtra("trade_item", tradeItem);
				startActivity(bidIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if (tradeType == 11 || tradeType == 12)
			{
				// trade search listing is a delete and offer made listing is a delete
				spinnerDialog.show();
				// On success the screen closes. On error, dismissing the snack bar cancels the
				// spinner so the user can try again.
				DeleteMeTradeListedItem deletor = new DeleteMeTradeListedItem(tradeItem.getListingId(), new Response.Listener()
				{
					@Override
					public void onResponse(Object response)
					{
						finish();
					}
				}, GenericErrorSnackBarHelper.createErrorListener(this, new OnGeneralErrorDismiss()
				{
					@Override
					public  final void onErrorDismissed()
					{
						spinnerDialog.cancel();
					}
				}));
				VolleyManager.getInstance();
				VolleyManager.addToRequestQueue(deletor);
			}
			else
			{
				// Anything else is reject
				PutRejectDirectOffer rejector = new PutRejectDirectOffer(tradeItem.getListingId(), new Response.Listener()
				{
					@Override
					public void onResponse(Object response)
					{
						finish();
					}
				}, GenericErrorSnackBarHelper.createErrorListener(this, new OnGeneralErrorDismiss()
				{
					@Override
					public  final void onErrorDismissed()
					{
						spinnerDialog.cancel();
					}
				}));
				VolleyManager.getInstance();
				VolleyManager.addToRequestQueue(rejector);
			}

		}
		else if (v.getId() == addCommentButton.getId())
		{
			// The input takes the add button's place, and toggleSoftInput with SHOW_FORCED opens
			// the keyboard for the focused input.
			addCommentButton.setVisibility(View.GONE);
			commentInputContainer.setVisibility(View.VISIBLE);
			chatInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		else if (v.getId() == sendButton.getId())
		{
			// tradeId follows the same rule as the listener path in onCreate: the listing id for
			// type 11, otherwise the uuid.
			String tradeId = (tradeType == 11) ? tradeItem.getListingId() : tradeItem.getUuid();
			String tradeListingId = tradeItem.getListingId();
			String posterId = tradeItem.getCustId();

			// The text is trimmed before filtering, so input made only of spaces counts as empty.
			String message = chatInput.filterProfanity(chatInput.getText().toString().trim());
			if (message.equals(""))
			{
				Toast.makeText(this, "Please input some text.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				hideCommentInput();
				// The new comment is not added to the list here and appears only when
				// commentListener reports it. onComplete just refreshes the empty state.
				FirebaseHelper.postChatMessage(tradeId, message, new VtCallback()
				{
					@Override
					public final void onComplete()
					{
						updateEmptyState();
					}
				});

				// tradeListingId must parse as a decimal long, or Long.valueOf throws
				// NumberFormatException.
				FirebaseHelper.sendTradeAlert(Long.valueOf(tradeListingId), message, posterId);

				// The input is cleared right after posting, without waiting for the write to
				// finish.
				chatInput.getText().clear();
			}

		}
		else if (commentButton != null && v.getId() == counterButton.getId())
		{
			// Countering opens the direct-trade builder with this item and the poster's id and
			// nickname.
			Intent tradeIntent = new Intent(this, BuildDirectTradeSeekingActivity.class);
			tradeIntent.putExtra("tag_they_have_index", true);
			tradeIntent.putExtra("trade_item", tradeItem);
			tradeIntent.putExtra("tag_friend_customer_id", tradeItem.getCustId());
			tradeIntent.putExtra("tag_friend_nickname", tradeItem.getNickname());
			startActivity(tradeIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		else if (acceptButton != null && v.getId() == acceptButton.getId())
		{
			spinnerDialog = new SpinnerDialog(this);
			spinnerDialog.show();

			ArrayList<String> seekingIds;
			try
			{
				// getAcceptableCardIds signals an item it cannot accept by throwing
				// IllegalArgumentException. Its message is shown and the spinner is closed before
				// returning, so no request is sent.
				seekingIds = TradeItemHelper.getAcceptableCardIds(tradeItem);
			}
			catch (IllegalArgumentException iex)
			{
				Toast.makeText(this, iex.getMessage(), Toast.LENGTH_LONG).show();
				spinnerDialog.cancel();
				updateFooterVisibility();
				return;
			}

			// The accept request carries the listing id and the chosen card ids. Success closes
			// the screen, and an error dismissal cancels the spinner.
			PostAcceptDirectOffer acceptDirectOffer = new PostAcceptDirectOffer(tradeItem.getListingId(), seekingIds, new Response.Listener()
			{
				@Override
				public void onResponse(Object response)
				{
					finish();
				}
			}, GenericErrorSnackBarHelper.createErrorListener(this, new OnGeneralErrorDismiss()
			{
				@Override
				public  final void onErrorDismissed()
				{
					spinnerDialog.cancel();
				}
			}));
			VolleyManager.getInstance();
			VolleyManager.addToRequestQueue(acceptDirectOffer);
		}

		updateFooterVisibility();
	}

	private void hideCommentInput()
	{
		// Restores the add button and hides the keyboard using the input's window token. selectTab
		// calls this whenever a tab other than comments is chosen.
		commentInputContainer.setVisibility(View.GONE);
		addCommentButton.setVisibility(View.VISIBLE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

}
