package com.belvaria.vtwhitelabel.objects;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.CardGroupCloud;
import com.belvaria.vtappengine.cardgroups.CardGroupCollection;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Result;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.http.UpgradeCardRequest;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.scenes.FlippableCardScene;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * A collection card that can be upgraded. It sends the upgrade request, spins the card while it
 * waits, and overlays a level number text view on the card back.
 */
public class UpgradableCardObject extends CollectionCardObject {

    private final String LEVEL_TEXTVIEW_TYPEFACE = "fonts/AvianBold.ttf";
    private final float CARD_BACK_LEVEL_NUMBER_X_POS = 0.73672056f;
    private final float CARD_BACK_LEVEL_NUMBER_Y_POS = 0.9352888f;
    private final float CARD_BACK_LEVEL_NUMBER_WIDTH = 0.06581986f;
    private final float CARD_BACK_LEVEL_NUMBER_HEIGHT = 0.03816132f;
    private TextView cardBackLevelNumber;

    // upgrade animation
    private final int UPGRADE_ANIMATION_NOT_STARTED = 0;
    /**
     * upgradeCard enters state 3 first, which is driven by zoomInAnimation. When that movement
     * completes, the card spins in state 2 until stopIndefiniteRotationAndZoomIn runs. State 1,
     * driven by zoomOutAnimation, then returns the card to its starting z and ends at state 0.
     */
    private final int UPGRADE_ANIMATION_ZOOMING_IN = 1;
    private final int UPGRADE_ANIMATION_ROTATING = 2;
    private final int UPGRADE_ANIMATION_ZOOMING_OUT = 3;
    private float numOfRotations = 3f;
    private float currentNumOfRotations = 0;
    private float rotationSpeed = 0.3f;
    private static final long UPGRADE_ANIM_Z_DURATION = 500;
    private float upgradeZPositionOffset = 8f;
    private float zPosBeforeUpgrade;
    private float zoomTarget;
    private int currentAnimationState;
    private TranslateUtilsOneAxis zoomInAnimation = new TranslateUtilsOneAxis(UPGRADE_ANIM_Z_DURATION);
    private TranslateUtilsOneAxis zoomOutAnimation = new TranslateUtilsOneAxis(UPGRADE_ANIM_Z_DURATION);

    private boolean levelsExist;

    public UpgradableCardObject(BaseLayoutParameters aLayoutParameters) {
        super(aLayoutParameters);
        // Read once. When false, the level text view is only ever removed and never shown.
        levelsExist = EngineGlobals.iResources.getBoolean(R.bool.project_uses_levels);
        currentAnimationState = UPGRADE_ANIMATION_NOT_STARTED;
    }

    /**
     * Sends the upgrade request for the displayed card and starts the upgrade animation.
     */
    @Override
    public void upgradeCard() {
        // Perform the upgrade if levels are enabled or no other upgrade is taking place
        if (levelsExist || !isUpgrading()) {
            final Card currentCard = this.getCurrentDisplayedCard();

            // Make the request to upgrade the card, with success and failure callbacks
            UpgradeCardRequest request = new UpgradeCardRequest(EngineGlobals.iRootActivity);
            request.setUpgradeCardResponseListener(new UpgradeCardRequest.UpgradeCardResponse() {
                @Override
                public void upgradeSuccessful() {
                    // The level is raised by one and passed through Result.correctCardLevel before
                    // it is stored on the card and its model.
                    int currLevel = Result.correctCardLevel(currentCard.getCurrentLevel() + 1);
                    currentCard.setCurrentLevel(currLevel);
                    currentCard.getCardModel().setCardLevelAsOwned(currentCard.getCurrentLevel());
                    Realm realm = null;
                    // The finally block runs even if the sound, database reload or history delete
                    // throws, Errors included. So the front texture is still recomposed and the
                    // spin can end.
                    try {
                        // Play the sound effect for the card upgrading
                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_UPGRADE_CARD);

                        // Reload the card model from the local database
                        realm = LocalDBHelper.getRealmInstance();

                        // Reads the card model again through the Realm instance opened just above.
                        // That instance is closed in finally only if it was obtained.
                        currentCard.setCardModel(new CardModel(
                                LDBCardModel.getCardModelUsingId(currentCard.getCardModelId(), realm),
                                realm));

                        // Empty the card history
                        LDBCardHistory.deleteCardHistory(currentCard.getId(), realm);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Compose the new textures for the new level
                        changeFrontTextureToIndex(getCurrentlySelectedCardIndex());
                        currentCard.setCardHistoryItems(new ArrayList<>(0));
                        if (realm != null) {
                            realm.close();
                        }
                    }
                }

                @Override
                public void upgradeFailed() {
                    // Failure does not recompose the front texture, so the spin is stopped here
                    // directly.
                    stopIndefiniteRotationAndZoomIn();

                    // Toasts need a looper thread, so the toast is posted to the UI thread.
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    EngineGlobals.iApplicationContext,
                                    EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_failed_upgrade_card_error),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
                }
            });
            request.sendUpgradeCardRequest(currentCard.getId(), 1);

            // Zoom the card in to the required level
            zPosBeforeUpgrade = getLayoutParameters().iSecondaryOnScreenZ;
            // The card moves 8 z units from where it started, e.g. from -10 to -18.
            // zPosBeforeUpgrade is kept so that state 1 can return to it.
            zoomTarget = zPosBeforeUpgrade - upgradeZPositionOffset;
            zoomInAnimation.calculateTranslationSpeed(zPosBeforeUpgrade, zoomTarget);
            // Switches to back index 0 and removes the level text view before the spin, so a later
            // setCardBackLevelNumber(true) builds a new view showing the new level.
            changeBackTexture(0);
            setCardBackLevelNumber(false);
            // isUpgrading() is true from here on, and touches stay off until setUpgrading(false)
            // runs after the return animation.
            currentAnimationState = UPGRADE_ANIMATION_ZOOMING_OUT;

            // Disable touches whilst the card is upgrading
            VtApp.allowAllTouches(false);
        }
    }

    public void rotateCard(int numOfRotations) {
        // Sets how many full turns state 1 makes before it can finish. It starts nothing, and the
        // value is kept for later upgrades.
        this.numOfRotations = numOfRotations;
    }

    @Override
    protected void setCardLevelTextViewVisibility(final int visibility) {
        super.setCardLevelTextViewVisibility(visibility);

        if (levelsExist && cardBackLevelNumber != null) {
            // Set the visibility of the card level text view
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        cardBackLevelNumber.setVisibility(visibility);
                    }
                    catch (NullPointerException e) {
                        // The view may already have been removed by the time this runs.
                    }
                }
            });
        }
    }

    /**
     * Rotates the card and returns true once the set number of rotations has completed.
     */
    private boolean rotateCardForSpecificNumber() {
        // Rotate by the time delta
        iFlipAngle += (rotationSpeed * EngineGlobals.deltaTime);
        // Example: at rotationSpeed 0.3 per unit of deltaTime, a full turn takes 1200 units.
        if (iFlipAngle >= 360) {
            iFlipAngle -= 360;
            currentNumOfRotations ++;
        }

        boolean rotationCompleted = false;
        if (currentNumOfRotations >= numOfRotations) {
            // Reset so the card doesn't show a random part of the rotation when it zooms in again.
            iFlipAngle = 0;
            currentNumOfRotations = 0;

            rotationCompleted = true;
        }
        return rotationCompleted;
    }

    /**
     * Used in states 2 and 3. It wraps the angle but never counts turns, so currentNumOfRotations
     * stays unchanged while spinning.
     */
    private void rotateIndefinitely() {
        // Rotate by the time delta
        iFlipAngle += (rotationSpeed * EngineGlobals.deltaTime);
        if (iFlipAngle >= 360) {
            iFlipAngle -= 360;
        }
    }

    /**
     * This will force the card to stop rotating indefinitely and zoom in the card. It will complete
     * the rotation with a single rotation to put it back to the front position.
     */
    private void stopIndefiniteRotationAndZoomIn() {
        zoomTarget = zPosBeforeUpgrade;
        float currentZPos = getZ();
        zoomOutAnimation.calculateTranslationSpeed(currentZPos, zoomTarget);
        // After each wrap rotateIndefinitely leaves iFlipAngle below 360, so this normally asks
        // for one more full turn. The card keeps turning until the angle next passes 360, then
        // rotateCardForSpecificNumber snaps it to 0, the front.
        if (360 - iFlipAngle > 0) {
            rotateCard(1);
        }
        currentAnimationState = UPGRADE_ANIMATION_ZOOMING_IN;
    }

    @Override
    public void draw() {
        super.draw();

        switch (currentAnimationState) {
            case (UPGRADE_ANIMATION_ZOOMING_IN) : {
                // Update the z position of the card
                iZ = zoomOutAnimation.doTranslation(iZ, zoomTarget);

                // Update the rotation of the card
                boolean finishedRotations = rotateCardForSpecificNumber();

                // When the card has rotated and has zoomed in... Allow the user to touch again and
                // refresh the card levels background
                if (finishedRotations && zoomOutAnimation.isMovementComplete()) {
                    // The state is reset before setUpgrading and the event, so isUpgrading()
                    // already reports false to anything reacting to them. setUpgrading(false) also
                    // turns touches back on.
                    currentAnimationState = UPGRADE_ANIMATION_NOT_STARTED;
                    setUpgrading(false);
                    fireCardUpgradedEvent();

                    WhiteLabelScene currentWLScene = (WhiteLabelScene) SceneManager.getCurrentScene();
                    if (currentWLScene instanceof FlippableCardScene) {
                        CardGroupCloud cardGroup = ((FlippableCardScene) currentWLScene).getCardGroup();
                        if (cardGroup instanceof CardGroupCollection) {
                            ((CardGroupCollection) cardGroup).setiFlippedToBack(false);
                        }
                    }
                }
                break;
            }
            case (UPGRADE_ANIMATION_ROTATING) : {
                rotateIndefinitely();
                break;
            }
            // This is the last case, so no break follows. A case added below it would need one
            // here.
            case (UPGRADE_ANIMATION_ZOOMING_OUT) : {
                // Continue rotating the card
                rotateIndefinitely();

                // Update the current zoom position of the card
                if (!zoomInAnimation.isMovementComplete()) {
                    iZ = zoomInAnimation.doTranslation(iZ, zoomTarget);
                } else {
                    // Spinning continues in state 2 until stopIndefiniteRotationAndZoomIn is
                    // called.
                    currentAnimationState = UPGRADE_ANIMATION_ROTATING;
                }
            }
        }
    }

    @Override
    public void setZoom(EngineEnums.EZoomDirection aDirection, float aMultiplier) {
        // Don't allow the card to change zoom level while the animation is happening
        if (!isUpgrading()) {
            super.setZoom(aDirection, aMultiplier);
        }
    }

    @Override
    public void setUpgrading(boolean isUpgrading) {
        super.setUpgrading(isUpgrading);

        // Allow touches again if the upgrade has finished
        if (!isUpgrading) {
            VtApp.allowAllTouches(true);
        }
    }

    @Override
    public void flipToFront() {
        // Ignore while the card is upgrading
        if (!isUpgrading()) {
            super.flipToFront();

            setCardBackLevelNumber(false);
        }
    }

    @Override
    protected void flipToBackFinished() {
        super.flipToBackFinished();

        // Ensure the level number is visible for a card upgradable card
        setCardBackLevelNumber(true);
    }

    @Override
    public void flipCardToBack() {
        // Ignore while the card is upgrading
        if (!isUpgrading()) {
            super.flipCardToBack();
        }
    }

    @Override
    public void setZoomToCentre(EngineEnums.EZoomDirection aDirection) {
        // Ensure the card isn't upgrading before zooming it.
        if (!isUpgrading()) {
            super.setZoomToCentre(aDirection);

            if (aDirection.equals(EngineEnums.EZoomDirection.EOut)) {
                // Get the main layout from the app.
                VtApp wlApplication = (VtApp)EngineGlobals.iRootActivity.getApplication();
                RelativeLayout mainLayout = (RelativeLayout) wlApplication.getMainLayout();
            }
        }
    }

    @Override
    protected void cardFrontTextureComposed(int aCardIndex) {
        super.cardFrontTextureComposed(aCardIndex);

        // When the front texture has been switched, stop the card rotating.
        if (isUpgrading()) {
            // On success nothing else here calls stopIndefiniteRotationAndZoomIn, so the state 2
            // spin ends only when a front texture is reported composed while isUpgrading() holds.
            // upgradeFailed calls it directly instead.
            stopIndefiniteRotationAndZoomIn();
        }
    }

    public void fireCardUpgradedEvent() {
        SceneManager.notifyEvent(new Event(Event.EEvent.ECardUpgradeFinished, null));
    }

    @Override
    public boolean upgradeButtonPressed(int aXPosPixels, int aYPosPixels, boolean error) {
        boolean buttonPressed = true;
        // Not pressed while the card is animating or before zoomedCardPositions exists.
        if (iIsAnimating || zoomedCardPositions == null) {
            buttonPressed = false;
        } else {
            // Get the name of the template for the button
            String tempalteName;
            // When error is true, the collection's template at the displayed level is used.
            // Otherwise card_back_trade_base at level 1 is used.
            if (error == true) {
                tempalteName = cardModel.getCollection().getTemplateName();
            }
            else {
                tempalteName = "card_back_trade_base";
            }
            // Get the level according to the template set
            int level = error ? getCurrentDisplayedCardLevel() : 1;
            // Get the upgrade button element on the card
            TemplateLayer buttonLayer = TemplateManager.getInstance().getLevel(tempalteName, level).getFace(TemplateFace.ETemplateFace.EFront).getLayerByLayerName("upgrade_button");
            if (buttonLayer == null) {
                VTLog.d(TAG, "Upgrade button not available");
                buttonPressed = false;
            } else {
                // Calculate the positions in pixels according to the x and y passed in and the button in the template layer
                int[] widthAndHeight = getWidthAndHeightInPixels(getZ());
                // Template layer values are fractions of the card's pixel size at its current z.
                // Example: a margin of 100, x of 0.5 and card width of 400 give a left edge of
                // 300.
                int upgradeButtonX = zoomedCardPositions.leftMarginPx + (int) (buttonLayer.getX() * widthAndHeight[0]);
                int upgradeButtonY = zoomedCardPositions.topMarginPx + (int) (buttonLayer.getY() * widthAndHeight[1]);
                int upgradeButtonWidth = (int) (buttonLayer.getWidth() * widthAndHeight[0]);
                // Points on the edges count as inside the button.
                int upgradeButtonHeight = (int) (buttonLayer.getHeight() * widthAndHeight[1]);
                // If the x and y is within the button coordinates, then say that the button has been pressed.
                if (aXPosPixels >= upgradeButtonX && aXPosPixels <= upgradeButtonX + upgradeButtonWidth
                        && aYPosPixels >= upgradeButtonY && aYPosPixels <= upgradeButtonY + upgradeButtonHeight) {
                    VTLog.d(TAG, "Upgrade pressed");
                } else {
                    buttonPressed = false;
                }
            }
        }
        return buttonPressed;
    }

    public void setCardBackLevelNumber(boolean enable) {
        // Remove the card back level number if levels has been disabled or it's not a back base
        if (!levelsExist) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remove the card back base number
                    try {removeCardBackLevelNumberTextView();}
                    catch (NullPointerException e) {e.printStackTrace();}
                }
            });
        }
        else if (!cardBackDisplaysCardLevel()) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remove the card back base number
                    try {removeCardBackLevelNumberTextView();}
                    catch (NullPointerException e) {e.printStackTrace();}
                }
            });
        } else {
            // The level is read and the text is set only when the view is created. An existing
            // view keeps its old number until it is removed and recreated.
            if (cardBackLevelNumber == null) {
                cardBackLevelNumber = new TextView(EngineGlobals.iApplicationContext);
                Typeface typeFace = Typeface.createFromAsset(EngineGlobals.iResources.getAssets(), LEVEL_TEXTVIEW_TYPEFACE);
                cardBackLevelNumber.setTypeface(typeFace);

                // Ensure to use the previously created level for clarity
                final int level = getCurrentDisplayedCardLevel();

                // Set up the layout parameters so it appears in the correct place on the card back
                int[] widthAndHeight = getWidthAndHeightInPixels(getZ());
                // The constants are fractions of the card size. Example: a 500 x 700 px card puts
                // the box 368 px right and 654 px down from the card's corner, sized 32 x 26 px.
                int cardBackLevelNumberX = zoomedCardPositions.leftMarginPx + (int) (CARD_BACK_LEVEL_NUMBER_X_POS * widthAndHeight[0]);
                int cardBackLevelNumberY = zoomedCardPositions.topMarginPx + (int) (CARD_BACK_LEVEL_NUMBER_Y_POS * widthAndHeight[1]);
                int cardBackLevelNumberWidth = (int) (CARD_BACK_LEVEL_NUMBER_WIDTH * widthAndHeight[0]);
                int cardBackLevelNumberHeight = (int) (CARD_BACK_LEVEL_NUMBER_HEIGHT * widthAndHeight[1]);

                RelativeLayout.LayoutParams cardBackLevelNumberLP = new RelativeLayout.LayoutParams(cardBackLevelNumberWidth, cardBackLevelNumberHeight);
                cardBackLevelNumberLP.setMargins(cardBackLevelNumberX, cardBackLevelNumberY, 0, 0);
                cardBackLevelNumber.setLayoutParams(cardBackLevelNumberLP);

                // Layout params are built on the caller's thread, but adding the view to the
                // layout is posted to the UI thread.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Add the text view to the main layout view
                            RelativeLayout mainLayout = (RelativeLayout) ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout();
                            mainLayout.addView(cardBackLevelNumber);

                            // Add other content and attributes to the text view
                            cardBackLevelNumber.setTextColor(EngineGlobals.iResources.getColor(R.color.black));
                            cardBackLevelNumber.setText(String.valueOf(level));
                            cardBackLevelNumber.setGravity(Gravity.CENTER);
                            cardBackLevelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.vt_text_normal_size));
                            cardBackLevelNumber.setSingleLine();
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Make the card back base visible or not according to what the parameter states
            final boolean visible = enable;
            // Posted after the add-view runnable, so on the UI thread it runs after the view has
            // been added.
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (visible) {
                            // Shown only when a real stats back texture is set. With none, or with
                            // the placeholder, the view stays in the layout but is hidden with
                            // GONE.
                            if (backStatsTextureId != 0 && backStatsTextureId != iParameters.iPlaceholderTextureId) {
                                cardBackLevelNumber.setVisibility(View.VISIBLE);
                            } else {
                                cardBackLevelNumber.setVisibility(View.GONE);
                            }
                        } else {
                            removeCardBackLevelNumberTextView();
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
        }
    }

    /**
     * Touches views, so every caller here posts it to the UI thread. Nulling the field makes the
     * next enabled call create a fresh view.
     */
    private void removeCardBackLevelNumberTextView() throws NullPointerException {
        if (cardBackLevelNumber != null) {
            cardBackLevelNumber.setVisibility(View.INVISIBLE);
            RelativeLayout mainLayout = (RelativeLayout) ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout();
            mainLayout.removeView(cardBackLevelNumber);
            cardBackLevelNumber = null;
        }
    }

    /**
     * This will work out if the card back in it's current state displays the 'card level' item.
     * @return True if the card level is showing, false otherwise.
     */
    private boolean cardBackDisplaysCardLevel() {
        boolean cardBackDisplaysCardlevel = false;

        // Any failure, Errors included, leaves the result false, which removes the level number.
        try {
            String cardBackTemplateName;
            // currentBackSelection 0, 1 and 2 pick the stats, trades and history templates, and
            // any other value uses card_back_base. The layer is always looked up at template level
            // 1.
            switch (currentBackSelection) {
                case (0): {
                    cardBackTemplateName = TradingCardHelper.getCardStatsTemplateLevel(cardModel, "card_back_base").getTemplateName();
                    break;
                }
                case (1) : {
                    cardBackTemplateName = TradingCardHelper.getCardTradesTemplateLevel(cardModel, "card_back_base").getTemplateName();
                    break;
                }
                case (2) : {
                    cardBackTemplateName = TradingCardHelper.getCardHistoryTemplateLevel(cardModel, "card_back_base").getTemplateName();
                    break;
                }
                default :
                    cardBackTemplateName = "card_back_base";
                    break;
            }

            // Get the level according to the template set
            TemplateLayer cardLevelLayer = TemplateManager.getInstance().getLevel(cardBackTemplateName, 1).getFace(TemplateFace.ETemplateFace.EFront).getLayerByHandleName("card_level");
            cardBackDisplaysCardlevel = cardLevelLayer != null ? true : false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            // Other errors are ignored
        }

        return cardBackDisplaysCardlevel;
    }

    @Override
    public boolean isUpgrading() {
        // Derived from the animation state, so it is true from upgradeCard until the return
        // animation finishes, on failure too. Zoom, flips and zoom-to-centre are ignored during
        // that time.
        return currentAnimationState != UPGRADE_ANIMATION_NOT_STARTED;
    }
}
