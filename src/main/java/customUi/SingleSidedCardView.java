/*
 * Wraps a single front-facing VTCardView from single_sided_card_view and fills it from a JSON
 * template. Every constructor runs init, which stores the context, inflates the layout, finds the
 * card view and sets its placeholder image. Because of this, setData can be called at any time
 * after construction.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import http.TemplateLoaderDataStructures;

import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SingleSidedCardView extends RelativeLayout {

    Context context;

    TemplateLoaderDataStructures templateLoader;
    private VTCardView vtCardViewFront;
    private FrameLayout rootLayout;

    public VTCardView getVtCardViewFront() {
        return vtCardViewFront;
    }

    public SingleSidedCardView(Context context) {
        super(context);
        init(context);
    }

    public SingleSidedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleSidedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.single_sided_card_view, this);

        vtCardViewFront = (VTCardView) findViewById(R.id.test_card_comp_view);
        // Drawable the card view uses as its player image placeholder.
        vtCardViewFront.setImgPlaceHolderId(R.drawable.add_player_image);
    }

    public void setData(String jsonString) {

        rootLayout = (FrameLayout) findViewById(R.id.root_layout);

        // Each call builds a new TemplateLoaderDataStructures from the given JSON for the front
        // card view and replaces the one kept in templateLoader.
        templateLoader = new TemplateLoaderDataStructures(vtCardViewFront, 0, jsonString);

    }
}
