package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

/**
 * This tutorial draws a box with a border and with text in this box
 * 
 */

public class TutorialShapeWithBorderText extends TutorialShapeWithBorder
{

    // Text size
    private float textSize;
    // Text position in the box
    private float textX;
    private float textY;
    // Text and paint
    private String text;
    private Paint textPaint;
    // Multiline text coordinates
    private float[][] multiTextCoords;
    private String[] multiTexts;
    private float textHeight;

    // Auto text size adjust parameters
    private float autoTextSideMargin = (int) (0.015f * EngineGlobals.iScreenWidth);

    // Parameters for tutorial boxes and arrows
    public static final int BORDER_SIZE = (int) (0.015f * EngineGlobals.iScreenWidth);
    private static final int borderEdgeRadius = 45;
    private static final int borderColour = R.color.tutorial_box_border_colour;
    private static final int innerColour = R.color.tutorial_box_colour;
    private static final int textColour = R.color.tutorial_box_text;
    private static final float tutorialArrowSizePercentage = 0.08f;

    // Constructor
    public TutorialShapeWithBorderText( float leftX, float topY, float rightX, float bottomY, int shapeColourBorder,
            int shapeColourInner, int borderWidth, int edgeRadius, int textColorId, float textSizePercentage,
            int stringResourceId )
    {

        super( leftX, topY, rightX, bottomY, shapeColourBorder, shapeColourInner, borderWidth, edgeRadius );

        // Passing 0 as the string id leaves text null. draw() relies on a null text to pick the
        // multi-line path, and only initSingleLineText sets it.
        init( textColorId, 0, textSizePercentage );

        // Initializing text using the given string resource id
        String str = EngineGlobals.iResources.getString( stringResourceId );

        // Calculate the maximum width the text can use
        float maxWidth = shape.width() - paint.getStrokeWidth() * 2 - autoTextSideMargin * 2;

        // Bound of the text used
        Rect bounds = new Rect();

        textPaint.getTextBounds( str, 0, str.length(), bounds );

        // Checking and trimming text to fit into current box
        String wrappedText = "";

        // Wrapping happens only when the whole string is too wide. Otherwise wrappedText stays "" and the
        // split below yields one element, which takes the single-line path.
        if( bounds.width() >= maxWidth )
        {

            // Splits on single spaces only. A single word wider than maxWidth is never broken and
            // gets a line of its own.
            String tokens[] = str.split( " " );

            String currentLine = tokens[0];

            // Append words to the current line until its width exceeds the
            // allowed limit, go to next line
            for( int i = 1; i < tokens.length; i++ )
            {

                // Measures the candidate line with the next word added, before committing to it.
                String track = currentLine + ' ' + tokens[i];
                textPaint.getTextBounds( track, 0, track.length(), bounds );

                // Exceeds limit, go to new line
                if( bounds.width() > maxWidth )
                {
                    wrappedText += currentLine + "\n";
                    currentLine = tokens[i];
                }

                // Within limit, keep appending
                else
                {
                    currentLine += ' ' + tokens[i];
                }
            }

            // Adding the last line
            if( !currentLine.equals( "" ) )
            {
                wrappedText += currentLine;
            }
        }

        // Each line of the wrapped text becomes one drawn row.
        String texts[] = wrappedText.split( "\n" );

        // Single line text
        if( texts.length == 1 )
        {
            // Centering text
            initSingleLineText( leftX, topY, rightX, bottomY, textColorId, textSizePercentage, stringResourceId );
        }
        else
        {
            // Multi line text
            initMultiLineText( texts, leftX, rightX, topY, bottomY, textSizePercentage );

        }
    }

    /**
     * Sets the coordinates for single line text
     * 
     */
    private void initSingleLineText( float leftX, float topY, float rightX, float bottomY, int textColorId,
            float textSizePercentage, int stringResourceId )
    {

        // init text and paint
        init( textColorId, stringResourceId, textSizePercentage );

        this.textSize = textSizePercentage;
        this.textY = ( bottomY - topY ) / 2 + topY;

        Rect bounds = new Rect();

        textPaint.getTextBounds( text, 0, text.length(), bounds );

        // Setting center x and y
        textX = ( rightX - leftX ) / 2 + leftX - bounds.width() / 2;
        // drawText takes y as the baseline, so adding half the bounds height centres the glyphs
        // vertically on the box's middle.
        textY += bounds.height() / 2;
    }

    /**
     * Sets the coordinates for multiline text
     * 
     */
    private void initMultiLineText( String[] texts, float leftX, float rightX, float topY, float bottomY,
            float textSizePercentage )
    {

        // Store the lines and the text size
        this.multiTexts = texts;
        this.textSize = textSizePercentage;

        // Calculating the total height
        Rect bounds = new Rect();
        // All lines are measured as one string so the height covers the tallest glyphs of any
        // line. That single height is then used as the row spacing for every line.
        String str = "";
        for( int i = 0; i < texts.length; i++ )
        {
            str += texts[i];
        }

        textPaint.getTextBounds( str, 0, str.length(), bounds );

        textHeight = bounds.height();

        // Creating array with coordinates for more than 1 line
        multiTextCoords = new float[texts.length][2];

        // Setting co-ordinates for each text line
        for( int i = 0; i < texts.length; i++ )
        {
            setTextPos( texts[i], i, leftX, rightX, topY, bottomY, texts.length );
        }
    }

    /**
     * Sets multiline text coordinates
     * 
     * @param text
     * @param index
     * @param leftX
     * @param rightX
     * @param topY
     * @param bottomY
     * @param maxIndices
     */
    private void setTextPos( String text, int index, float leftX, float rightX, float topY, float bottomY,
            int maxIndices )
    {
        Rect textBounds = new Rect();

        int maxIndex = maxIndices - 1;

        // Getting the dimension of this line
        textPaint.getTextBounds( text, 0, text.length(), textBounds );
        // Only reached with two or more lines, so maxIndex is at least 1 and heightPerIndex always
        // equals textHeight.
        float height = maxIndex * textHeight;

        float heightPerIndex = height / maxIndex;

        // Calculating the text x-position
        multiTextCoords[index][0] = ( rightX - leftX ) / 2 + leftX - textBounds.width() / 2;

        // Calculating the text y-position
        multiTextCoords[index][1] = ( bottomY - topY ) / 2 + topY - height / 2 + heightPerIndex / 2;

        multiTextCoords[index][1] += heightPerIndex * index;

    }

    /**
     * Initializes text and paint
     * 
     * @param textColorId
     * @param stringId
     * @param textPercentage
     */
    private void init( int textColorId, int stringId, float textPercentage )
    {

        // Set text paint
        textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        textPaint.setColor( EngineGlobals.iResources.getColor( textColorId ) );
        textSize = textPercentage;
        textPaint.setTextSize( textPercentage );

        // Only the single-line path loads the string here. See the constructor's first init call.
        if( stringId != 0 )
            text = EngineGlobals.iResources.getString( stringId );

        // Bold
        textPaint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.BOLD ) );
    }

    @Override
    public void draw( Canvas canvas )
    {

        // draw the box
        super.draw( canvas );

        // draw text
        if( text != null )
            canvas.drawText( text, textX, textY, textPaint );
        else if( multiTextCoords != null )
        {
            for( int i = 0; i < multiTexts.length; i++ )
            {
                canvas.drawText( multiTexts[i], multiTextCoords[i][0], multiTextCoords[i][1], textPaint );
            }
        }
    }

    /**
     * Returns a tutorial shape with border and text at the specified position
     * 
     * @param leftX
     * @param topY
     * @param rightX
     * @param bottomY
     * @param textSizePercentage
     * @param tutorialTextSizeSetting
     * @param stringResId
     * @return
     */
    public static TutorialShape getTutorialStateBox( float leftX, float topY, float rightX, float bottomY,
            float textSizePercentage, float tutorialTextSizeSetting, int stringResId )
    {
        // The final text size is the setting times the percentage.
        return new TutorialShapeWithBorderText( leftX, topY, rightX, bottomY, borderColour, innerColour, BORDER_SIZE,
                borderEdgeRadius, textColour, tutorialTextSizeSetting * textSizePercentage, stringResId );
    }

    // Adds tutorial chap and a text with the specified string.
    public static void addTutorialStateTextWithChap( float tutorialWidth, float tutorialHeight, float stage2x,
            float stage2y, float chapWidth, float chapHeight, float xPercentage, boolean right, int stringResId,
            float tutorialTextSizeSetting, TutorialState state )
    {

        float chapWidthActual = chapWidth * tutorialTextSizeSetting;
        float chapHeightActual = chapHeight * tutorialTextSizeSetting;

        TutorialBitmap chap = TutorialBitmap.getTutorialChap( tutorialTextSizeSetting, tutorialWidth, tutorialHeight,
                stage2x, stage2y, right, chapHeightActual );
        Rect dstRect = chap.getDestinationRect();
        TutorialShape box = null;
        if( !right )
        {
            // The chap faces left, so the box sits above it with the box's right edge aligned to
            // the chap's right edge.
            box = getTutorialStateBox( dstRect.right - chapWidthActual, dstRect.top - chapHeightActual, dstRect.right,
                    dstRect.top, xPercentage, tutorialTextSizeSetting, stringResId );
        }
        else if( right )
        {

            // The chap faces right, so the box sits above it with the box's left edge aligned to
            // the chap's left edge.
            box = getTutorialStateBox( dstRect.left, dstRect.top - chapHeightActual,
                    dstRect.left + chapWidthActual, dstRect.top, xPercentage, tutorialTextSizeSetting, stringResId );
        }
        // Replaces any extra shapes and bitmaps the state already had, so the state shows exactly
        // this box and chap.
        state.setExtraShapes( new TutorialShape[] {box} );
        state.setExtraBitmaps( new TutorialBitmap[] {chap} );
    }

    // Returns the tutorial arrow bitmap, sized relative to the tutorial width
    public static TutorialBitmap getTutorialArrow( float tutorialWidth, float yPos, float rightX )
    {
        // The arrow is square, and its side scales with the tutorial width.
        float arrowSize = tutorialWidth * tutorialArrowSizePercentage;

        return new TutorialBitmap( R.drawable.com_scroll_arrow, arrowSize, arrowSize, rightX - BORDER_SIZE, yPos
                - BORDER_SIZE, 0 );
    }

    /**
     * Adjusts the text size to highest possible without exceeding the borders
     */
    void autoAdjustTextSize()
    {

        // Only multi-line text is resized. Single-line text keeps its size.
        if( multiTexts == null )
            return;

        // Finding the largest line and it's size
        Rect biggestWidthRect = new Rect();
        float widthMax = 0;

        String biggestString = "";
        for( int i = 0; i < multiTexts.length; i++ )
        {
            String string = multiTexts[i];

            textPaint.getTextBounds( string, 0, string.length(), biggestWidthRect );

            if( biggestWidthRect.width() > widthMax )
            {
                widthMax = biggestWidthRect.width();

                biggestString = string;
            }
        }

        // Getting the bounds at a large text size to get precise width
        textPaint.setTextSize( 100.f );
        textPaint.getTextBounds( biggestString, 0, biggestString.length(), biggestWidthRect );
        // Width is measured at size 100 and scaled linearly. Example: maxWidth 300 with rectWidth
        // 600 gives size 50. If every line is empty, rectWidth is 0 and the float division gives
        // Infinity, so the original size is kept.
        int rectWidth = biggestWidthRect.right - biggestWidthRect.left;

        // Width available inside the border
        float maxWidth = shape.width() - paint.getStrokeWidth() * 2 - autoTextSideMargin * 2;

        // Finding required text size for this width
        float requiredTextSize = maxWidth / rectWidth * 100.f;

        // Current text size is less than required, no need to modify
        if( requiredTextSize > textSize )
        {
            // Restoring original text size
            textPaint.setTextSize( textSize );
        }
        else
        {
            // The text can only shrink here, never grow past textSize. Both branches reset the
            // paint from the temporary 100 it was given above.
            textPaint.setTextSize( requiredTextSize );
        }
    }

}
