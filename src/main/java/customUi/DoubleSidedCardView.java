/*
 * Holds a two-faced card made of a front and a back VTCardView, plus an overlay for cards the user
 * does not own. ButterKnife binds the views after inflation, and the back starts hidden, which
 * CardAnimationListener checks when a flip ends. Callers either record a model id and template
 * data with setData or bindCard, or call loadCard to start a StartTemplateLoaderTask that fills
 * both faces. CardAnimationListener reads cardModelId and templateCallback.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import asyncTasks.StartTemplateLoaderTask;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;

import http.TemplateLoaderDataStructures;

import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class DoubleSidedCardView extends RelativeLayout {

    @BindView(R.id.test_card_comp_view)
    public VTCardView vtCardViewFront;

    @BindView(R.id.test_card_comp_view_back)
    public VTCardView vtCardViewBack;

    @BindView(R.id.not_owned_overlay)
    NotOwnedOverlayView notOwnedOverlayView;

    @BindView(R.id.root_layout)
    public FrameLayout rootlayout;

    public String cardModelId;
    TemplateLoaderDataStructures templateData;
    /**
     * Assigned by other code and used by CardAnimationListener to load the model once the back is
     * showing; may be null.
     */
    public TemplateLoaderDataStructures templateCallback;

    private StartTemplateLoaderTask loaderTask;

    public DoubleSidedCardView(Context context) {
        super(context);
        initViews(context);
    }

    public DoubleSidedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DoubleSidedCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout and returns this view, so ButterKnife
        // binds the fields through DoubleSidedCardView_ViewBinding.
        ButterKnife.bind(inflate(context, R.layout.double_sided_cardview, this));
        // The back starts invisible so the front shows first and the flip listener can tell the
        // faces apart.
        vtCardViewBack.setVisibility(INVISIBLE);
    }

    public void setData(String cardModelId) {
        this.cardModelId = cardModelId;
        templateData = new TemplateLoaderDataStructures(vtCardViewFront, 0, cardModelId);
        new StringBuilder("CC cardModelId: ").append(cardModelId).append(" new TemplateLoader 1st");
    }

    public final void bindCard(final String cardModelId, final RequestManager manager, final boolean requestAccessMode) {
        this.cardModelId = cardModelId;
        vtCardViewFront.setRequestManager(manager);

        vtCardViewBack.setRequestManager(manager);

        // In request-access mode the overlay is shown for this card; false and 0 are passed where
        // loadCard passes true and the collection size.
        if (requestAccessMode) {
            notOwnedOverlayView.setVisibility(View.VISIBLE);
            notOwnedOverlayView.showOverlay(cardModelId, false, 0);
        }
        templateData = new TemplateLoaderDataStructures(vtCardViewFront, 0, cardModelId);
        new StringBuilder("CC").append(" cardModelId: ").append(cardModelId).append(" new TemplateLoader 2nd ");
    }

    final void cancelLoaderTask() {
        if (loaderTask != null) {
            loaderTask.cancel(true);
            loaderTask = null;
        }
    }

    public final void loadCard(final String cardModelId, final boolean requestAccess, final int collectionSize) {
        this.cardModelId = cardModelId;

        if (requestAccess) {
            notOwnedOverlayView.setVisibility(View.VISIBLE);
            notOwnedOverlayView.showOverlay(cardModelId, true, collectionSize);
        }

        // Any earlier loader is cancelled first, so only the task for the latest card id is held
        // in loaderTask and fills the two faces.
        cancelLoaderTask();
        loaderTask = new StartTemplateLoaderTask(cardModelId, vtCardViewFront, vtCardViewBack, requestAccess);
        loaderTask.execute();
    }

    public long getRandomAnimationOffset() {
        // Returns a whole number from 0 to 299, e.g. a random 0.4567 gives floor(137.01) = 137.
        return (long) Math.floor(Math.random() * 300);
    }

    public StartTemplateLoaderTask getStartTemplateLoaderlTask() {
        return loaderTask;
    }

    public String getCardModelId() {
        return cardModelId;
    }

    public FrameLayout getRootlayout() {
        return rootlayout;
    }

    public VTCardView getVtCardViewFront() {
        return vtCardViewFront;
    }

    public VTCardView getVtCardViewBack() {
        return vtCardViewBack;
    }
}
