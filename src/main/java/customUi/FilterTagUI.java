/*
 * Removable filter chip whose label comes from an XML attribute; its close icon hides the chip and
 * reports it to a cancel listener.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.OnFilterTagCancelListener;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FilterTagUI extends LinearLayout implements View.OnClickListener  {

    private TextView textView;
    private ImageView closeIcon;

    /**
     * Set through setOnFilterTagCancelListener; may stay null.
     */
    private OnFilterTagCancelListener cancelListener;

    public FilterTagUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FilterTagUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        View rootView = inflate(context, R.layout.layout_filter_tag, this);
        textView = (TextView) rootView.findViewById(R.id.filter_tag_tv);
        closeIcon = (ImageView) rootView.findViewById(R.id.filter_tag_close_bt_iv);
        closeIcon.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterTagUI);
        try {
            String text = a.getString(R.styleable.FilterTagUI_filterTagText);
            textView.setText(text);
        } finally {
            a.recycle();
        }
    }

    public void setOnFilterTagCancelListener (OnFilterTagCancelListener l){
        cancelListener = l;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap on the close icon does nothing, not even hiding the chip. The
        // chip hides itself before the listener is called, so the listener receives it already
        // GONE.
        if(v.getId() == closeIcon.getId()){
            if(cancelListener != null){
                setVisibility(GONE);
                cancelListener.onFilterTagCancel(this);
            }
        }
    }
}
