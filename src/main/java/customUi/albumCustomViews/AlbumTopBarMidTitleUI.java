/*
 * A title bar widget that inflates a title, a subtitle and a down arrow. Each of these can be
 * shown or hidden independently. The title-only constructor hides the subtitle at once, while the
 * two-argument one sets both texts and leaves the subtitle visible.
 */
package customUi.albumCustomViews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlbumTopBarMidTitleUI extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout textWrapper;
    private ImageView downArrow;

    public AlbumTopBarMidTitleUI(Context context, String title) {
        super(context);
        initViews(context);
        setTitle(title);
        hideSubtitle();
    }

    public AlbumTopBarMidTitleUI(Context context, String title, String subtitle) {
        super(context);
        initViews(context);
        setTitle(title).setSubtitle(subtitle);
    }

    private void initViews(Context context) {
        View v = inflate(context, R.layout.layout_album_top_bar_title_ui, this);

        titleView = v.findViewById(R.id.album_top_bar_ui_title_tv);
        subtitleView = v.findViewById(R.id.album_top_bar_ui_under_tv);
        // Searching this view gives the same result as searching v, because inflate attached the
        // layout to this and returned it.
        textWrapper = findViewById(R.id.album_top_bar_ui_text_wrapper);
        downArrow = findViewById(R.id.album_top_bar_ui_down_arrow);
    }

    public final AlbumTopBarMidTitleUI setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public final AlbumTopBarMidTitleUI setSubtitle(String subtitle) {
        // Setting a subtitle always makes it visible again, so a call to setSubtitle undoes an
        // earlier hideSubtitle.
        if (subtitleView.getVisibility() == GONE) {
            subtitleView.setVisibility(VISIBLE);
        }

        subtitleView.setText(subtitle);

        return this;
    }

    public final void hideArrow() {
        downArrow.setVisibility(GONE);
    }

    public final void showArrow() {
        downArrow.setVisibility(VISIBLE);
    }

    public final void hideSubtitle() {
        subtitleView.setVisibility(GONE);
    }

    public final void showSubtitle() {
        subtitleView.setVisibility(VISIBLE);
    }

    /**
     * Centres the title text, as for a title shown without its subtitle.
     */
    public final void centerTitle() {
        titleView.setGravity(Gravity.CENTER);
    }

    /**
     * Exposes the wrapper that holds the title and subtitle, so callers can attach their own
     * handling to it.
     */
    public LinearLayout getTextWrapper() {
        return textWrapper;
    }
}
