/*
 * Shows card ids in a list-style view, inflating a card layout per row and hiding every status tag
 * on each bind. It remembers each CardDetailUI it has bound, tagged with its current position, so
 * getCardAt can return the view showing a given row, or null when no remembered view shows it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import customUi.CardDetailUI;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class PackCardsAdapter extends ArrayAdapter<String> {
    private ArrayList<CardDetailUI> cardViews = new ArrayList<>();

    public PackCardsAdapter(Context context) {
        // Resource id 0 because getView inflates its own layout; the adapter starts empty and is
        // filled through ArrayAdapter's add methods.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String card = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_pack, parent, false);
        }

        CardDetailUI cardView = (CardDetailUI) convertView.findViewById(R.id.card_content);
        cardView.setData(card);
        cardView.newTag.setVisibility(View.GONE);
        cardView.duplicateTag.setVisibility(View.GONE);
        cardView.lockTag.setVisibility(View.GONE);
        cardView.bucketTag.setVisibility(View.GONE);
        cardView.wishlistTag.setVisibility(View.GONE);
        cardView.bookmarkTag.setVisibility(View.GONE);

        // Each view is kept once; its tag records the row position it is currently bound to.
        cardView.setTag(R.id.card_content, position);
        if (!cardViews.contains(cardView)) {
            cardViews.add(cardView);
        }

        return convertView;
    }

    /**
     * Linear search over remembered views; recycled views are retagged, so if row 2's view is
     * reused for row 9 and no other view shows row 2, getCardAt(2) returns null.
     */
    public final CardDetailUI getCardAt(int position) {
        for (CardDetailUI view : cardViews) {
            if (Integer.valueOf(position).equals(view.getTag(R.id.card_content))) {
                return view;
            }
        }
        return null;
    }
}
