/*
 * Provides the base RelativeLayout for native views drawn on a card back. It picks the card
 * model's colour collection and defers building children until the first global layout. It also
 * converts template fractions into RelativeLayout positions and margins. Subclasses implement
 * initChildViews; it runs after measuring, so the getWidth and getHeight used by setViewParams are
 * non-zero by then. Colour and drawable helpers read the collection's colour scheme assets and
 * branch on whether Globals.ipHelper is null, which isAppDunkOrGridiron treats as the
 * dunk/gridiron case.
 */
package com.belvaria.vtwhitelabel.customUI.collection_native;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

public abstract class CardBackNativeUI extends RelativeLayout {

    /**
     * Rookie card models take colours from their team collection; others use their own collection.
     */
    private Collection cardModelCollection;
    public CollectionCard collectionCard;
    private CardModel cardModel;

    public CardBackNativeUI(CollectionCard collectionCard, CollectionActivity collectionActivity) {
        super(collectionActivity);
        this.collectionCard = collectionCard;
        cardModel =  collectionCard.getSelectedCard().getCardModel();
        cardModelCollection = cardModel.isRookie() ? cardModel.getTeamCollection() : cardModel.getCollection();

        // Children are built in a global layout callback because setViewParams scales by this
        // view's width and height, which are zero before layout. The listener removes itself after
        // the first call, so initChildViews runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initChildViews();
                MiscUtils.removeOnGlobalLayoutListener(CardBackNativeUI.this, this);
            }
        });
    }

    /**
     * Init ui for card back
     */
    public abstract void initChildViews();

    /**
     * Uses the given layer's fractional box on the front face of the named template level
     * unchanged.
     */
    public RelativeLayout.LayoutParams setViewParams(String levelName, int layerOrdinal) {
        TemplateFace face = TemplateManager.getInstance().getLevel(levelName, 1).getFace(TemplateFace.ETemplateFace.EFront);
        TemplateLayer layer = face.getLayer(layerOrdinal);

        return setViewParams(layer.getX(), layer.getY(), layer.getWidth(), layer.getHeight());
    }

    /**
     * Places a view just below a title bar layer. It keeps the title bar's x and width, starts at
     * the title bar's bottom edge, and takes the full layer height minus the title bar height. For
     * example, title y 0.10 and height 0.05 with layer height 0.60 give y 0.15 and height 0.55.
     */
    public RelativeLayout.LayoutParams setViewParams(String levelName, int layerOrdinal, String handleName) {
        TemplateFace face = TemplateManager.getInstance().getLevel(levelName, 1).getFace(TemplateFace.ETemplateFace.EFront);
        TemplateLayer layer = face.getLayer(layerOrdinal);
        TemplateLayer layerTitleBox = face.getLayerByHandleName(handleName);
        float actualLayerY =  layerTitleBox.getY()+layerTitleBox.getHeight();
        float actualLayerHeight = layer.getHeight() - layerTitleBox.getHeight();

        return setViewParams(layerTitleBox.getX(), actualLayerY , layerTitleBox.getWidth(), actualLayerHeight);
    }

    /**
     * Inputs are fractions of this view's size, so it must run after layout. A 1000x1500 view with
     * x 0.1, y 0.2, width 0.5 and height 0.3 gives leftMargin 100, topMargin 300 and a 500x450
     * box. intValue truncates toward zero.
     */
    public RelativeLayout.LayoutParams setViewParams(float x, float y, float width, float height) {
        double canvasWidth = getWidth();
        double canvasHeight = getHeight();

        Double leftMarginTemp = canvasWidth * x;
        Double topMarginTemp = canvasHeight * y;
        Double elementWidth = width * canvasWidth;
        Double elementHeight = height * canvasHeight;

        LayoutParams params = new LayoutParams(elementWidth.intValue(), elementHeight.intValue());
        params.leftMargin = leftMarginTemp.intValue();
        params.topMargin = topMarginTemp.intValue();

        return params;
    }

    public void setTradesButtonTextView (int stringId, int colour,  TextView textView, float parentScale){
        // Divides the normal text dimension by parentScale; 36 px with a scale of 2 gives 18 px,
        // applied as raw pixels.
        float textSize = EngineGlobals.iResources.getDimension(R.dimen.vt_text_normal_size)/parentScale;
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(stringId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(colour);

    }

    /**
     * get collection text font colour
     */
    public int getCollectionTextFontColor(){
        // Stays 0, a fully transparent colour, if reading the colour scheme throws, for example on
        // a null collection or missing assets.
        int textFontColour = 0;

        String textFontColourCode;
        try{
            textFontColourCode = cardModelCollection.getColourSchemeAssets().get(EngineGlobals.iResources.getString(R.string.collection_primary_rgb));
            // Passes the app primary active colour as the fallback argument for the string
            // conversion.
            textFontColour = MiscUtils.getColourFromString(textFontColourCode, EngineGlobals.iResources.getColor(R.color.app_primary_colour_active));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return textFontColour;
    }

    /**
     * Get resource ID for asset to apply as card back 'Trades' button background
     */
    public int getCollectionDrawableResId() {
        int drawableResId = 0;
        // Apps with an ipHelper take the drawable from it. Otherwise the drawable name is built
        // from the secondary colour: lower-cased, spaces replaced by underscores, plus
        // "_duration_select".
        if(!isAppDunkOrGridiron()){
            drawableResId = Globals.ipHelper.getTradesBackButtonSelectedState(cardModelCollection.getColourSchemeAssets());
        } else {
            try {
                String collectionColor = cardModelCollection.getColourSchemeAssets().get(EngineGlobals.iResources.getString(R.string.collection_secondary_colour)).toLowerCase().replace(" ", "_");
                // Example: "Deep Yellow" becomes "deep_yellow", which is mapped to "yellow",
                // giving "yellow_duration_select".
                if(collectionColor.equals("deep_yellow")){ //dunk / gridiron project
                    collectionColor = "yellow";
                }
                // getIdentifier returns 0 when no drawable of that name exists, so the caller may
                // receive 0.
                drawableResId = EngineGlobals.iResources.getIdentifier(collectionColor + "_duration_select", "drawable", EngineGlobals.iPackageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return drawableResId;
    }


    public int getSendToTradesButtonResId(){
        int drawableResId = 0;
        if(!isAppDunkOrGridiron()){
            drawableResId = Globals.ipHelper.getTradesBackSendToTradesButtonSelectedState(cardModelCollection.getColourSchemeAssets());
        }else{
            // In the dunk/gridiron case, the send button reuses the duration selection drawable.
            drawableResId = getCollectionDrawableResId();
        }
        return drawableResId;
    }
    /**
     * Get text colour for card back trades buttons
     */
    public int getTradesBackButtonTextColour(){
        int textColour = 0;
        if(!isAppDunkOrGridiron()){
            textColour = Globals.ipHelper.getTradesBackButtonTextColour(cardModelCollection.getColourSchemeAssets());
        }else{
            // Without an ipHelper, button text uses the collection primary colour.
            textColour = getCollectionTextFontColor();
        }


        return textColour;
    }

    /**
     * check whether dunk / gridiron
     */
    private boolean isAppDunkOrGridiron() {
        // Returns true exactly when Globals.ipHelper is null; no other check is made.
        boolean isDunkOrGridIronProject = false;
        if(Globals.ipHelper == null){
            isDunkOrGridIronProject = true;
        }
        return  isDunkOrGridIronProject;
    }

    public int getHistoryFontColour(){
        int fontColour  = 0;
        if(isAppDunkOrGridiron()){
            fontColour = getCollectionTextFontColor();
        }else{
            // Converts the helper's colour string, falling back to the app primary active colour.
            fontColour = MiscUtils.getColourFromString(Globals.ipHelper.getHistoryBackTextFontColour(cardModelCollection.getColourSchemeAssets()), EngineGlobals.iResources.getColor(R.color.app_primary_colour_active));
        }
        return fontColour;
    }

}
