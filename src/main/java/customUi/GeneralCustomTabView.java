/*
 * A tab item view that inflates one shared layout holding an icon and a label, and sets them up in
 * one of two modes. The first constructor stores a pair of selected and unselected drawables and
 * shows the unselected one. The second shows a loading placeholder and hands the icon view to
 * AvatarHelper along with the avatar URL. In the avatar mode both drawable ids stay zero, so
 * setSelected changes only the label color.
 */
package customUi;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helpers.AvatarHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralCustomTabView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;


    /**
     * Zero means "no drawable to swap". The avatar constructor never assigns these, so they keep
     * that default there.
     */
    private int selectedIconResId;
    private int unselectedIconResId;

    public GeneralCustomTabView(Context context, int selectedIconResId, int unselectedIconResId, String label) {
        super(context);
        this.selectedIconResId = selectedIconResId;
        this.unselectedIconResId = unselectedIconResId;

        View inflatedLayout = inflate(context, R.layout.layout_general_tablayout_custom_item, this);
        iconView = (ImageView) inflatedLayout.findViewById(R.id.general_custom_tab_iv);
        titleView = (TextView) inflatedLayout.findViewById(R.id.general_custom_tab_tv);

        iconView.setImageResource(unselectedIconResId);
        titleView.setText(label);
        // Only this constructor tags the view with its label. Avatar tabs carry no tag.
        this.setTag(label);

    }

    public GeneralCustomTabView(Context context,  String label, String avatarURL) {
        super(context);

        View inflatedLayout = inflate(context, R.layout.layout_general_tablayout_custom_item, this);
        iconView = (ImageView) inflatedLayout.findViewById(R.id.general_custom_tab_iv);
        titleView = (TextView) inflatedLayout.findViewById(R.id.general_custom_tab_tv);

        iconView.setImageResource(R.drawable.loading_avatar);
        titleView.setText(label);
        // The loading_avatar placeholder is set first, so the icon is never empty before this
        // call. AvatarHelper receives iconView together with avatarURL and a null first argument.
        AvatarHelper.getAvatarFromFirebase(null, context, avatarURL, iconView);

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // This is skipped when the id is zero, so an avatar tab keeps whatever image it
            // currently shows.
            if(selectedIconResId != 0) {
                iconView.setImageResource(selectedIconResId);
            }
            titleView.setTextColor(Color.WHITE);
        } else {
            if(unselectedIconResId != 0) {
                iconView.setImageResource(unselectedIconResId);
            }
            // The label is white when selected and uses bottom_tab_text_unselected_color
            // otherwise, whichever constructor built the tab.
            titleView.setTextColor(this.getContext().getResources().getColor(R.color.bottom_tab_text_unselected_color));
        }
    }


}
