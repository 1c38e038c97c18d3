/*
 * Shows a terms prompt on the engine's root activity that must be answered before continuing. The
 * terms line is rendered from HTML, and cancelling or pressing the right button finishes that
 * activity. The left button does whatever listener the caller passes to setOnAgreeButtonListener.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class AcceptTermsDialog extends Dialog
{
    private Button agreeButton;

    public AcceptTermsDialog()
    {
        super(EngineGlobals.iRootActivity);
        setContentView( R.layout.dialog_accept_terms );
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside taps are ignored, but Back still cancels, which runs the listener below and
        // closes the activity.
        setCanceledOnTouchOutside(false);
        setOnCancelListener( new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                EngineGlobals.iRootActivity.finish();
            }
        } );

        TextView infoText = (TextView) findViewById( R.id.terms_condition_text );
        // Html.fromHtml turns the font tag into a colored span, so only the closing phrase shows
        // in yellow.
        infoText.setText(Html.fromHtml(
                "In playing this application, you are agreeing to our " +
                        "<font color='#FFFF00'>" +
                        "Terms and Conditions." +
                        "</font>" ) );

        agreeButton = (Button) findViewById( R.id.left_button );
        Button disagreeButton = (Button) findViewById( R.id.right_button );

        disagreeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EngineGlobals.iRootActivity.finish();
            }
        } );
    }

    /**
     * Until this is called the agree button has no listener, and nothing in this class dismisses
     * the dialog on agree.
     */
    public void setOnAgreeButtonListener( View.OnClickListener onClickListener )
    {
        agreeButton.setOnClickListener( onClickListener );
    }
}
