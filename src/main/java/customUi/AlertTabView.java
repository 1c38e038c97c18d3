/*
 * Builds a tab view from a layout with an icon, a title and a count badge. It keeps two icon
 * resources, starts on the unselected one and swaps them as selection changes; setNewAlertNum
 * drives the badge from a plain integer.
 */
package customUi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlertTabView extends LinearLayout {
    private ImageView iconView;
    private TextView titleTv;
    private TextView alertNumTv;
    private int selectedIconRes;
    private int unselectedIconRes;

    public AlertTabView(Context context, int selIconRes, int unselIconRes, String title) {
        super(context);
        selectedIconRes = selIconRes;
        unselectedIconRes = unselIconRes;
        View v = inflate(context, R.layout.layout_alert_tab_ui, this);
        iconView = (ImageView) v.findViewById(R.id.alert_tab_ui_iv);
        titleTv = (TextView) v.findViewById(R.id.alert_tab_ui_title_tv);
        alertNumTv = (TextView) v.findViewById(R.id.alert_tab_ui_num_tv);

        iconView.setImageResource(unselIconRes);
        titleTv.setText(title);
    }

    /**
     * A count of zero or below hides the badge with GONE, so it frees its space; for example, 0
     * hides it and 4 shows "4".
     */
    public void setNewAlertNum(int num) {
        if (num <= 0) {
            alertNumTv.setVisibility(GONE);
            return;
        }

        alertNumTv.setVisibility(VISIBLE);
        alertNumTv.setText(String.valueOf(num));
    }

    /**
     * Calls the framework first so the selected state still reaches the view, then picks the
     * matching icon resource.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            iconView.setImageResource(selectedIconRes);
        } else {
            iconView.setImageResource(unselectedIconRes);
        }
    }
}
