/*
 * Base for native views laid over the back of a zoomed card. The constructor's work is posted to
 * the UI thread, so cardObject and cardViewCardBack stay unset until that runnable runs. The
 * runnable chooses the collection whose colour assets style the back and adds a full-size
 * RelativeLayout to main_native at the zoomed card's margins. It then registers a one-shot layout
 * listener that calls the subclass's initChildViews once the back has a size. The setViewParams
 * helpers scale fractional template layer bounds by that measured size. The colour and drawable
 * getters branch on whether Globals.ipHelper is set.
 */
package com.belvaria.vtwhitelabel.customUI.collection_open_gl;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

public abstract class CardBackNativeUIOpenGL
{
    /**
     * Assigned inside the posted runnable, not directly by the constructor.
     */
    public CollectionCardObject cardObject;
    /**
     * Collection whose colour scheme assets feed every font and button getter below.
     */
    private Collection cardModelCollection;
    private CardModel cardModel;

    //native view variables
    public RelativeLayout cardViewCardBack;

    public abstract void initChildViews();
    /**
     * Hides the back once its children are built; setVisible shows it again.
     */
    public void onViewsInitDone(){ cardViewCardBack.setVisibility(View.GONE);};

    public CardBackNativeUIOpenGL(final CollectionCardObject cardObject)
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                CardBackNativeUIOpenGL.this.cardObject = cardObject;
                cardModel = cardObject.getCardModel();

                //pick the collection whose assets are used for the card back
                boolean isPlayerOfTheDay = cardModel.getTemplateName().equals("player_of_the_day")
                        && cardModel.getTeamCollection() != null;

                boolean isTwitterCard = cardModel.isTwitterCard();
                boolean isRookie = cardModel.isRookie();
                // Order of precedence: Twitter cards, then rookies, then player of the day,
                // otherwise the card's own collection.
                if (isTwitterCard)
                {
                    cardModelCollection = cardModel.getTwitterCollectionForRetrievingAssets();
                }
                else
                {
                    cardModelCollection = isRookie ? cardModel.getTeamCollection() :
                            isPlayerOfTheDay ? cardModel.getTeamCollection() : cardModel.getCollection();

                }

                // The back is attached to main_native in the root activity's current layout.
                RelativeLayout main = (RelativeLayout) (EngineGlobals.iRootActivity.findViewById(R.id.main_native));
                RelativeLayout.LayoutParams cardViewCardBackParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                //place the card back over the zoomed card position
                cardViewCardBackParams.leftMargin = CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.leftMarginPx;
                cardViewCardBackParams.rightMargin = CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.rightMarginPX;

                cardViewCardBackParams.topMargin = CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.topMarginPx;
                cardViewCardBackParams.bottomMargin = CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.bottomMarginPx;
                // MATCH_PARENT with the zoomed card's margins as insets makes the back cover the
                // zoomed card's area.
                cardViewCardBack = new RelativeLayout(EngineGlobals.iRootActivity);


                main.addView(cardViewCardBack, cardViewCardBackParams);

                // Children are built here, not at once, because the new layout has zero size
                // before its first pass; the listener removes itself so initChildViews runs only
                // once.
                cardViewCardBack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        initChildViews();
                        MiscUtils.removeOnGlobalLayoutListener(cardViewCardBack, this);
                    }
                });

                VTLog.d("Card sides", "Layout right " + cardViewCardBack.getTranslationX() + " Layout top " + cardViewCardBack.getTranslationY() +
                        " 3D right " + CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.leftMarginPx + " 3D top " + CardBackNativeUIOpenGL.this.cardObject.zoomedCardPositions.topMarginPx);

            }
        });

    }

    /**
     * Reads layer bounds from the front face of template level 1 and scales them to pixels.
     */
    public RelativeLayout.LayoutParams setViewParams(final String templateName, final int viewOrdinal)
    {
        TemplateFace templateFace = TemplateManager.getInstance().getLevel(templateName, 1).getFace(TemplateFace.ETemplateFace.EFront);
        TemplateLayer templateLayer = templateFace.getLayer(viewOrdinal);
        return setViewParams(templateLayer.getX(), templateLayer.getY(), templateLayer.getWidth(), templateLayer.getHeight());
    }

    /**
     * Places a region under another layer: it takes that layer's x and width, starts at its bottom
     * edge, and subtracts its height. For example, a layer of height 0.8 with a title at y 0.1 and
     * height 0.1 gives y 0.2 and height 0.7.
     */
    public RelativeLayout.LayoutParams setViewParams(final String templateName, final int viewOrdinal, final String afterViewHandle)
    {
        TemplateFace templateFace = TemplateManager.getInstance().getLevel(templateName, 1).getFace(TemplateFace.ETemplateFace.EFront);
        TemplateLayer templateLayer = templateFace.getLayer(viewOrdinal);

        TemplateLayer templateLayerAfter = templateFace.getLayerByHandleName(afterViewHandle);

        return setViewParams(templateLayerAfter.getX(), templateLayerAfter.getY() + templateLayerAfter.getHeight(),
                templateLayerAfter.getWidth(), templateLayer.getHeight() - templateLayerAfter.getHeight());
    }

    /**
     * The stats back treats a null result as "no layer of this type".
     */
    public TemplateLayer getLayerByType(final String templateName, final EngineEnums.ELayerType layerType)
    {
        return TemplateManager.getInstance().getLevel(templateName, 1).getFace(TemplateFace.ETemplateFace.EFront).getLayerByType(layerType);
    }

    /**
     * Arguments are fractions of the back's size. For example, on a 600x900 back, x 0.1, y 0.2,
     * width 0.5 and height 0.25 give 300x225 at left 60, top 180, with fractions truncated. Before
     * layout, every result is 0.
     */
    public RelativeLayout.LayoutParams setViewParams(float x, float y, float width, float height)
    {
        double cardWidth = cardViewCardBack.getWidth();
        double cardHeight = cardViewCardBack.getHeight();

        Double pixelX = x * cardWidth;
        Double pixelY = y * cardHeight;
        Double pixelWidth = cardWidth * width;
        Double pixelHeight = cardHeight * height;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixelWidth.intValue(), pixelHeight.intValue());
        layoutParams.leftMargin = pixelX.intValue();
        layoutParams.topMargin = pixelY.intValue();

        return layoutParams;
    }

    /**
     * The first argument goes to setText(int), so it must be a string resource id.
     */
    public void setTradesButtonTextView(int drawableResString, int fontColour, TextView view)
    {
        view.setTypeface(null, Typeface.BOLD);
        view.setText(drawableResString);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.vt_text_normal_size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(fontColour);
    }


    /**
     * Shows the back only when visible is requested and the card's last zoom direction was in;
     * every other case sets it GONE, on the UI thread.
     */
    public void setVisible(final boolean visible)
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (visible && CardBackNativeUIOpenGL.this.cardObject.isLastZoomDirectionIn())
                {
                    cardViewCardBack.setVisibility(View.VISIBLE);
                }
                else
                    cardViewCardBack.setVisibility(View.GONE);
            }
        });
    }

    public int getCollectionTextFontColor()
    {
        // Stays 0x0, which is fully transparent as an ARGB colour, if the lookup or conversion
        // throws.
        int fontColour = 0x0;

        try
        {
            // font colour from the collection's primary colour
            String primaryRgbStr = cardModelCollection.getColourSchemeAssets().get(EngineGlobals.iResources.getString(R.string.collection_primary_rgb));
            int primaryColour = EngineGlobals.iResources.getColor(R.color.app_primary_colour_active);
            fontColour = MiscUtils.getColourFromString(primaryRgbStr, primaryColour);
        }
        catch (Exception e)
        {
            e.printStackTrace();;
            VTLog.d("Debug exc ", e.getMessage());
        }
        return fontColour;
    }

    /**
     * Without ipHelper, the drawable name comes from the secondary colour: lowercased, spaces
     * turned into underscores, deep_yellow mapped to yellow, then _duration_select appended. For
     * example, "Dark Blue" becomes dark_blue_duration_select. getIdentifier returns 0 when no such
     * drawable exists, and an exception also leaves 0.
     */
    public int getCollectionDrawableResId()
    {
        int drawableResId = 0;
        boolean isAppDunkOrGridiron = isAppDunkOrGridiron();
        if (!isAppDunkOrGridiron)
        {
            drawableResId = Globals.ipHelper.getTradesBackButtonSelectedState(cardModelCollection.getColourSchemeAssets());
        }
        else
        {
            //dunks
            try
            {
                // button drawable from the collection's secondary colour
                String buttonColourResStr = cardModelCollection.getColourSchemeAssets().get(EngineGlobals.iResources.getString(R.string.collection_secondary_colour));
                buttonColourResStr = buttonColourResStr.toLowerCase().replace(" ", "_");
                if (buttonColourResStr.equals("deep_yellow"))
                {
                    buttonColourResStr = "yellow";
                }
                String buttonResString = buttonColourResStr + "_duration_select";
                drawableResId = EngineGlobals.iResources.getIdentifier(buttonResString, "drawable", EngineGlobals.iPackageName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return drawableResId;
    }

    /**
     * Without ipHelper this reuses the collection drawable; with it, the helper picks from the
     * colour scheme assets.
     */
    public int getSendToTradesButtonResId()
    {
        int drawableResId = 0;

        boolean isAppDunkOrGridiron = isAppDunkOrGridiron();
        if (isAppDunkOrGridiron)
        {
            //same as the collection button drawable
            drawableResId = getCollectionDrawableResId();
        }
        else
        {
            //white labels
            drawableResId = Globals.ipHelper.getTradesBackSendToTradesButtonSelectedState(cardModelCollection.getColourSchemeAssets());
        }

        return drawableResId;
    }

    /**
     * Without ipHelper this matches the title text colour from getCollectionTextFontColor.
     */
    public int getTradesBackButtonTextColour()
    {
        int fontColour = 0;
        boolean isAppDunkOrGridiron = isAppDunkOrGridiron();
        if (isAppDunkOrGridiron)
        {
            //same as title text
            fontColour = getCollectionTextFontColor();
        }
        else
        {
            //white labels
            fontColour = Globals.ipHelper.getTradesBackButtonTextColour(cardModelCollection.getColourSchemeAssets());
        }

        return fontColour;
    }

    /**
     * True only when Globals.ipHelper is null; every branching getter here uses it to choose
     * between its own colour scheme logic and the helper.
     */
    private boolean isAppDunkOrGridiron ()
    {
        //if dunks or gridiron
        return Globals.ipHelper == null;
    }

    /**
     * Without ipHelper this reuses the title colour; with it, the helper's RGB string is
     * converted, with the app primary colour also passed in.
     */
    public int getHistoryFontColour()
    {
        int fontColour = 0;
        boolean isAppDunkOrGridiron = isAppDunkOrGridiron();
        if (isAppDunkOrGridiron)
        {
                //same as title text
            fontColour = getCollectionTextFontColor();
        }
        else
        {
            //white labels
            String rgbStr = Globals.ipHelper.getHistoryBackTextFontColour(cardModelCollection.getColourSchemeAssets());
            int primaryColour = EngineGlobals.iResources.getColor(R.color.app_primary_colour_active);
            fontColour = MiscUtils.getColourFromString(rgbStr, primaryColour);
        }

        return fontColour;
    }

}
