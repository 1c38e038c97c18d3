/*
 * Builds a Toast with a custom layout holding text and an optional left image, using the
 * application context, and shows it when show is called.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class VtToast {

    private Toast toast;


    /**
     * duration goes straight to Toast.setDuration, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public VtToast(String text, boolean showLeftImage, int duration) {
        toast = new Toast(EngineGlobals.iApplicationContext);

        LayoutInflater inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the Toast holds the view itself once setView is called.
        View layout = inflater.inflate(R.layout.vt_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.text_view);
        textView.setText(text);

        ImageView rowLeftImage = (ImageView) layout.findViewById(R.id.row_left_image);
        if(showLeftImage){
            rowLeftImage.setVisibility(View.VISIBLE);
        } else{
            // GONE rather than INVISIBLE, so a hidden image takes up no space next to the text.
            rowLeftImage.setVisibility(View.GONE);
        }

        toast.setView(layout);
        toast.setDuration(duration);
    }

    public void show(){
        toast.show();
    }
}
