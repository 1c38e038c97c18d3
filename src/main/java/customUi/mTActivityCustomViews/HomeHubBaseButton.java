/*
 * Builds a home hub tile whose background image, title and content text are all chosen from a
 * single "type" attribute. The constructors that take attributes run initViews. initViews inflates
 * the layout, reads the type, maps it through a switch to drawable and string resources, and then
 * pushes those into the child views. Footer texts go to up to three footer views, and each later
 * footer is written only when the one before it is set.
 */
package customUi.mTActivityCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class HomeHubBaseButton extends RelativeLayout {

    private ImageView bgImageView;
    private TextView titleTv;
    private TextView contentTv;
    private TextView footer1Tv;
    private TextView footer2Tv;
    private TextView footer3Tv;

    /**
     * Selects which tile variant to show. It is read once from the "type" attribute.
     */
    private String type;
    private int bgResId;
    private String title;
    private String content;
    private String footer1;
    private String footer2;
    private String footer3;

    public HomeHubBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public HomeHubBaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public HomeHubBaseButton(Context context) {
        super(context);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // layout itself and the lookups search its children.
        View view = inflate(context, R.layout.button_home_hub_base_item, this);
        bgImageView = (ImageView) view.findViewById(R.id.home_hub_base_button_bg_image_view);
        titleTv = (TextView) view.findViewById(R.id.home_hub_base_button_title_tv);
        contentTv = (TextView) view.findViewById(R.id.home_hub_base_button_content_tv);
        footer1Tv = (TextView) view.findViewById(R.id.home_hub_base_button_footer_tv_1);
        footer2Tv = (TextView) view.findViewById(R.id.home_hub_base_button_footer_tv_2);
        footer3Tv = (TextView) view.findViewById(R.id.home_hub_base_button_footer_tv_3);

        // from attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HomeHubBaseButton);
        try {
            // The type is read before the TypedArray is recycled in finally, and the switch below
            // uses only the saved string.
            type = a.getString(R.styleable.HomeHubBaseButton_type);
        } finally {
            a.recycle();
        }
        // determine content
        switch (type) {
            case "album":
                bgResId = R.drawable.home_hub_base_button_album_bg;
                // Each case fills bgResId, title and content together from resources, so the three
                // views below always describe the same variant.
                title = getResources().getString(R.string.home_hub_base_button_album_title);
                content = getResources().getString(R.string.home_hub_base_button_album_content);
                break;
            case "ranking":
                bgResId = R.drawable.home_hub_base_button_ranking_bg;
                title = getResources().getString(R.string.home_hub_base_button_ranking_title);
                content = getResources().getString(R.string.home_hub_base_button_ranking_content);
                break;
            case "contest":
                bgResId = R.drawable.home_hub_base_button_contest_bg;
                title = getResources().getString(R.string.home_hub_base_button_contest_title);
                content = getResources().getString(R.string.home_hub_base_button_contest_content);
                break;
            case "trade":
                bgResId = R.drawable.home_hub_base_button_trade_bg;
                title = getResources().getString(R.string.home_hub_base_button_trade_title);
                content = getResources().getString(R.string.home_hub_base_button_trade_content);
                break;
            case "friend":
                bgResId = R.drawable.home_hub_base_button_friend_bg;
                title = getResources().getString(R.string.home_hub_base_button_friend_title);
                content = getResources().getString(R.string.home_hub_base_button_friend_content);
                break;
            case "community":
                bgResId = R.drawable.home_hub_base_button_community_bg;
                title = getResources().getString(R.string.home_hub_base_button_community_title);
                content = getResources().getString(R.string.home_hub_base_button_community_content);
                break;
        }
        // set
        titleTv.setText(title);
        contentTv.setText(content);
        bgImageView.setImageResource(bgResId);
        footer1Tv.setText(footer1);
        // Footers nest: footer3 is written only when footer2 is non-null, so a third footer
        // without a second is ignored. footer1 is set unconditionally.
        if (footer2 != null) {
            footer2Tv.setText(footer2);
            if (footer3 != null) {
                footer3Tv.setText(footer3);
            }
        }
    }
}
