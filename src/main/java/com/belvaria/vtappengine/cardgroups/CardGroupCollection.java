/*
 * Runs an infinite scrolling group of collection cards in which an owned card can be zoomed in,
 * flipped between front and back, and zoomed back out. Touch callbacks lead to bringCardToFront,
 * which zooms the card in and records it in iActiveObject. Later taps flip the card through
 * flipCardOut and flipCardToFront, and a touch elsewhere calls bringCardToBack. The zoom-out ends
 * in notifyZoomComplete, which clears iActiveObject and sets iInPrimaryPosition back to true.
 * Until then, scrolling, selecting and moving to another card are all ignored. Each change is
 * reported both to SceneManager.notifyEvent and to iListener.
 */
package com.belvaria.vtappengine.cardgroups;

import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.util.HashMap;

/**
 * Infinite scrolling group of collection cards. A selected card can be
 * zoomed in to the front, flipped to its back and zoomed out again.
 */
public class CardGroupCollection extends CardGroupInfiniteScroll implements BaseDrawableObject.BaseDrawableObjectListener {

    public static final String TAG = CardGroupCollection.class.getSimpleName();

    // The z order of the first card
    protected int firstZOrderLevel = 50;

    // The flipped to back state of the active card
    private boolean iFlippedToBack = false;

    /**
     * Override to add extra textures
     *
     * @param card_group_parameters
     * @return
     */
    @Override
    protected BaseLayoutParameters getCardsBaseLayoutParameters(CardGroupParameters card_group_parameters) {
        // The base parameters are extended with the back-face and placeholder textures, which the
        // base group does not copy over.
        BaseLayoutParameters layout_params = super.getCardsBaseLayoutParameters(card_group_parameters);
        layout_params.iBackStatsTextureId   = card_group_parameters.iBackStatsTextureId;
        layout_params.iBackTradesTextureId  = card_group_parameters.iBackTradesTextureId;
        layout_params.iBackHistoryTextureId = card_group_parameters.iBackHistoryTextureId;
        layout_params.iPlaceholderTextureId = card_group_parameters.iPlaceholderTextureId;
        return layout_params;
    }

    @Override
    protected void setSecondaryPosition(BaseDrawableObject obj) {
        super.setSecondaryPosition(obj);

        // Only trading cards get the zoomed layout; any other object keeps the position set by the
        // base class.
        if(obj instanceof TradingCardDrawableObject) {

            TradingCardDrawableObject card = (TradingCardDrawableObject) obj;

            // Set to top of screen
            float width = obj.getiWidth();
            float height = obj.getiHeight();

            float aspect = width / height;

            float card_zoom = card.getZoomedCardSize();
            float card_top_margin = card.getZoomedCardTopMarginPercentage();
            float card_height = card.getZoomedCardBottomLayoutHeightPercentage();

            Log.d(TAG, "Margin " + card_top_margin + " , height perc " + card_height);

            // The zoomed height is a fraction of the screen minus both bars. For example, with a
            // 1920 screen, zoom 0.8 and 100 px bars: 1536 - 200 = 1336, and aspect 0.7 gives a
            // width of 935.
            float fHeight = EngineGlobals.iScreenHeight * card_zoom;
            int iHeight = (int) fHeight;
            iHeight -= EngineGlobals.topBottomBarsHeight * 2;
            int iWidth = (int) (iHeight * aspect);

            // The width is clamped to the screen while keeping the aspect ratio. With aspect 1.0
            // and a height of 1336: the overflow is 256, so both sides shrink by 256 to 1080.
            if(iWidth > EngineGlobals.iScreenWidth) {
                float new_width = iWidth - EngineGlobals.iScreenWidth;
                float new_height = (1 / aspect) * new_width;

                iWidth = (int) (iWidth - new_width);
                iHeight = (int) (iHeight - new_height);
            }

            // Centres the card horizontally; with a 1080 screen and width 935 this gives 540 - 467
            // = 73 (integer halving).
            int iScreenX = (int) ((EngineGlobals.iScreenWidth / 2.0f) - (iWidth / 2));
            int iScreenY = getScreenTopMargin() + ((int)(EngineGlobals.iScreenHeight * 0.01f));

            // This first call fills iSecondaryOnScreenX/Y, which the GL size calculation below
            // reads.
            card.setSecondaryPositionFromScreenCoordinates(iScreenX,iScreenY);

            float new_x = iWidth + iScreenX;
            float new_y = iHeight + iScreenY;

            // The bottom-right screen corner is converted to GL world space at the zoomed Z. Its
            // distance from the secondary origin gives the target size in world units.
            float[] gl_world_coordinates = GLESHelper.convertScreenToGLWorldCoordinatesForOldGL((int) new_x, (int) new_y, card.getLayoutParameters().iSecondaryOnScreenZ);

            float gl_new_width = card.getLayoutParameters().iSecondaryOnScreenX - gl_world_coordinates[0];
            float gl_new_height = card.getLayoutParameters().iSecondaryOnScreenY - (gl_world_coordinates[1] - card.getiHeight());

            gl_new_height = Math.abs(gl_new_height);

            float width_norm = Math.abs(gl_new_width /card.getiWidth());
            float height_norm = Math.abs(gl_new_height /card.getiHeight());

            // The smaller of the two ratios is used so that the scaled card fits both the target
            // width and the target height.
            if(width_norm < height_norm) {
                card.setScale(width_norm);
            }
            else {
                card.setScale(height_norm);
            }

            // The position is set again after setScale has changed the card's scale.
            card.setSecondaryPositionFromScreenCoordinates(iScreenX,iScreenY);
        }

    }

    /**
     * Clears all the cards
     */
    @Override protected void clearCards() {
        super.clearCards();
        // Layers and the z counter are reset so that re-added cards start again from
        // firstZOrderLevel.
        iLayers.clear();
        iCurrentLayer = 0;
        iZOrder = getFirstZOrderPos();
    }

    @Override
    public void resetCardGroup() {
        // The card is turned back to its front before the group returns, so it is never left
        // showing its back.
        if(iFlippedToBack)
            flipCardToFront();
        goToPrimaryPosition();
    }

    /**
     * Gets the first z-order position this is a leaf class in
     * the display which we don't care about the other cards so
     * it starts at firstZOrderLevel
     */
    @Override protected int getFirstZOrderPos() {
        return firstZOrderLevel;
    }

    // Scrolling is ignored while a card is zoomed in
    @Override protected void scrollEvent(Event p_event) {
        // While a card is zoomed in (iActiveObject set), scroll events are dropped.
        if(iActiveObject != null) {
            return;
        }
        else {
            super.scrollEvent(p_event);
        }
    }

    // Brings an owned card to the front when no card is active and the group is not scrolling
    @Override protected void cardSelected(BaseDrawableObject p_object) {
        try
        {
            Log.d(TAG,"Active object " + (iActiveObject == null) + " BDO " + (p_object != null));
            // Selection is ignored while another card is active or the group is scrolling, and
            // cards that are not owned are never zoomed. Any exception is printed and swallowed.
            if (iActiveObject == null && !scrolling) {

                boolean owned = TradingCardDrawableObject.cardOwned(p_object);

                if(owned) bringCardToFront(p_object);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void otherObjectTouched(BaseObject nearestObject) {

        super.otherObjectTouched(nearestObject);

        // Touching anything other than the zoomed card zooms it back out.
        if(iActiveObject != null) {
            bringCardToBack();
        }
    }

    @Override
    protected void activeObjectTouched() {
        super.activeObjectTouched();

        // The upgrade button is tested first, with a flag saying whether the front is showing. If
        // neither case matches, as when the back is showing and the button is missed, the touch
        // does nothing here.
        if(iActiveObject instanceof TradingCardDrawableObject
                && ((TradingCardDrawableObject) iActiveObject).upgradeButtonPressed((int) SceneManager.nearestObjectScreenTouchCoordinates[0]
                    ,(int) SceneManager.nearestObjectScreenTouchCoordinates[1]
                    ,!iFlippedToBack)) {
            SceneManager.notifyEvent(new Event(Event.EEvent.ECardUpgradePressed,null));
        }
        else if(!iFlippedToBack) {
            flipCardOut();
        }
    }

    /**
     * Only moves to the selected card on touch release
     * while no card is zoomed in
     *
     * @param obj
     */
    @Override protected void moveToSelectedCard(BaseDrawableObject obj) {

        // Moving to a card is skipped while another card is zoomed in.
        if(iActiveObject == null) {
            super.moveToSelectedCard(obj);
        }
    }

    /**
     * Zooms a card in to the front and fires an event
     * with the card's index, id and card id
     */
    public void bringCardToFront(BaseDrawableObject p_object) {
        try
        {
            // Automatic alpha is switched off while the card is zoomed. notifyZoomComplete
            // switches it on again after the zoom-out.
            if(p_object instanceof TradingCardDrawableObject) {
                ((TradingCardDrawableObject) p_object).setAutoCardAlpha(false);

                ((TradingCardDrawableObject) p_object).setIsCardZoomedIn(true);
            }

            Log.d(TAG,"Bringing card to front");
            // Setting iActiveObject here is what blocks scrolling and further selection until the
            // zoom-out completes.
            iActiveObject = p_object;

            p_object.setZoomToCentre(EngineEnums.EZoomDirection.EIn);

            // Set the in zoom state as not complete, once its
            //  finished the listener will call the notifyZoomComplete
            iInPrimaryPosition = false;

            HashMap<String,String> myHashMap = new HashMap<>();
            myHashMap.put("INDEX", String.valueOf(iActiveObject.getLayoutParameters().iIndex));
            myHashMap.put("ID", String.valueOf(iActiveObject.getLayoutParameters().iId));
            myHashMap.put("CARD_ID", String.valueOf(iActiveObject.getLayoutParameters().iCardId));

            // The event carries the card's index, id and card id as strings, read from its layout
            // parameters.
            HashMap<String,Object> event_params = new HashMap<>();
            event_params.put("INDEX", String.valueOf(iActiveObject.getLayoutParameters().iIndex));
            event_params.put("ID", String.valueOf(iActiveObject.getLayoutParameters().iId));
            event_params.put("CARD_ID", String.valueOf(iActiveObject.getLayoutParameters().iCardId));
            fireBringCardToFrontEvent(event_params);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Zooms the active card back out into the group
	 */
    public void bringCardToBack() {
        // Does nothing if no card is active or the group is already in its primary position.
        // Repeated touches therefore start only one zoom-out.
        if(!iInPrimaryPosition && iActiveObject != null) {
            if(iListener != null) {
                CardGroupEvent state = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTransitionStarted,null);
                iListener.notifyCardGroupEvent(state);
            }

            iActiveObject.setZoomToCentre(EngineEnums.EZoomDirection.EOut);

            // The zoom-out event also resets a flipped card to its front.
            fireCardWasBroughtToBackEvent();
        }
    }

    public void cardTapInZoomEvent() {
        // A tap toggles between the back and front faces.
        if(!iFlippedToBack) {
            flipCardOut();
        }
        else {
            flipCardToFront();
        }
    }

    public void flipCardOut() {
        // Flipping is refused until the zoom-in animation has finished.
        if(iActiveObject == null || !iActiveObject.isiZoomComplete()) return;

        // The start event is sent before the flip here. flipCardToFront sends its event after the
        // flip and after the listener call.
        fireCardStartedFlippingEventToBack();
        iActiveObject.flipCardToBack(); // Updates the user interaction state for the new texture
        iFlippedToBack = true;
        CardGroupEvent state = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardDisplayingBack,null);
        if(iListener != null) iListener.notifyCardGroupEvent(state);
    }

    public void flipCardToFront() {
        if(iActiveObject == null) return;

        iActiveObject.flipToFront(); // Updates the user interaction state for the new texture
        iFlippedToBack = false;
        CardGroupEvent state = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardDisplayingFront,null);
        if(iListener != null) iListener.notifyCardGroupEvent(state);

        fireCardStartedFlippingEventToFront();
    }

    public void fireBringCardToFrontEvent(HashMap<String, Object> p_params) {
        Event event = new Event(Event.EEvent.ECollectionsCardIsBeingBroughtToFront,p_params);
        SceneManager.notifyEvent(event);
    }

    public void fireCardWasBroughtToBackEvent() {
        Event event = new Event(Event.EEvent.ECollectionsCardStartZoomOut,null);
        SceneManager.notifyEvent(event);

        // Reached from bringCardToBack after iActiveObject has been checked for null. The face and
        // the flag are reset together so the next zoom-in starts on the front.
        if(iFlippedToBack) {
            iActiveObject.flipToFront();
            iFlippedToBack = false;
        }
    }

    public void fireCardStartedFlippingEventToBack() {
        Event event = new Event(Event.EEvent.ECollectionsCardStartFlippingToCardBack,null);
        SceneManager.notifyEvent(event);
    }

    public void fireCardStartedFlippingEventToFront() {
        Event event = new Event(Event.EEvent.ECollectionsCardStartFlippingToCardFront,null);
        SceneManager.notifyEvent(event);
    }

	@Override
	public void notifyZoomComplete(BaseDrawableObject p_object, EngineEnums.EZoomDirection p_zoom_direction) {
		super.notifyZoomComplete(p_object, p_zoom_direction);

		// Only a finished zoom-out of a trading card while a card is active ends the zoom cycle.
		// Zoom-in completions are left to the base class.
		if(p_zoom_direction == EngineEnums.EZoomDirection.EOut && p_object != null
                && p_object instanceof TradingCardDrawableObject && iActiveObject != null) {
            ((TradingCardDrawableObject) p_object).setAutoCardAlpha(true);
			Event event = new Event(Event.EEvent.ECollectionsCardFinishedZoomOut,null);
			SceneManager.notifyEvent(event);
            // The z order is restored before the reference is dropped, since afterwards the card
            // can no longer be reached through iActiveObject.
            iActiveObject.restoreZOrder();
			iActiveObject = null;
			// Setting the primary position again re-enables bringCardToBack's guard for the next
			// cycle.
			iInPrimaryPosition = true;
		}
	}

    public boolean isiFlippedToBack() {
        return iFlippedToBack;
    }

    /**
     * Sets only the flag; the card's displayed face is not changed.
     */
    public void setiFlippedToBack(boolean iFlippedToBack) {
        this.iFlippedToBack = iFlippedToBack;
    }
}
