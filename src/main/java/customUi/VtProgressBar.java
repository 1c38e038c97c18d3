/*
 * Inflates a progress layout and shows or hides its inner container rather than this view itself,
 * so this view's own visibility is left alone. All three constructors run the same setup.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class VtProgressBar extends LinearLayout {
    private LinearLayout container;

    public VtProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public VtProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VtProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.vt_progress_bar, this);
        container = (LinearLayout) findViewById(R.id.progress_bar_container);
    }

    public final void show() {
        container.setVisibility(VISIBLE);
    }

    public final void hide() {
        container.setVisibility(GONE);
    }

    /**
     * Callback with a single onCancel method, for code that reacts to the progress display being
     * cancelled.
     */
    public interface OnProgressBarCancelled {
        void onCancel();
    }
}
