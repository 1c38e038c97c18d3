package customUi;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class DoubleSidedCardView_ViewBinding implements Unbinder {
    private DoubleSidedCardView target;

    public DoubleSidedCardView_ViewBinding(DoubleSidedCardView target, View source) {
        this.target = target;

        target.vtCardViewFront = Utils.a(source, R.id.test_card_comp_view, "field 'vtCardViewFront'", VTCardView.class);
        target.vtCardViewBack = Utils.a(source, R.id.test_card_comp_view_back, "field 'vtCardViewBack'", VTCardView.class);
        target.rootlayout = Utils.a(source, R.id.root_layout, "field 'rootlayout'", FrameLayout.class);
        target.notOwnedOverlayView = Utils.a(source, R.id.not_owned_overlay, "field 'notOwnedOverlayView'", NotOwnedOverlayView.class);
    }
}
