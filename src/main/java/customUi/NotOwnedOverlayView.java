/*
 * Shows an overlay on a card: the card's name, its ccid after a "#", and a team logo loaded with
 * Glide, all read from DataHolderSingleton's cardModelsById by card key. Every constructor
 * inflates not_owned_overlay into this view and caches its three child views, which showOverlay
 * then fills. showOverlay can be called again for another key; each call sets the background, both
 * texts and the image, and stores the key, the owned flag and the card height in fields.
 */
package customUi;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import data.DataHolderSingleton;

import me.grantland.widget.AutofitTextView;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class NotOwnedOverlayView extends PercentRelativeLayout {
    private static final String TAG = NotOwnedOverlayView.class.getSimpleName();
    private PercentRelativeLayout overlayLayout;
    private ImageView collectionPictureView;
    private AutofitTextView playerNameView;
    private AutofitTextView ccidView;
    private String cardKey;
    /**
     * Stored by showOverlay; decides which height getViewHeight derives its value from.
     */
    private boolean ownedCollection;
    private int cardHeight;

    public NotOwnedOverlayView(Context context) {
        super(context);
        initViews(context);
    }

    public NotOwnedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NotOwnedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this view passed as root, inflate attaches the layout and returns the root itself,
        // so overlayLayout refers to this view and the lookups below search the inflated children.
        overlayLayout = (PercentRelativeLayout) inflate(context, R.layout.not_owned_overlay, this);
        collectionPictureView = (ImageView) overlayLayout.findViewById(R.id.collection_picture_iv);
        playerNameView = (AutofitTextView) overlayLayout.findViewById(R.id.player_name_overlay_tv);
        ccidView = (AutofitTextView) overlayLayout.findViewById(R.id.overlay_ccid_tv);
    }

    /**
     * Background and text sizing follow ownedCollection. If cardKey has no entry in
     * cardModelsById, the texts are cleared and Glide receives a null URL.
     */
    public final void showOverlay(String cardKey, boolean ownedCollection, int cardHeight) {
        if (ownedCollection)
            overlayLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.need_overlay_collection));
        else
            overlayLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.need_overlay));

        this.ownedCollection = ownedCollection;
        this.cardHeight = cardHeight;

        try {
            if (ownedCollection) {
                // A RelativeLayout ABOVE rule with subject 0 removes that rule, so in an owned
                // collection the picture is no longer placed above another view.
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) collectionPictureView.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
            } else {
                // Outside an owned collection both texts are held to the small overlay size: the
                // ccid gets that size outright, while the name keeps autofitting with that size as
                // its upper limit.
                ccidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overlay_small_max_text_size));
                playerNameView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overlay_small_max_text_size));
            }
            // With no entry for cardKey, get returns null and getName throws before either text is
            // set; the catch below then clears both texts. The model is looked up twice, once on
            // each of these lines.
            playerNameView.setText(DataHolderSingleton.getInstance().cardModelsById.get(cardKey).getName());
            CM cardModel = DataHolderSingleton.getInstance().cardModelsById.get(cardKey);
            ccidView.setText("#" + cardModel.getCcid());

        } catch (NullPointerException npe) {
            // Only NullPointerException is caught here; the warning carries the key and the stack
            // trace.
            Log.w(TAG, "Overlay data missing for card key " + cardKey, npe);
            playerNameView.setText("");
            ccidView.setText("");
        }
        // Any exception in the lookup or in building the URL is swallowed, leaving imageUrl null
        // for the load below.
        String imageUrl = null;
        try {
            // The card's cid is turned into a string and used as the key for
            // GeneralUtils.getTeamLogoUrlByKey.
            imageUrl  = GeneralUtils.getTeamLogoUrlByKey(String.valueOf(DataHolderSingleton.getInstance().cardModelsById.get(cardKey).getCid()));
        } catch (Exception ex) {
            ex.toString();
        }
        Glide.with(getContext()).load(imageUrl).into(collectionPictureView);
        this.getClass().getSimpleName();
        // Stored after the view is filled, so the field holds the key of the last overlay shown.
        this.cardKey = cardKey;
    }

    private int getViewHeight() {
       // Returns 8% of either the stored card height (owned collection) or the height_card_detail
       // integer resource, rounded; e.g. cardHeight 500 gives round(40.0) = 40, and 437 gives
       // round(34.96) = 35.
       return ownedCollection ? (int) Math.round(cardHeight * 0.08) : (int) Math.round(this.getContext().getResources().getInteger(R.integer.height_card_detail) * 0.08);
    }
}
