/*
 * A bar view that collects a selection of cards, keyed by card model id with a count per id, and
 * turns it into the next step of building a bid, a trade, a direct trade, a wishlist or a trade
 * bucket. A host first calls setMode and, for the stepped modes, setCurrentBuildTradeStep. After
 * that, addCard and setCards grow the selection and redraw the horizontal strip of CardDetailUI
 * children, whose positions getCardIndex finds by id. Every click reaches onClick: the collapse
 * control animates the strip, the middle button hands a preview Intent to buttonClickListener, and
 * the right button either starts the next activity with the selected cards as extras or saves them
 * through FirebaseHelper. The state shared by these calls lives in selectedCardCounts,
 * selectedCardCount, buildMode and buildTradeStep.
 */
package customUi;

import activities.tradingActivities.BuildBaseActivity;
import activities.tradingActivities.BuildBidActivity;
import activities.tradingActivities.BuildDirectTradeFinalStepActivity;
import activities.tradingActivities.BuildDirectTradeSeekingActivity;
import activities.tradingActivities.BuildDirectTradeTradingActivity;
import activities.tradingActivities.BuildTradeActivity;
import activities.tradingActivities.BuildTradeFinalStepActivity;
import activities.tradingActivities.LargeSelectedCardActivity;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.OnTradeCreatorButtonClickListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.TradeCreatorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

import util.AnimationUtils;

/**
 * Implements OnClickListener itself so that one handler serves the buttons, the collapse control
 * and every card view added by addCard.
 */
public class TradeCreatorUI extends LinearLayout implements View.OnClickListener {
    private static final String TAG = TradeCreatorUI.class.getSimpleName();
    /**
     * Each extra key is prefixed with the simple class name, so EXTRA_SELECTED_CARDS is
     * "TradeCreatorUI_selected_cards".
     */
    public static final String EXTRA_SELECTED_CARDS = TAG + "_selected_cards";
    public static final String EXTRA_IS_REQUEST_CARD = TAG + "_is_request_card";
    public static final String EXTRA_BUILD_TRADE_STEP = TAG + "_build_trade_step";
    public static final String EXTRA_TRADING_CARD_LIST = TAG + "_trading_card_list";
    public static final String EXTRA_SEEKING_CARD_INDEX = TAG + "_seeking_card_index";
    /**
     * Public so the host can assign them; setCards calls notifyDataSetChanged on both when isReset
     * is true.
     */
    public GeneralCollectionCardAdapter tradingCardAdapter;
    public GeneralCollectionCardAdapter seekingCardAdapter;
    /**
     * The host assigns this for getAdapter, and it must be non-null for a click on a card view to
     * reach tradeCreatorHelper.
     */
    public RecyclerView cardRecycler;
    public TradeCreatorHelper tradeCreatorHelper;
    public OnTradeCreatorButtonClickListener buttonClickListener;
    /**
     * Total of all counts in selectedCardCounts. addCard adds one per call and setCards recomputes
     * it from the map, so it can exceed the number of distinct ids.
     */
    public int selectedCardCount;
    private ArrayList<Object> extraItems = new ArrayList<>();
    /**
     * Maps a card model id to the number of copies selected. Because this is a HashMap, iteration
     * order, and so the order of getSelectedCardList, is not the order in which cards were added.
     */
    public HashMap<String, Integer> selectedCardCounts = new HashMap<>();
    /**
     * Reused buffer filled by getSelectedCardList; every call clears it, so any list returned
     * earlier changes along with it.
     */
    private ArrayList<TradeCard> selectedCardList = new ArrayList<>();
    /**
     * Cards carried over from the previous step, set by setSeekingCards or at step 1 of onClick.
     * At step 2 they are placed first in the merged list that is sent on.
     */
    private ArrayList<TradeCard> tradingCardList = new ArrayList<>();
    // 0 bid, 1 trade, 2 direct trade, 3 wishlist, 4 trade bucket
    public int buildMode = 0;
    /**
     * Stays -1 until setSeekingCards supplies an index, and is forwarded as
     * EXTRA_SEEKING_CARD_INDEX at step 2.
     */
    private int seekingCardIndex = -1;
    /**
     * Stays -1 until set. Modes 1 and 2 use steps 1 and 2, and the single-step right-button
     * actions for modes 0, 3 and 4 run only when it is 0.
     */
    private int buildTradeStep = -1;
    private boolean isLoading = false;
    /**
     * Starts true to match the strip being shown, and is flipped on each collapse click.
     */
    private boolean isExpanded = true;
    /**
     * Recomputed in setCurrentBuildTradeStep; it is true for the steps that pick cards to receive
     * rather than to give.
     */
    public boolean isRequestCard = false;
    public Resources resources;
    private LinearLayout topBarBottomWrapper;
    private HorizontalScrollView cardScrollView;
    private RelativeLayout collapseButton;
    public LinearLayout cardContainer;
    private LinearLayout coinButton;
    private TextView coinText;
    private TextView tapCardText;
    private Button leftButton;
    public Button midButton;
    public Button rightButton;
    private TextView topBarTopText;
    private TextView topBarBottomText;
    private TextView topBarBoldText;
    private ImageView avatarImage;
    public TradeCreatorUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = context.getResources();

        // Inflates the layout with this view as parent, so the views found below are its own
        // children.
        View view = inflate(context, R.layout.layout_trade_creator, this);

        topBarBottomWrapper = (LinearLayout) view.findViewById(R.id.trade_creator_top_bar_bottom_tvs_wrapper);
        cardScrollView = (HorizontalScrollView) view.findViewById(R.id.trade_creator_hsv);
        collapseButton = (RelativeLayout) view.findViewById(R.id.trade_creator_collapse_bt);
        cardContainer = (LinearLayout) view.findViewById(R.id.trade_creator_card_container);
        coinButton = (LinearLayout) view.findViewById(R.id.trade_creator_coin_bt);
        coinText = (TextView) view.findViewById(R.id.trade_creator_coin_tv);
        tapCardText = (TextView) view.findViewById(R.id.trade_creator_tap_card_tv);
        leftButton = (Button) view.findViewById(R.id.trade_creator_bt_left);
        midButton = (Button) view.findViewById(R.id.trade_creator_bt_mid);
        rightButton = (Button) view.findViewById(R.id.trade_creator_bt_right);

        topBarTopText = (TextView) view.findViewById(R.id.trade_creator_top_bar_top_tv);
        topBarBottomText = (TextView) view.findViewById(R.id.trade_creator_top_bar_bottom_tv);
        topBarBoldText = (TextView) view.findViewById(R.id.trade_creator_top_bar_bold_tv);
        avatarImage = (ImageView) view.findViewById(R.id.trade_creator_avatar);

        // Every clickable part reports to onClick, which tells them apart by view id or by type.
        collapseButton.setOnClickListener(this);
        coinButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);


        // Starts the middle label at a zero count; addCard and setCards rewrite it with the
        // running total.
        midButton.setText(resources.getString(R.string.select) + " "+"(0)");

        // Loads the avatar for the customer held by CustomerSingleton, passing the numeric id as a
        // String.
        AvatarHelper.getAvatarFromFirebase(null, getContext(), String.valueOf(CustomerSingleton.getInstance().getCustomerId()), avatarImage);
    }

    /**
     * Stores the mode and sets texts and visibility for it. Modes 1 and 2 also start at step 1 and
     * show the lower top-bar texts. Modes 0, 3 and 4 leave buildTradeStep as it was, so the host
     * has to set step 0 before their right-button action will run. The right button's enabled
     * state is not changed here.
     */
    public void setMode(int mode) {
        buildMode = mode;
        switch (mode) {
            case 0:
                topBarTopText.setText(resources.getString(R.string.trade_creator_build_bid_from_album));
                // Mode 0 hides the left button, which otherwise cancels and finishes the activity.
                leftButton.setVisibility(GONE);
                rightButton.setText(resources.getString(R.string.make_your_bid));
                break;
            case 1:
                buildTradeStep = 1;
                topBarBottomWrapper.setVisibility(VISIBLE);
                setBuildTradeText(buildTradeStep);
                break;
            case 2:
                buildTradeStep = 1;
                topBarBottomWrapper.setVisibility(VISIBLE);
                setBuildTradeTextForDirectTrade(buildTradeStep);
                break;
            case 3:
                coinButton.setVisibility(GONE);
                topBarTopText.setText(R.string.trade_creator_add_to_wishlist);
                rightButton.setText(resources.getString(R.string.save));
                break;
            case 4:
                coinButton.setVisibility(GONE);
                topBarTopText.setText(R.string.trade_creator_add_to_bucket);
                rightButton.setText(resources.getString(R.string.save));
                break;
            default:
                break;
        }
    }

    /**
     * Direct trades seek first and trade second, the reverse of setBuildTradeText, so step 1 shows
     * the seeking labels and the hint for requesting coins. Step 2 leaves the right button text as
     * step 1 set it, and any other step changes only the middle label.
     */
    private void setBuildTradeTextForDirectTrade(int step) {
        // Shows a zero count without touching selectedCardCounts; the next addCard or setCards
        // replaces it with the real total.
        midButton.setText(resources.getString(R.string.select) + "(0)");
        switch (step) {
            case 1:
                rightButton.setText(resources.getString(R.string.next_step));
                topBarTopText.setText(resources.getString(R.string.trade_creator_step_1));
                topBarBottomText.setText(resources.getString(R.string.trade_creator_add_cards_to_seek));
                topBarBoldText.setText(resources.getString(R.string.seeking));
                coinText.setText(resources.getString(R.string.request_coins_hint));
                break;
            case 2:
                topBarTopText.setText(resources.getString(R.string.trade_creator_step_2));
                topBarBoldText.setText(resources.getString(R.string.trading));
                topBarBottomText.setText(resources.getString(R.string.trade_creator_add_cards_to_trade));
                coinText.setText(resources.getString(R.string.add_coins_hint));
                break;
            default:
                break;
        }
    }

    /**
     * Regular trades give cards at step 1 and seek cards at step 2, with coin hints to match; any
     * other step changes only the middle label.
     */
    private void setBuildTradeText(int step) {
        midButton.setText(resources.getString(R.string.select) + "(0)");
        switch (step) {
            case 1:
                rightButton.setText(resources.getString(R.string.next_step));
                topBarTopText.setText(resources.getString(R.string.trade_creator_step_1));
                topBarBoldText.setText(resources.getString(R.string.trading));
                topBarBottomText.setText(resources.getString(R.string.trade_creator_add_cards_to_trade));
                coinText.setText(resources.getString(R.string.add_coins_hint));
                break;
            case 2:
                topBarTopText.setText(resources.getString(R.string.trade_creator_step_2));
                topBarBottomText.setText(resources.getString(R.string.trade_creator_add_cards_to_seek));
                topBarBoldText.setText(resources.getString(R.string.seeking));
                coinText.setText(resources.getString(R.string.request_coins_hint));
                break;
            default:
                break;
        }
    }

    /**
     * Adds one copy of a card model. A new id gets a count of 1 and a new CardDetailUI appended to
     * the strip; a known id has its count bumped and the existing child's duplicate badge updated.
     * Either way selectedCardCount grows by one and the middle label shows it. For example, adding
     * A, A, B leaves {A:2, B:1}, two children and a label ending "(3)".
     */
    public final void addCard(String cm) {
        CardDetailUI cardDetailUI;
        if (!selectedCardCounts.containsKey(cm)) {
            selectedCardCounts.put(cm, 1);

            cardDetailUI = new CardDetailUI(getContext(), true);
            cardDetailUI.setOnClickListener(this);
            cardContainer.addView(cardDetailUI);
            // The last argument is the negation of UserHaveCardHolderSingleton.hasCard for this
            // id.
            cardDetailUI.loadCard(cm, Glide.with(getContext()), !UserHaveCardHolderSingleton.getInstance().hasCard(cm));

            // Scrolls after a 100 ms delay so the new child has been laid out and fullScroll
            // reaches it at the right end.
            cardScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cardScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100L);
        } else {
            // Looks the child up by id, because the map stores counts only, not views.
            int currCount = selectedCardCounts.get(cm);
            int index = getCardIndex(cm);
            int counter = currCount + 1;
            selectedCardCounts.put(cm, counter);

            cardDetailUI = (CardDetailUI) cardContainer.getChildAt(index);
            cardDetailUI.setDuplicateNum(counter);

            new StringBuilder("addCard: cm == ").append(cm).append(" , duplicates == ").append(counter);

            // Scrolls to the existing child so its changed badge comes into view.
            cardScrollView.smoothScrollTo(cardContainer.getChildAt(index).getLeft(), 0);
        }
        selectedCardCount = selectedCardCount + 1;
        midButton.setText(resources.getString(R.string.select) + " (" + selectedCardCount + ")");
        // Enables submitting for bids, direct trades and the giving side of trades, which
        // setCurrentBuildTradeStep disables until a card is added. In other cases the button keeps
        // the state setCurrentBuildTradeStep gave it.
        if ((buildMode == 1 && !isRequestCard) || buildMode == 2 || buildMode == 0 )
            rightButton.setEnabled(true);
    }

    /**
     * Scans the strip's children in order, comparing card model ids. Every child is cast to
     * CardDetailUI, and -1 is returned when none matches.
     */
    public final int getCardIndex(String cardModelId) {
        int index = -1;
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            String cardId = ((CardDetailUI) cardContainer.getChildAt(i)).getCardModelId();
            if (cardModelId.equals(cardId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Rebuilds the selection and the strip from a list. Both are cleared, then each card goes
     * through addCard to create its view; its count then overwrites the 1 that addCard stored, and
     * the view's badge is reset to match. The loop stops at the first entry with a null id and
     * ignores the rest. selectedCardCount is then recomputed from the map, replacing the
     * increments addCard made. For example, [A×2, B×3] gives {A:2, B:3} and a total of 5.
     */
    public final void setCards(ArrayList<TradeCard> tCards, boolean isReset) {
        int totalCardNum = 0;
        selectedCardCounts.clear();
        cardContainer.removeAllViews();

        for (int i = 0; i < tCards.size(); i++) {
            if (tCards.get(i).getCmid() == null)
                break;
            TradeCard card = tCards.get(i);
            addCard(card.getCmid());
            selectedCardCounts.put(card.getCmid(), card.getCount());
            // Relies on child i being the view just created, which holds while the ids in tCards
            // are distinct.
            CardDetailUI cardDetailUI = (CardDetailUI) cardContainer.getChildAt(i);

            cardDetailUI.resetAndSetDuplicates(card.getCount());
        }

        // Both adapters must be assigned before they are redrawn, or this throws.
        if (isReset) {
            tradingCardAdapter.notifyDataSetChanged();
            seekingCardAdapter.notifyDataSetChanged();
        }

        for (Map.Entry<String, Integer> entry : selectedCardCounts.entrySet()) {
            totalCardNum += entry.getValue();
        }

        selectedCardCount = totalCardNum;
        midButton.setText(resources.getString(R.string.select) + " (" + totalCardNum + ")");
    }

    /**
     * When the view is attached with a selection, reapplies each id's count to its child's badge.
     * The work is posted so it runs after the current attach pass, and it expects every key in the
     * map to have a child in the strip.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (selectedCardCounts.size() > 0) {
            new StringBuilder("refreshCardsTags: key set size == ").append(selectedCardCounts.keySet().size());
            post(new Runnable() {
                @Override
                public void run() {
                    for (String key : selectedCardCounts.keySet()) {
                        int index = getCardIndex(key);
                        ((CardDetailUI) cardContainer.getChildAt(index)).setDuplicateNum(selectedCardCounts.get(key));
                    }
                }
            });
        }

    }

    /**
     * Changes the step, redraws the step texts for modes 1 and 2, and recomputes isRequestCard
     * with a bitwise OR. Mode 1 step 2 gives 1|2 = 3, mode 2 step 1 gives 2|1 = 3 and mode 3 step
     * 0 gives 3, all true. Mode 1 step 1 gives 1 and mode 4 step 0 gives 4, both false.
     */
    public void setCurrentBuildTradeStep(int step) {
        buildTradeStep = step;

        if (buildMode == 1)
            setBuildTradeText(step);
        else if (buildMode == 2)
            setBuildTradeTextForDirectTrade(step);

        isRequestCard = (buildMode | buildTradeStep) == 3;

        // Bids, direct trades and the giving side of trades start disabled until addCard enables
        // them. The receiving side of a trade and modes 3 and 4 can submit with nothing added.
        if ((buildMode == 1 && !isRequestCard) || buildMode == 0 || buildMode == 2) {
            rightButton.setEnabled(false);
        } else {
            rightButton.setEnabled(true);
        }
    }

    public int getCurrentBuildTradeStep() {
        return buildTradeStep;
    }

    public int getCurrentBuildMode() {
        return buildMode;
    }

    /**
     * Keeps a reference to the previous step's cards rather than a copy, together with the seeking
     * index that is forwarded at step 2.
     */
    public final void setSeekingCards(ArrayList<TradeCard> tradeCards, int index) {
        tradingCardList = tradeCards;
        seekingCardIndex = index;
    }

    /**
     * Returns the recycler's adapter only when it is a GeneralCollectionCardAdapter, otherwise
     * null; cardRecycler must have been assigned first.
     */
    public GeneralCollectionCardAdapter getAdapter() {
        RecyclerView.Adapter adapter = cardRecycler.getAdapter();
        if (adapter instanceof GeneralCollectionCardAdapter)
            return (GeneralCollectionCardAdapter) adapter;
        else
            return null;
    }

    /**
     * Builds one TradeCard per id with its count, in HashMap order, into the shared buffer. For
     * example, {A:2, B:3} yields two entries, not five.
     */
    private ArrayList<TradeCard> getSelectedCardList() {
        selectedCardList.clear();
        for (Map.Entry entry : selectedCardCounts.entrySet()) {
            selectedCardList.add(new TradeCard(entry.getKey().toString(), (Integer) entry.getValue()));
        }
        return selectedCardList;
    }

    /**
     * Returns the same shared buffer as getSelectedCardList, rebuilt on each call.
     */
    private ArrayList<TradeCard> getTradingCardList() {
        return getSelectedCardList();
    }

    /**
     * Returns 0 for an id that is not in the map.
     */
    public final int getCardCount(String cardModelId) {
        if (selectedCardCounts.containsKey(cardModelId))
            return selectedCardCounts.get(cardModelId);
        else
            return 0;
    }

    /**
     * Counts distinct ids, not copies: {A:2, B:3} gives 2, while selectedCardCount is 5.
     */
    public int getSelectedCardModelNum() {
        return (selectedCardCounts != null) ? selectedCardCounts.size() : 0;
    }

    @Override
    public void onClick(View v) {

        // Built up front, but only the middle and right button branches fill it and use it.
        Intent intent = new Intent();

        if (v.getId() == collapseButton.getId()) {
            // Rotates the indicator to the state being entered, since isExpanded is flipped only
            // after the animation has started.
            AnimationUtils.rotateIndicator(!isExpanded, collapseButton);
            if (!isExpanded)
                AnimationUtils.expandVerticallyWithListener(cardScrollView, (int) getContext().getResources().getDimension(R.dimen.trade_creator_recycler_height), new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the strip has expanded, waits 100 ms and rebuilds it from the map;
                        // passing false skips the adapter refresh.
                        cardContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCards(getSelectedCardList(), false);
                            }
                        }, 100L);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            else
                AnimationUtils.collapseVertically(cardScrollView);
            isExpanded = !isExpanded;
        } else if (v instanceof CardDetailUI && cardRecycler != null && tradeCreatorHelper != null) {
            String cardModelId = ((CardDetailUI) v).getCardModelId();
            tradeCreatorHelper.removeCardFromTrade(cardModelId);
        } else if (v.getId() == coinButton.getId()) {
            // the coin button has no action here
        } else if (v.getId() == midButton.getId()) {
            // The preview Intent is not started here; it is handed to buttonClickListener, and
            // without a listener the click does nothing.
            intent.setClass(getContext(), LargeSelectedCardActivity.class);
            intent.putExtra(EXTRA_SELECTED_CARDS, getSelectedCardList());
            intent.putExtra(EXTRA_IS_REQUEST_CARD, isRequestCard);

            // Picks the title extra: the bid title for mode 0; the trade title for trade step 1,
            // buckets and direct-trade step 2; the receive title for trade step 2, wishlists and
            // direct-trade step 1. Other combinations, such as mode 1 at step -1, get no title.
            if (buildMode == 0) {
                intent.putExtra("top_bar_title", "selected_card_bid");
            } else if ((buildMode == 1 && buildTradeStep == 1) || buildMode == 4) {
                intent.putExtra("top_bar_title", "selected_card_trade");
            } else if (((buildMode == 1 && buildTradeStep == 2) || buildMode == 3)) {
                intent.putExtra("top_bar_title", "selected_card_receive");
            } else if (buildMode == 2 && buildTradeStep == 2) {
                intent.putExtra("top_bar_title", "selected_card_trade");
            } else if (buildMode == 2 && buildTradeStep == 1) {
                intent.putExtra("top_bar_title", "selected_card_receive");
            }

            if (buttonClickListener != null)
                buttonClickListener.onTradeCreatorClick(intent);
        } else if (v.getId() == leftButton.getId()) {
            ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            ((Activity) getContext()).finish();
        } else if (v.getId() == rightButton.getId()) {
            // Steps 1 and 2 advance a trade or direct trade with request code 11, and step 0
            // submits a bid, bucket or wishlist. At the initial step of -1 the click does nothing.
            if (buildTradeStep == 1) {
                if (buildMode == 1) {
                    intent.setClass(getContext(), BuildTradeActivity.class);
                } else if (buildMode == 2 && getContext() instanceof BuildBaseActivity) {
                    intent.putExtra("tag_friend_customer_id", ((BuildBaseActivity) getContext()).getFriendCustomerId());
                    intent.putExtra("tag_friend_nickname", ((BuildBaseActivity) getContext()).getFriendNickname());
                    if (((BuildDirectTradeSeekingActivity) getContext()).getTradeItem() != null)
                        intent.putExtra("trade_item", ((BuildDirectTradeSeekingActivity) getContext()).getTradeItem());

                    String selectedCm = ((BuildDirectTradeSeekingActivity) getContext()).singleSelectedCm;
                    if (selectedCm != null && !selectedCm.isEmpty())
                        intent.putExtra("single_selected_cm", selectedCm);

                    intent.setClass(getContext(), BuildDirectTradeTradingActivity.class);
                }

                // Keeps the selection so this view can merge it if it moves on to step 2, and
                // sends it with the step extra set to 2.
                tradingCardList = getTradingCardList();
                intent.putParcelableArrayListExtra(EXTRA_TRADING_CARD_LIST, getTradingCardList());
                intent.putExtra(EXTRA_BUILD_TRADE_STEP, 2);

                new StringBuilder("step 1 tradingCardList size == ").append(tradingCardList.size());

                // Starts only when a target class was set. A mode other than 1 or 2, or a direct
                // trade whose context is not a BuildBaseActivity, leaves the component null, and
                // nothing happens.
                if (intent.getComponent() != null)
                    ((Activity) getContext()).startActivityForResult(intent, 11);
            } else if (buildTradeStep == 2) {

                if (buildMode == 1) {
                    intent.setClass(getContext(), BuildTradeFinalStepActivity.class);
                } else if (buildMode == 2 && getContext() instanceof BuildBaseActivity) {
                    intent.putExtra("tag_friend_customer_id", ((BuildBaseActivity) getContext()).getFriendCustomerId());
                    intent.putExtra("tag_friend_nickname", ((BuildBaseActivity) getContext()).getFriendNickname());
                    // At this step a trade item is sent only by its uuid, whereas step 1 sends the
                    // whole item.
                    if (((BuildBaseActivity) getContext()).getTradeItem() != null) {
                        intent.putExtra("trade_uuid", ((BuildBaseActivity) getContext()).getTradeItem().getUuid());
                    }
                    intent.setClass(getContext(), BuildDirectTradeFinalStepActivity.class);
                }

                new StringBuilder("step 2 before merge tradingCardList size == ").append(tradingCardList.size());

                // Sends the previous step's cards followed by the current selection. For example,
                // tradingCardList [A×2] and a selection {B:1} give [A×2, B×1].
                ArrayList<TradeCard> newList = new ArrayList<>();
                newList.addAll(tradingCardList);
                newList.addAll(getTradingCardList());

                intent.putParcelableArrayListExtra(EXTRA_TRADING_CARD_LIST, newList);
                intent.putExtra(EXTRA_SEEKING_CARD_INDEX, seekingCardIndex);

                new StringBuilder("step 2 tradingCardList size == ").append(newList.size());

                if (intent.getComponent() != null)
                    ((Activity) getContext()).startActivityForResult(intent, 11);
            } else if (buildTradeStep == 0 && buildMode == 0) {
                ((BuildBidActivity) getContext()).sendBid(getTradingCardList());
            } else if (buildTradeStep == 0 && buildMode == 4) {
                new StringBuilder("onClick: build bucket hash map size == ").append(selectedCardCounts.size());

                // Replaces the whole stored bucket with the current counts. The activity finishes
                // only when the task succeeds, so the selection stays on screen otherwise.
                FirebaseHelper.replaceTradeBucket(selectedCardCounts, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        new StringBuilder("onComplete: trade bucket to firebase == ").append(task.toString());
                        if (task.isSuccessful())
                            ((Activity) getContext()).finish();
                    }
                });

            } else if (buildTradeStep == 0 && buildMode == 3) {

                // Replaces the whole wishlist with the current counts, and finishes only when the
                // task succeeds, so the selection stays on screen otherwise.
                FirebaseHelper.replaceWishlist(selectedCardCounts, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        new StringBuilder("onComplete: wishlist to firebase == ").append(task.toString());
                        if (task.isSuccessful())
                            ((Activity) getContext()).finish();
                    }
                });

            }

        }
    }
}
