/*
 * Compound view that inflates a layout holding an icon and a text label. Callers can set the text,
 * icon visibility, color, typeface and a text style whose size is scaled by a stored factor. The
 * scale is applied only when setStyle runs, so setTextScale must be called before setStyle to take
 * effect.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class AppPlayerNameView extends LinearLayout
{
    private float textViewScale = 1.0f;
    private ImageView iconView;
    private TextView textView;

    public AppPlayerNameView(Context context)
    {
        super(context);
        init();
    }

    public AppPlayerNameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AppPlayerNameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.app_player_name, this);
        iconView = (ImageView)findViewById(R.id.icon);
        textView = (TextView)findViewById(R.id.text);
    }

    /**
     * The icon is hidden with GONE rather than INVISIBLE, so it gives its space back to the text.
     */
    public void setCustomView(String text, boolean iconEnabled)
    {
        textView.setText(text);
        if (iconEnabled)
        {
            iconView.setVisibility(View.VISIBLE);
        }
        else
        {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    public void setTextTypeface(Typeface typeFace)
    {
        textView.setTypeface(typeFace);
    }

    /**
     * The appearance is applied first and the size afterwards, so the dimension-based size
     * overrides any size the style sets. For example, a 20 px dimension with scale 1.5 gives 30 px
     * text.
     */
    @SuppressWarnings("deprecation")
    public void setStyle(int style)
    {
        // Set the text style .
        textView.setTextAppearance(EngineGlobals.iRootActivity, style);

        // Set the text size .
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.card_back_history_list_item_text_size) * textViewScale);
    }


    public void setTextScale(float scaleValue)
    {
        this.textViewScale = scaleValue;
    }

    public TextView getTextView() { return textView; }
}
