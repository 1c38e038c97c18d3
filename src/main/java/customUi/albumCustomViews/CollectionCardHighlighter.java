/*
 * A card overlay whose views are inflated into the given parent view rather than into itself. It
 * keeps references to the wrapper, the stripe and the card control buttons found there. A tap on
 * the wrapper asks the hosting context to discard the card, but only if that context implements
 * OnCardInteractListener. The public fields are left for callers to fill in and read.
 */
package customUi.albumCustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import callbacks.OnCardInteractListener;

import customUi.CardDetailUI;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class CollectionCardHighlighter extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CollectionCardHighlighter.class.getSimpleName();

    public String cardId;

    public Context context;
    public RelativeLayout wrapper;
    public LinearLayout stripe;
    public CardControlButtonsUI controlButtons;
    public CardDetailUI cardDetail;
    public boolean attached;
    public int[] indexes;
    public int[] counts;
    public int position;

    private ViewGroup parentView;

    public CollectionCardHighlighter(Context context, ViewGroup parentView, boolean attached) {
        super(context);

        this.context = context;
        this.parentView = parentView;
        this.attached = attached;

        // With a non-null root, inflate attaches the layout to parentView and returns parentView,
        // so the lookups below search parentView's children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_collection_card_highlighter, parentView);
        controlButtons = v.findViewById(R.id.collection_card_highlighter_bt_group);
        wrapper = v.findViewById(R.id.collection_card_highlighter_wrapper);
        stripe = v.findViewById(R.id.collection_card_highlighter_stripe);

        wrapper.setOnClickListener(this);
        // Stripe taps match no branch in onClick, so they end there without any action.
        stripe.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == wrapper.getId()) {
            if (context instanceof OnCardInteractListener) {
                ((OnCardInteractListener) context).onCardDiscard(wrapper);
            }
        }
    }
}
