/*
 * A placeholder view that shows an image and a header text. Both are set from the emptyStateAsset
 * and emptyStateHeader XML attributes when the view is inflated. setAsset and setHeader replace
 * them later. The inflated root container is exposed so callers can reach it.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GenericEmptyStateUI extends LinearLayout {

    /**
     * Public so callers can reach the layout's root container directly.
     */
    public LinearLayout container;
    private ImageView assetView;
    private TextView headerView;

    public GenericEmptyStateUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        View inflatedLayout = inflate(getContext(), R.layout.layout_generic_empty_state, this);

        assetView = (ImageView) inflatedLayout.findViewById(R.id.empty_state_asset);
        headerView = (TextView) inflatedLayout.findViewById(R.id.empty_state_header);

        container = (LinearLayout) inflatedLayout.findViewById(R.id.generic_empty_state_container);

        //get attributes
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.GenericEmptyStateUI);

        try {
            // The value is 0 when the attribute is absent, and that 0 is passed to
            // setImageResource as is.
            int assetRes = attributes.getResourceId(R.styleable.GenericEmptyStateUI_emptyStateAsset, 0);
            // This is null when the attribute is absent, and it is passed to setText unchanged.
            String headerText = attributes.getString(R.styleable.GenericEmptyStateUI_emptyStateHeader);

            assetView.setImageResource(assetRes);
            headerView.setText(headerText);

        } finally {
            // The TypedArray is recycled in finally, so it is returned even if setting the views
            // throws.
            attributes.recycle();
        }

    }

    public void setAsset(int assetRes) {
        assetView.setImageResource(assetRes);
    }

    public void setHeader(String headerText) {
        headerView.setText(headerText);
    }

}
