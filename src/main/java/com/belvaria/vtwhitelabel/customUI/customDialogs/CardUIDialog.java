/*
 * Base for dialogs that show one card image between two text lines. Subclasses supply the texts
 * and the card model, and show fills the views from them each time the dialog appears. The views
 * are looked up once in the constructor from a shared layout.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.CardModel;

public abstract class CardUIDialog extends Dialog
{
    private final TextView topText;
    private final TextView bottomText;
    private final ImageView cardImage;

    public CardUIDialog()
    {
        super( EngineGlobals.iRootActivity );
        setContentView( R.layout.card_dialog_layout );
        getWindow().setBackgroundDrawableResource( android.R.color.transparent );

        topText = (TextView) findViewById( R.id.card_dialog_top_text );
        bottomText = (TextView) findViewById( R.id.card_dialog_bottom_text );
        cardImage = (ImageView) findViewById( R.id.card_dialog_image );
    }

    protected abstract int getCardModelId();
    protected abstract String getTopText();
    protected abstract String getBottomText();
    protected abstract CardModel getCardModel();

    @Override
    public void show()
    {
        // The views are filled after super.show(), so the abstract getters are called on every
        // show and can return updated values.
        super.show();

        topText.setText( getTopText() );
        bottomText.setText( getBottomText() );

        // The engine's trading-card placeholder id is passed along with the target view.
        EngineGlobals.imageLoader.displayImage( getCardModel(),
                                                1,
                                                cardImage,
                                                EngineGlobals.tradingCardPlaceholderId );

    }
}
