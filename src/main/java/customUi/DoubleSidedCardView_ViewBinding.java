/*
 * Binds the four view fields of DoubleSidedCardView by id in its constructor and clears them in
 * unbind. findRequiredViewAsType fails when a view is missing or has another type, and its message
 * names the field.
 */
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

        target.vtCardViewFront = Utils.findRequiredViewAsType(source, R.id.test_card_comp_view, "field 'vtCardViewFront'", VTCardView.class);
        target.vtCardViewBack = Utils.findRequiredViewAsType(source, R.id.test_card_comp_view_back, "field 'vtCardViewBack'", VTCardView.class);
        target.rootlayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootlayout'", FrameLayout.class);
        target.notOwnedOverlayView = Utils.findRequiredViewAsType(source, R.id.not_owned_overlay, "field 'notOwnedOverlayView'", NotOwnedOverlayView.class);
    }

    @Override
    public void unbind() {
        DoubleSidedCardView target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vtCardViewFront = null;
        target.vtCardViewBack = null;
        target.rootlayout = null;
        target.notOwnedOverlayView = null;
    }
}
