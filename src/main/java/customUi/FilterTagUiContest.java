/*
 * Shows a row of read-only position tags. The root layout is inflated once, and setTags adds one
 * tag view per string to its container.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class FilterTagUiContest extends LinearLayout {
    private static final String TAG = FilterTagUiContest.class.getSimpleName();
    /**
     * Reassigned for every added tag, so after setTags these refer to the last tag's views.
     */
    private TextView tagTextView;
    private ImageView closeIcon;
    private LinearLayout tagContainer;

    public FilterTagUiContest(Context context) {
        super(context);
        initView();
    }


    public FilterTagUiContest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterTagUiContest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //inflate the root layout
        inflate(getContext(), R.layout.layout_filter_tag_contest_root, this);
        tagContainer = (LinearLayout) findViewById(R.id.filter_tag_contest_ui_root_id);
    }

    /**
     * Tags are appended to whatever the container already holds and nothing removes earlier ones,
     * so a second call adds a second set. An empty list adds nothing.
     */
    public void setTags(ArrayList<String> mTags) {
        Log.i(TAG, "inflating view " + mTags);
        for (String tag : mTags) {
            // With a null root no layout params are generated and attachToRoot has no effect, so
            // params are built explicitly and the view is added below.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_tag_contest, null, true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(GeneralUtils.getSpacingPixels(getContext()), 0, GeneralUtils.getSpacingPixels(getContext()), 0);
            v.setLayoutParams(params);
            tagTextView = (TextView) v.findViewById(R.id.filter_tag_tv);
            // Formats the tag through the position_tag string resource; the close icon is hidden
            // so tags cannot be removed.
            tagTextView.setText(getContext().getString(R.string.position_tag, tag));
            closeIcon = (ImageView) v.findViewById(R.id.filter_tag_close_bt_iv);
            closeIcon.setVisibility(View.GONE);
            tagContainer.addView(v);
        }
    }
}
