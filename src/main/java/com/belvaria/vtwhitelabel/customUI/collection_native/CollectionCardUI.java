/*
 * A zoomable card view shows the selected duplicate of a collected card on its front. After a
 * two-step flip animation it shows one of three backs (stats, trades or history), and the card
 * images are loaded through one ImageLoader. Taps on the front image flip between front and back,
 * a long press adds or removes a bookmark through confirmation dialogs, and the level-up areas run
 * the upgrade flow: checks, confirmation, a server request, and a looping spin that lasts until
 * the request finishes. The flags isAnimationRunning and isUpgrading are shared by these paths and
 * block new flips or upgrades while one is in progress. Network results are applied to the views
 * through the activity's runOnUiThread, and the card model is rebuilt from the local Realm
 * database after upgrades and stats loads.
 */
package com.belvaria.vtwhitelabel.customUI.collection_native;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.imageloading.ImageLoader;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.activities.CollectionBookmarksActivity;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.Result;
import com.belvaria.vtwhitelabel.customUI.VtImageView;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogVt;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.http.GetCardModelStats;
import com.belvaria.vtwhitelabel.http.UpgradeCardRequest;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPlayerStats;
import com.belvaria.vtwhitelabel.objects.CollectionCard;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Builds its child views from collection_card_custom_view and adds the level number, the bottom
 * level-up area, the trading back and the history back at run time, each created on first need.
 */
public class CollectionCardUI extends RelativeLayout
{
    public static final String TAG = CollectionCardUI.class.getSimpleName();

    /**
     * Duration in milliseconds of each half of a flip; a full flip runs two such animations back
     * to back, about 200 ms in all.
     */
    private static final long FLIP_SPEED = 100;

    /**
     * Asset path of the font for the level number, loaded with Typeface.createFromAsset when the
     * level view is first built.
     */
    private final String LEVEL_TEXTVIEW_TYPEFACE = "fonts/AvianBold.ttf";

    private final static long UPGRADE_ANIM_Z_DURATION = 500;

    public CollectionCard collectionCard;
    public VtImageView cardFrontImgView;

    /**
     * Position and size of the level number as fractions of the front image view's width (X,
     * WIDTH) and height (Y, HEIGHT); for a 1000 by 1400 px view the number sits at 736, 1309 with
     * a size of 65 by 53 px after truncation to int.
     */
    private final float CARD_BACK_LEVEL_NUMBER_X_POS = 0.73672056f;
    private final float CARD_BACK_LEVEL_NUMBER_Y_POS = 0.9352888f;
    private final float CARD_BACK_LEVEL_NUMBER_WIDTH = 0.06581986f;
    private final float CARD_BACK_LEVEL_NUMBER_HEIGHT = 0.03816132f;

    public VtImageView cardBackStatsVtImageView;
    /**
     * Which back is shown; it selects the template that is checked for a level layer, and the
     * stats load resets it to CARD_BACK_STATS on success or failure.
     */
    public CARD_BACK_STATES currentCardBackState;
    /**
     * Created lazily by setLevelAndLevelUpView and null until a back with a level layer is first
     * shown; onUpdate refreshes its text only when it exists.
     */
    public TextView levelView;
    /**
     * Two hit areas start the upgrade: the top one comes from the layout and is shown only when
     * levels are used, and the bottom one is built over the level number.
     */
    public View levelUpButtonBottom;
    public View levelUpButtonTop;
    public VtImageView cardBackTradesImageView;
    public VtImageView cardBackHistoryImageView;

    /**
     * Created when the history back image arrives and removed and nulled when leaving the back or
     * upgrading, so each visit builds it again.
     */
    public CardBackHistoryUI cardBackHistoryUI;
    /**
     * Created once on the first flip to the back and afterwards only shown or hidden.
     */
    public CardBackTradingUI cardBackTradingUI;
    /**
     * Its scale X serves as the zoom factor for image loading, for the back UIs and for the level
     * text size.
     */
    public View cardParentView;

    /**
     * True while a flip runs; taps on the front image and upgradeCard return early while it is
     * set.
     */
    public boolean isAnimationRunning = false;
    /**
     * Set when the upgrade spin starts and cleared when the request fails or when the upgraded
     * image is set; the spin repeats for as long as it stays true.
     */
    public boolean isUpgrading = false;

    /**
     * Read once from the project's resources; when false, no level view or level-up area is shown.
     */
    public boolean levelsExist;

    public ImageLoader imageLoader;

    public CollectionActivity collectionActivity;

    /**
     * Index into the card's duplicates that is chosen as the selected card when the view is built;
     * nothing here changes it from 0.
     */
    public int selectedDuplicateCardIndex = 0;

    public enum CARD_BACK_STATES
    {
        CARD_BACK_STATS,
        CARD_BACK_TRADES,
        CARD_BACK_HISTORY
    }

    /**
     * Inflates the layout into this view, selects the first duplicate, wires the click handlers
     * and loads the front image; the card needs at least one duplicate, since index 0 is read.
     */
    public CollectionCardUI(CollectionActivity theCollectionActivity, CollectionCard theCollectionCard, View theCardParentView)
    {
        super(theCollectionActivity);
        currentCardBackState = CARD_BACK_STATES.CARD_BACK_STATS;
        inflate(getContext(), R.layout.collection_card_custom_view, this);

        cardFrontImgView = (VtImageView) findViewById(R.id.custom_view_card_image_view);

        cardBackStatsVtImageView = (VtImageView) findViewById(R.id.card_back_stats_iw);

        cardBackTradesImageView = (VtImageView) findViewById(R.id.card_back_trades_iw);

        cardBackHistoryImageView = (VtImageView) findViewById(R.id.card_back_history_iw);

        collectionCard = theCollectionCard;

        collectionActivity = theCollectionActivity;

        //set back to 0
        collectionCard.setSelectedCard(collectionCard.getDuplicates().get(selectedDuplicateCardIndex));

        cardParentView = theCardParentView;

        imageLoader = new ImageLoader();

        levelsExist = EngineGlobals.iResources.getBoolean(R.bool.project_uses_levels);

        levelUpButtonTop = findViewById(R.id.top_level_up_btn);
        if (levelsExist)
        {
            levelUpButtonTop.setVisibility(VISIBLE);
            levelUpButtonTop.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    upgradeCard();
                }
            });
        }

        // Once the stats back bitmap is set, the level number and bottom level-up area are shown
        // over it, so they never appear before the back image.
        cardBackStatsVtImageView.setOnImageBitmapSetListener(new VtImageView.ImageListener()
        {
            @Override
            public void onSetImageBitmap(Bitmap bitmap)
            {
                setLevelAndLevelUpView(true);
            }
        });

        // Taps flip only when the card is zoomed; other card states fall through the switch and do
        // nothing.
        cardFrontImgView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isAnimationRunning) return;
                switch (collectionCard.currentCardSate)
                {
                    case CARD_STATE_ZOOMED_FRONT:
                    {
                        flipCardToCardBack();
                        break;
                    }
                    case CARD_STATE_ZOOMED_BACK:
                    {
                        flipCardToCardFront();
                        break;
                    }
                }
            }
        });

        // A long press opens the bookmark dialogs and consumes the event by returning true.
        cardFrontImgView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                showBookmarks();
                return true;
            }
        });

        // When the pager opens on this card, the grid image already held by the pager manager is
        // shown instead of loading one, and the flag is cleared so later builds for this card load
        // through ImageLoader at the activity's target scale.
        if (collectionCard.isStartingViewPagerCC())
        {
            cardFrontImgView.setImageBitmap(collectionActivity.collectionViewPagerManger.selectedGridImg);
            collectionCard.setIsStartingViewPagerCC(false);
        }
        else
        {
            Card card = collectionCard.getSelectedCard();
            imageLoader.displayImage(card.getCardModel(), card.getCurrentLevel(),  cardFrontImgView, 0, collectionActivity.targetScale);
        }
    }

    /**
     * Loads the selected duplicate at its current level into the front image, scaled by the parent
     * view's present scale X rather than the activity's target scale used in the constructor.
     */
    public void reLoadCardModelImage()
    {
        Card card = collectionCard.getSelectedCard();
        imageLoader.displayImage(card.getCardModel(), card.getCurrentLevel(),  cardFrontImgView, 0, getCardParentView().getScaleX());
    }

    /**
     * Adds the history UI filling this layout only if none exists; a second call while one is
     * present does nothing.
     */
    private void addCardBackHistoryUI()
    {
        if (cardBackHistoryUI == null)
        {
            cardBackHistoryUI = new CardBackHistoryUI(collectionCard, cardParentView.getScaleX(), collectionActivity);
            LayoutParams params = new LayoutParams
                    (
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    );
            addView(cardBackHistoryUI, params);
        }
    }

    /**
     * Nulling the field lets addCardBackHistoryUI build a fresh one next time; within this class
     * it is called only after a null check.
     */
    public void removeCardBackHistoryUI()
    {
            removeView(cardBackHistoryUI);
            cardBackHistoryUI = null;
    }

    /**
     * Applies the visible state for the zoomed card: the front reloads its image and swaps the
     * back buttons for the bottom UI, while the back refreshes the level text and does the
     * reverse; any other state changes nothing.
     */
    public void onUpdate(CollectionCard.CARD_STATES theCardSate)
    {
        switch (theCardSate)
        {
            case CARD_STATE_ZOOMED_FRONT:
            {
                reLoadCardModelImage();
                collectionActivity.collectionViewPagerManger.cardBackButtonsUI.setVisibility(GONE);
                collectionActivity.collectionViewPagerManger.collectionBottomUI.setVisibility(VISIBLE);
                break;
            }
            case CARD_STATE_ZOOMED_BACK:
            {
                if (levelView != null)
                {

                    // The level text is refreshed here so it shows the selected card's current
                    // level after a change such as an upgrade.
                    Card card = collectionCard.getSelectedCard();
                    String currentCardLevelStr = String.valueOf(card.getCurrentLevel());
                    levelView.setText(currentCardLevelStr);
                }
                collectionActivity.collectionViewPagerManger.cardBackButtonsUI.setVisibility(VISIBLE);
                collectionActivity.collectionViewPagerManger.collectionBottomUI.setVisibility(GONE);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    public View getCardParentView()
    {
        return cardParentView;
    }

    /**
     * Runs the upgrade flow: it ignores calls during a flip or an upgrade, checks max level, lock
     * and currency in that order, and sends the request and starts the spin only after the player
     * confirms.
     */
    public void upgradeCard()
    {
        if (isAnimationRunning || isUpgrading)
        {
            return;
        }

        final CollectionCard finalCollectionCard = collectionCard;
        final Card finalCard = finalCollectionCard.getSelectedCard();
        // The listener is attached before any check so the request object is ready when the
        // confirmation button sends it; only that button sends it.
        final UpgradeCardRequest upgradeCardRequest = new UpgradeCardRequest(collectionActivity);
        upgradeCardRequest.setUpgradeCardResponseListener(new UpgradeCardRequest.UpgradeCardResponse()
        {
            @Override
            public void upgradeSuccessful()
            {
                VTLog.d(TAG, "upgradeSuccessful()");

                // The new level is one above the old one, passed through Result.correctCardLevel,
                // and the model then records that level as owned.
                finalCard.setCurrentLevel(Result.correctCardLevel(finalCard.getCurrentLevel() + 1));
                finalCard.getCardModel().setCardLevelAsOwned(finalCard.getCurrentLevel());
                Realm theRealm = null;
                try
                {
                    // Rebuilds the card model from the local database so the card carries the
                    // upgraded model data, then deletes the stored history for this card.
                    theRealm = LocalDBHelper.getRealmInstance();
                    LDBCardModel theLDBCardModel = LDBCardModel.getCardModelUsingId(finalCard.getCardModelId(), theRealm);
                    finalCard.setCardModel(new CardModel(theLDBCardModel, theRealm));

                    //Delete local history
                    LDBCardHistory.deleteCardHistory(finalCard.getId(), theRealm);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs even when the database work throws: the history list is emptied, the
                    // Realm is closed and the front image is reloaded at the new level.
                    finalCard.setCardHistoryItems(new ArrayList<>(0));

                    if (theRealm != null)
                    {
                        theRealm.close();
                    }
                    // The image reload goes through the activity's runOnUiThread, as views must be
                    // touched on the UI thread.
                    collectionActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The spin loop in startUpgradeAnimation stops only when isUpgrading
                            // goes false, and on success that happens once the upgraded image
                            // bitmap is set.
                            cardFrontImgView.setOnImageBitmapSetListener(new VtImageView.ImageListener()
                            {
                                @Override
                                public void onSetImageBitmap(Bitmap imageBitmap)
                                {
                                    isUpgrading = false;
                                }
                            });
                            imageLoader.displayImage(finalCard.getCardModel(), finalCard.getCurrentLevel(), cardFrontImgView, 0, getCardParentView().getScaleX());
                        }
                    });
                }
            }

            @Override
            public void upgradeFailed()
            {
                // Cleared at once so the running spin ends at its next 800 ms turn; the front
                // image is then reloaded at the unchanged level and a short error toast is shown.
                isUpgrading = false;
                collectionActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cardFrontImgView.setOnImageBitmapSetListener(new VtImageView.ImageListener()
                        {
                            @Override
                            public void onSetImageBitmap(Bitmap imageBitmap)
                            {
                                isUpgrading = false;
                            }
                        });
                        imageLoader.displayImage(finalCard.getCardModel(), finalCard.getCurrentLevel(), cardFrontImgView, 0, getCardParentView().getScaleX());
                        Toast.makeText(EngineGlobals.iApplicationContext,  EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_failed_upgrade_card_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The cost for the next level is read before the checks because both the not-enough-points
        // message and the confirmation message show it.
        int cardLevelCost = finalCard.getCardModel().getCostForNextLevel(finalCard.getCurrentLevel());
        // A card at or above the model's max level gets a whistle and an info dialog, and no
        // request is sent.
        if (finalCard.getCurrentLevel() >= finalCard.getCardModel().getMaxLevel())
        {
            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);
            SimpleOkDialogVt dialog = new SimpleOkDialogVt(collectionActivity, EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_card_is_at_max_level_msg));
            dialog.show();
        }
        else if (finalCard.isLocked())
        {
            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);
            SimpleOkDialogVt dialog = new SimpleOkDialogVt(collectionActivity, EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_locked_card_msg));
            dialog.show();
        }
        else if (Customer.getInstance().getRewardCurrency() < cardLevelCost)
        {
            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);
            SimpleOkDialogVt dialog = new SimpleOkDialogVt(collectionActivity,  EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_not_enough_points_msg, cardLevelCost));
            dialog.show();
        }
        else
        {
            // Only the left button is wired; on it the dialog closes, the request is sent for this
            // card's id, the spin starts and the upgrade sound plays.
            final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(collectionActivity, EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_upgrade_confirmation_msg, cardLevelCost), null, null);
            twoButtonDialog.setOnLeftButtonClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    twoButtonDialog.dismiss();
                    upgradeCardRequest.sendUpgradeCardRequest(finalCard.getId(), 1);
                    startUpgradeAnimation();
                    VTSoundPlayer.playSound(SoundIdsHolder.SOUND_UPGRADE_CARD);
                }
            });
            twoButtonDialog.show();
        }
    }

    /**
     * Shows or hides the level number and the bottom level-up area; it does nothing when the
     * project has no levels, and when the current back's template has no card_level layer it only
     * hides an existing level view.
     */
    public void setLevelAndLevelUpView(boolean doShow)
    {
        if (levelsExist)
        {
            if (!isCardBackLevelOnTemplateAvailable())
            {
                if (levelView != null) levelView.setVisibility(GONE);
            }
            else
            {
                // Built once, sized and placed from the front image view's current size, so that
                // view must already be laid out; later calls only toggle visibility.
                if (levelView == null)
                {
                    levelView = new TextView(EngineGlobals.iApplicationContext);

                    Typeface customFont = Typeface.createFromAsset(EngineGlobals.iResources.getAssets(), LEVEL_TEXTVIEW_TYPEFACE);
                    levelView.setTypeface(customFont);

                    int levelX = (int) (cardFrontImgView.getWidth() * CARD_BACK_LEVEL_NUMBER_X_POS);
                    int levelY = (int) (cardFrontImgView.getHeight() * CARD_BACK_LEVEL_NUMBER_Y_POS);
                    int levelW = (int) (cardFrontImgView.getWidth() * CARD_BACK_LEVEL_NUMBER_WIDTH);
                    int levelH = (int) (cardFrontImgView.getHeight() * CARD_BACK_LEVEL_NUMBER_HEIGHT);

                    LayoutParams params = new LayoutParams(levelW, levelH);
                    params.setMargins(levelX, levelY, 0, 0);
                    levelView.setLayoutParams(params);
                    addView(levelView);

                    levelView.setTextColor(EngineGlobals.iResources.getColor(R.color.black));
                    Card card = collectionCard.getSelectedCard();
                    String currentCardLevelStr = String.valueOf(card.getCurrentLevel());
                    levelView.setText(currentCardLevelStr);
                    levelView.setGravity(Gravity.CENTER);
                    levelView.setSingleLine();
                    // The dimension in pixels is divided by the parent's scale X, so with 32 px
                    // and a scale of 2 the text is set to 16 px.
                    levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.vt_text_normal_size)/cardParentView.getScaleX());

                    // A 200 by 200 px clickable area whose top left corner sits 20 px left of and
                    // above the level number, giving a larger target that calls upgradeCard.
                    levelUpButtonBottom = new View(EngineGlobals.iApplicationContext);
                    LayoutParams paramsBtm = new LayoutParams(200, 200);
                    int p = 20;
                    paramsBtm.setMargins(levelX-p, levelY-p, 0, 0);
                    levelUpButtonBottom.setLayoutParams(paramsBtm);
                    addView(levelUpButtonBottom);
                    levelUpButtonBottom.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            upgradeCard();
                        }
                    });
                }

                if (doShow)
                {
                    levelView.setVisibility(VISIBLE);
                    levelUpButtonBottom.setVisibility(VISIBLE);
                }
                else
                {
                    levelView.setVisibility(GONE);
                    levelUpButtonBottom.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Chooses the template for the current back through TradingCardHelper, passing card_back_base
     * as the default name, and reports whether its level 1 front face has a layer with the handle
     * card_level; any exception or error yields false.
     */
    private boolean isCardBackLevelOnTemplateAvailable()
    {
        boolean isAvailable = false;
        try
        {
            String templateNameStr = "card_back_base";
            switch (currentCardBackState)
            {
                case CARD_BACK_STATS:
                {
                    templateNameStr = TradingCardHelper.getCardStatsTemplateLevel(collectionCard.getSelectedCard().getCardModel(), "card_back_base").getTemplateName();
                    break;
                }
                case CARD_BACK_TRADES:
                {
                    templateNameStr = TradingCardHelper.getCardTradesTemplateLevel(collectionCard.getSelectedCard().getCardModel(), "card_back_base").getTemplateName();
                    break;
                }
                case CARD_BACK_HISTORY:
                {
                    templateNameStr = TradingCardHelper.getCardHistoryTemplateLevel(collectionCard.getSelectedCard().getCardModel(), "card_back_base").getTemplateName();
                    break;
                }
            }
            if (TemplateManager.getInstance().getLevel(templateNameStr, 1).getFace(TemplateFace.ETemplateFace.EFront).getLayerByHandleName("card_level") == null)
            {
                isAvailable = false;
            }
            else
            {
                isAvailable = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {

        }
        return isAvailable;
    }

    /**
     * Builds the trading UI if needed, then turns the front image edge-on over 100 ms, shows the
     * stats back and turns it from -90 to 0 degrees over another 100 ms; the card enters the
     * zoomed back state only at the end.
     */
    public void flipCardToCardBack()
    {
        onCardBackUIsReadyToBeAdded();
        isAnimationRunning = true;

        ObjectAnimator cardShowLeftCardFront = ObjectAnimator.ofFloat(cardFrontImgView, "rotationY", 0.0f, 90f);
        cardShowLeftCardFront.setDuration(FLIP_SPEED);
        cardShowLeftCardFront.setInterpolator(new AccelerateInterpolator());
        cardShowLeftCardFront.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {

                // The stats back is requested while the front is edge-on, so its image load starts
                // as the back turns into view.
                showStatsCardBack();

                ObjectAnimator cardShowLeftCardFront = ObjectAnimator.ofFloat(cardBackStatsVtImageView, "rotationY", -90f, 0.0f);
                cardShowLeftCardFront.setDuration(FLIP_SPEED);
                cardShowLeftCardFront.setInterpolator(new AccelerateInterpolator());
                cardShowLeftCardFront.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        isAnimationRunning = false;
                        collectionCard.currentCardSate = CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_BACK;
                        onUpdate(collectionCard.currentCardSate);
                    }
                });

                cardShowLeftCardFront.start();
            }
        });
        cardShowLeftCardFront.start();

    }

    /**
     * Hides the level view and trading UI, removes the history UI and shows the stats image so the
     * back that turns away is the stats one, then turns it to -90 degrees and the front from 90
     * back to 0.
     */
    public void flipCardToCardFront()
    {

        isAnimationRunning = true;

        setLevelAndLevelUpView(false);
        if (cardBackTradingUI != null) cardBackTradingUI.setVisibility(GONE);
        if (cardBackHistoryUI != null) removeCardBackHistoryUI();
        cardBackHistoryImageView.setVisibility(GONE);
            cardBackStatsVtImageView.setVisibility(View.VISIBLE);
        ObjectAnimator cardShowLeftCardFront = ObjectAnimator.ofFloat(cardBackStatsVtImageView, "rotationY", 0.0f, -90f);
        cardShowLeftCardFront.setDuration(FLIP_SPEED);
        cardShowLeftCardFront.setInterpolator(new AccelerateInterpolator());
        cardShowLeftCardFront.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {

                ObjectAnimator cardShowLeftCardFront = ObjectAnimator.ofFloat(cardFrontImgView, "rotationY", 90f, 0.0f);
                cardShowLeftCardFront.setDuration(FLIP_SPEED);
                cardShowLeftCardFront.setInterpolator(new AccelerateInterpolator());
                cardShowLeftCardFront.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        isAnimationRunning = false;

                        //We need to make sure that we get the card based on the selected card
                        CollectionCard cc = collectionActivity.ownedCollectionCardsList.get(collectionActivity.collectionViewPagerManger.cardsViewPager.getCurrentItem());
                        // The new state is set on the collection card at the pager's current item
                        // in the activity's list, not on this view's own card field.
                        cc.currentCardSate = CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_FRONT;
                        onUpdate(cc.currentCardSate);
                    }
                });

                cardShowLeftCardFront.start();
            }
        });
        cardShowLeftCardFront.start();
    }

    /**
     * Hides every back view and the bottom controls, shows the placeholder and spins it one full
     * turn in 800 ms at a linear rate; each time a turn ends it starts again while isUpgrading
     * holds, so the spin lasts until the upgrade callback clears the flag.
     */
    private void startUpgradeAnimation()
    {
        isUpgrading = true;
        // Exceptions while hiding views are caught and ignored, so the placeholder spin still
        // starts even when a back UI was never built.
        try
        {
            collectionActivity.collectionViewPagerManger.cardBackButtonsUI.setVisibility(GONE);
            collectionActivity.collectionViewPagerManger.collectionBottomUI.setVisibility(GONE);
            cardBackHistoryImageView.setVisibility(GONE);

            cardBackStatsVtImageView.setVisibility(GONE);
            cardBackTradesImageView.setVisibility(GONE);
            if (cardBackHistoryUI != null)
            {
                removeCardBackHistoryUI();
            }
            cardBackTradingUI.setVisibility(GONE);
            setLevelAndLevelUpView(false);
        }
        catch (Exception e)
        {

        }
        cardFrontImgView.setImageResource(R.drawable.card_placeholder);
        ObjectAnimator cardShowRightCardFront = ObjectAnimator.ofFloat(cardFrontImgView, "rotationY", 0.0f, 360.f);
        cardShowRightCardFront.setDuration(800);
        cardShowRightCardFront.setInterpolator(new LinearInterpolator());
        cardShowRightCardFront.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (isUpgrading)
                {
                    startUpgradeAnimation();
                }
                else
                {
                    // After the last turn the rotation is reset, the bottom UI and adapter are
                    // refreshed for the new level, and the card returns to the zoomed front state,
                    // which reloads the front image.
                    cardFrontImgView.setRotationY(0);
                    collectionActivity.collectionViewPagerManger.collectionBottomUI.set(collectionCard);
                    collectionActivity.getAdapter().notifyDataSetChanged();
                    collectionCard.setCurrentCardSate(CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_FRONT);
                    onUpdate(CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_FRONT);
                }
            }
        });
        cardShowRightCardFront.start();
    }

    /**
     * Creates the trading UI once, filling the layout and invisible, so showTradeCardBack only
     * needs to make it visible.
     */
    public void onCardBackUIsReadyToBeAdded()
    {
        if (cardBackTradingUI == null)
        {
            cardBackTradingUI = new CardBackTradingUI(cardParentView.getScaleX(), collectionActivity, collectionCard);
            LayoutParams params = new LayoutParams
                    (
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    );
            addView(cardBackTradingUI, params);
            cardBackTradingUI.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the history back image and hides the trading UI; the history UI is added over it only
     * after the image bitmap is set, and only if none already exists.
     */
    public void showHistoryCardBack()
    {
        cardBackHistoryImageView.setVisibility(VISIBLE);
        cardBackTradingUI.setVisibility(View.GONE);
        cardBackHistoryImageView.setOnImageBitmapSetListener(new VtImageView.ImageListener()
        {
            @Override
            public void onSetImageBitmap(Bitmap bitmap)
            {
                addCardBackHistoryUI();
            }
        });
        imageLoader.displayImage(collectionCard.getSelectedCard().getCardModel(), collectionCard.getSelectedCard().getCurrentLevel(), cardBackHistoryImageView, EngineGlobals.tradingCardPlaceholderId, 3, cardParentView.getScaleX());
    }



    /**
     * The listener is set before the load starts so it catches this image; when the trades back
     * bitmap arrives, the level view and the trading UI are shown and the card image is loaded
     * into the trading UI.
     */
    public void showTradeCardBack()
    {
        cardBackTradesImageView.setOnImageBitmapSetListener(new VtImageView.ImageListener()
        {
            @Override
            public void onSetImageBitmap(Bitmap bitmap)
            {
                setLevelAndLevelUpView(true);
                cardBackTradingUI.setVisibility(VISIBLE);
                imageLoader.displayImage(collectionCard.getSelectedCard().getCardModel(), collectionCard.getSelectedCard().getCurrentLevel(), cardBackTradingUI.getCardImageView(), 0, cardParentView.getScaleX());
            }
        });

        cardBackTradesImageView.setVisibility(View.VISIBLE);
        // The argument after the placeholder id differs per back: 1 for stats, 2 for trades and 3
        // for history, while the front loads pass none.
        imageLoader.displayImage(collectionCard.getSelectedCard().getCardModel(), collectionCard.getSelectedCard().getCurrentLevel(),cardBackTradesImageView, 0, 2, cardParentView.getScaleX());
    }

    /**
     * Shows the stats back image view and hides the other back UIs, then fetches the card model
     * stats; the stats image is loaded only after the response is stored and the card model
     * rebuilt.
     */
    public void showStatsCardBack()
    {
        cardBackStatsVtImageView.setVisibility(View.VISIBLE);
        if (cardBackTradingUI != null) cardBackTradingUI.setVisibility(GONE);
        if (cardBackHistoryUI != null)
        {
            cardBackHistoryUI.setVisibility(GONE);
        }

        final Card finalCard = collectionCard.getSelectedCard();

        GetCardModelStats.getInstance(new VtHttp.VtHttpListener()
        {
            @Override
            public void notifySuccess(String s, final String result)
            {
                collectionActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Realm theRealm = null;
                        try
                        {
                            currentCardBackState = CollectionCardUI.CARD_BACK_STATES.CARD_BACK_STATS;
                            // On the UI thread, the response is stored in the local database first
                            // and the card model is rebuilt from Realm after it, so the image
                            // loads from the refreshed model.
                            LDBPlayerStats.parseAndStoreToLDB(new JSONObject(result));

                            theRealm = LocalDBHelper.getRealmInstance();
                            LDBCardModel theLDBCardModel = LDBCardModel.getCardModelUsingId(finalCard.getCardModel().getCardModelId(), theRealm);
                            CardModel theCardModel = new CardModel(theLDBCardModel, theRealm);
                            finalCard.setCardModel(theCardModel);

                            // The Realm is closed here when every step before it succeeds, and in
                            // finally otherwise.
                            theRealm.close();
                            theRealm = null;
                            imageLoader.displayImage(finalCard.getCardModel(), finalCard.getCurrentLevel(), cardBackStatsVtImageView, 0, 1, cardParentView.getScaleX());
                        }
                        catch (Throwable e)
                        {
                        }
                        finally
                        {
                            if (theRealm != null)
                            {
                                theRealm.close();
                            }
                        }
                    }
                });
            }

            @Override
            public void notifyFailure(String s, int i, String message, InputStreamReader inputStreamReader)
            {
                // On failure only the back state is reset and the message logged; no image is
                // loaded and nothing is shown to the player.
                currentCardBackState = CollectionCardUI.CARD_BACK_STATES.CARD_BACK_STATS;
                VTLog.d("printStatsFAil", message);
            }
        }, finalCard.getCardModel()).start();
    }

    /**
     * Runs on the UI thread and offers to add or remove the bookmark depending on the card model's
     * current flag.
     */
    private void showBookmarks()
    {
        collectionActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If a card is not bookmarked, ask for confirmation to add it to the bookmarks; otherwise ask for confirmation to remove it.
                if (!collectionCard.getSelectedCard().getCardModel().isBookmarked())
                {
                    //If maximum number of bookmarks reached, show an error saying so. First we need to get total number of bookmarked cards
                    long maxNumOfBookmarkedCards = LDBCardModel.getBookmarkedCardsSize();
                    // At 30 or more bookmarked cards saving is refused with a dialog that shows
                    // the limit; with fewer, the confirmation opens.
                    if (maxNumOfBookmarkedCards >= 30)
                    {
                        SimpleOkDialogMainActivity maxBookmarksReachedDialog = new SimpleOkDialogMainActivity(EngineGlobals.iResources.getString(R.string.bookmarks_full_bookmarks_msg, 30));
                        maxBookmarksReachedDialog.show();
                    }
                    //Otherwise, it only seeks confirmation
                    else
                    {
                        // Only the left button is wired; it saves the bookmark and then closes the
                        // dialog.
                        final TwoButtonDialog saveCardConfirmationDialog = new TwoButtonDialog(collectionActivity, EngineGlobals.iResources.getString(R.string.bookmarks_save_card_msg), null, null);
                        saveCardConfirmationDialog.setOnLeftButtonClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                saveCardToBookmarks();
                                saveCardConfirmationDialog.dismiss();
                            }
                        });
                        saveCardConfirmationDialog.show();
                    }
                }
                else
                {
                    // The left button removes the bookmark and then closes the dialog.
                    final TwoButtonDialog removeCardConfirmationDialog = new TwoButtonDialog(collectionActivity, EngineGlobals.iResources.getString(R.string.bookmarks_remove_card_msg), null, null);
                    removeCardConfirmationDialog.setOnLeftButtonClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            removeCardFromBookmarks();
                            removeCardConfirmationDialog.dismiss();
                        }
                    });
                    removeCardConfirmationDialog.show();
                }
            }
        });

    }

    private void saveCardToBookmarks()
    {
        // setBookmarked returns whether the change succeeded, and the toast reports either
        // outcome.
        if (collectionCard.getSelectedCard().getCardModel().setBookmarked(true))
        {
            Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.bookmarks_card_added_success_msg), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.bookmarks_card_add_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void removeCardFromBookmarks()
    {
        if (collectionCard.getSelectedCard().getCardModel().setBookmarked(false))
        {
            Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.bookmarks_card_removed_success_msg), Toast.LENGTH_SHORT).show();
            // In the bookmarks screen the removed card is also handed back to the activity through
            // onBookmarkCardRemove.
            if (collectionActivity instanceof CollectionBookmarksActivity)
            {
                ((CollectionBookmarksActivity) collectionActivity).onBookmarkCardRemove(collectionCard);
            }
        }
        else
        {
            Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.bookmarks_remove_card_error_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
