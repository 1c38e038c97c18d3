/*
 * Runs a render loop on its own thread that draws the current tutorial state onto a translucent
 * surface about 60 times a second. Each frame clears the surface, optionally tints it, and cuts
 * out a transparent oval that animates toward the state's circle position and size. It then draws
 * the state's extra shapes and bitmaps and a fixed skip box. setNextState swaps the state and
 * starts the circle animation from where the circle is now, while circlePressed and
 * skipTextTouched check touches against what was drawn. Paints and the skip box are created on the
 * first non-null canvas, and pauseThread blocks the loop until it is resumed.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtwhitelabel.R;

/**
 * A thread to draw states of the tutorial
 * 
 */

public class TutorialThread extends Thread
{

    private static final String TAG = TutorialThread.class.getSimpleName();

    private SurfaceHolder surfaceHolder;
    /**
     * volatile so that a setRunning(false) call from another thread is seen by the loop on its
     * next check.
     */
    private volatile boolean running;

    private Bitmap bitmap;
    private Paint paint, transparentPaint;

    private Paint defaultPaint = new Paint();

    private int fps = 60;
    private long timeStart, timeEnd, secondDuration = 1000;

    private TutorialState currentState;
    private RectF tutorialCircle;

    private TranslateUtilsOneAxis translateUtils;

    // Animation parameters
    private final long CIRCLE_ANIMATION_DURATION = 500;

    /**
     * circlePos is the oval's top-left corner and circleSize its width and height; both start at 0
     * and are updated in place on each drawn frame.
     */
    float[] circlePos = new float[] { 0, 0 };
    float[] circleSize = new float[] { 0, 0 };

    private float canvasWidth;
    private float canvasHeight;

    // Skip the current tutorial state and proceed to next state
    private TutorialShapeWithBorderText skipText;
    private RectF skipTextRect;

    int speedx = 10, speedy = 10;

    private boolean pauseThread;

    /**
     * Guards pauseThread and is the monitor that the paused loop waits on.
     */
    private Object lockThread;

    public TutorialThread( SurfaceHolder surfaceHolder )
    {

        this.surfaceHolder = surfaceHolder;

        surfaceHolder.setFormat( PixelFormat.TRANSLUCENT );

        // Initialize translation utility
        translateUtils = new TranslateUtilsOneAxis( CIRCLE_ANIMATION_DURATION );

        pauseThread = false;

        lockThread = new Object();

    }

    public void setRunning( boolean running )
    {
        this.running = running;
    }

    private void initBitmap( Canvas canvas )
    {

        // bitmap is only checked for null in run, which makes this method run once, on the first
        // non-null canvas.
        bitmap = Bitmap.createBitmap( canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888 );

        paint = new Paint();
        paint.setColor( EngineGlobals.iResources.getColor( R.color.tutorial_tinted_background ) );

        // Paint to fill the transparent circle we want
        transparentPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        transparentPaint.setColor( EngineGlobals.iResources.getColor( android.R.color.transparent ) );
        // CLEAR mode makes the drawn oval erase the tint to full transparency instead of painting
        // over it.
        transparentPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // Initializing tutorial circle with canvas height and with 0 radius
        tutorialCircle = new RectF( canvasWidth / 2, canvasHeight / 2, 0, 0 );

        // Initializing skiptext
        initSkipText();
    }

    @Override
    public void run()
    {
        super.run();

        while( running )
        {
            Log.i( TAG, "Tutorial" );

            synchronized( lockThread )
            {
                // The wait happens before the canvas is locked, so a paused thread holds no
                // canvas, and the flag is rechecked after each wake-up. The loop does not look at
                // running here, so a paused thread must be resumed before it can stop.
                while( pauseThread )
                {
                    try
                    {
                        lockThread.wait();
                    }
                    catch( InterruptedException e )
                    {
                        // nothing, we ignore
                    }
                }
            }

            Canvas c = surfaceHolder.lockCanvas( null );

            try
            {

                timeStart = System.currentTimeMillis();

                // Initializing bitmap if null
                if( bitmap == null && c != null )
                    initBitmap( c );

                if( c != null )
                    drawOnCanvas( c );

                timeEnd = System.currentTimeMillis();

                // Uses integer math: 1000 / 60 is 16 ms per frame, so a 5 ms frame sleeps 11 ms
                // and a frame of 16 ms or more does not sleep.
                long sleepTime = secondDuration / fps - ( timeEnd - timeStart );

                if( sleepTime > 0 )
                    Thread.sleep( sleepTime );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on every path, including a failed draw or an interrupted sleep, so the
                // canvas locked above is always handed back.
                unlockCanvas( c );
            }
        }

        // Clean up
        try
        {
            // After the loop ends, the surface is cleared once so no tutorial drawing stays
            // visible.
            Canvas c = surfaceHolder.lockCanvas( null );

            // Draw transparent background
            if( c != null )
                c.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
            unlockCanvas( c );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void pauseThread( boolean pause )
    {
        synchronized( lockThread )
        {
            pauseThread = pause;
            if( !pauseThread )
            {
                // Wakes the loop waiting in run; pausing needs no notify because the loop checks
                // the flag on its next pass.
                lockThread.notifyAll();
            }
        }
    }

    private void unlockCanvas( Canvas c )
    {
        try
        {
            surfaceHolder.unlockCanvasAndPost( c );
        }
        catch( Exception e )
        {
            // Ignore
        }
    }

    public void drawOnCanvas( Canvas canvas )
    {
        if( currentState == null || canvas == null )
            return;

        // Erase the previous drawing
        canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

        // Draw the steady shapes
        if( currentState.isDrawCircle() )
        {
            // The tint and the cut-out only appear for states that draw a circle, and the oval
            // erases part of the tint drawn just before it, so this order matters.
            drawTintedBackground( canvas );
            drawCircle( canvas );
        }

        drawExtraShapes( canvas );
        drawExtraBitmaps( canvas );

        // Draw the skip text box
        drawSkipText( canvas );
    }

    private void drawTintedBackground( Canvas canvas )
    {
        // If tinting background option is enabled for current state
        if( currentState.isTintBackground() )
            canvas.drawRect( 0.f, 0.f, canvas.getWidth(), canvas.getHeight(), paint );
    }

    private synchronized void drawCircle( Canvas canvas )
    {
        // Update coordinates and size of the circle
        translateUtils.doTranslation( circlePos, currentState.getCircleDestX(), currentState.getCircleDestY() );

        translateUtils.doTranslationSameAxisSpeed( circleSize, currentState.getCircleRadius(),
                currentState.getCircleRadiusY() );

        // The state's radii become the oval's full width and height, and its destination becomes
        // the top-left corner rather than the centre.
        tutorialCircle.set( circlePos[0], circlePos[1], circlePos[0] + circleSize[0], circlePos[1] + circleSize[1] );

        canvas.drawOval( tutorialCircle, transparentPaint );

    }

    public synchronized void setNextState( TutorialState tutorialState )
    {
        currentState = tutorialState;
        // Speed is computed from the circle's current position, so a new state animates from the
        // previous circle; the shared lock with drawCircle keeps the position from changing during
        // this calculation.
        translateUtils.calculateTranslationSpeed( circlePos[0], tutorialState.getCircleDestX(), circlePos[1],
                tutorialState.getCircleDestY() );
    }

    private void drawExtraShapes( Canvas canvas )
    {
        try
        {
            // Any exception from a shape's draw is swallowed so the rest of the frame is still
            // drawn.
            if( currentState.getExtraShapes() != null )
                for( int i = 0; i < currentState.getExtraShapes().length; i++ )
                    currentState.getExtraShapes()[i].draw( canvas );
        }
        catch( Exception e )
        {
            // Ignore
        }
    }

    private void drawExtraBitmaps( Canvas canvas )
    {
        if( currentState.getExtraBitmaps() != null )
            for( int i = 0; i < currentState.getExtraBitmaps().length; i++ )
                currentState.getExtraBitmaps()[i].draw( canvas );
    }

    public synchronized boolean circlePressed( int x, int y )
    {

        // A touch counts when the state draws no circle, when it lies inside the oval's bounding
        // rectangle, or when the state dismisses on any touch.
        return !currentState.isDrawCircle() || tutorialCircle.contains( x, y ) || currentState.isDismissOnAnyTouch();
    }

    public float getCanvasWidth()
    {
        return canvasWidth;
    }

    public float getCanvasHeight()
    {
        return canvasHeight;
    }

    public boolean circleAnimated()
    {
        // True only once translateUtils reports that both the position move and the resize have
        // finished.
        return translateUtils.isMovementComplete() && translateUtils.isResizingComplete();
    }

    private void initSkipText()
    {
        // The box spans 78.5% to 99% of the width and 92.4% to 99% of the height; on a 1080 by
        // 1920 canvas that is about 848 to 1069 across and 1774 to 1901 down.
        float leftx = canvasWidth * .785f, topy = canvasHeight * .924f, rightx = canvasWidth * 0.99f, bottomy = canvasHeight * 0.99f;

        // Text size is 3.2% of the canvas width, for example 34.56 on a 1080 wide canvas, and the
        // border width and edge radius are fixed at 10.
        skipText = new TutorialShapeWithBorderText( leftx, topy, rightx, bottomy,
                R.color.tutorial_box_border_colour, R.color.tutorial_box_colour, 10, 10, R.color.tutorial_box_text,
                canvasWidth * .032f, R.string.general_skip_btn );

        skipTextRect = new RectF( leftx, topy, rightx, bottomy );
    }

    private void drawSkipText( Canvas canvas )
    {
        // Draw the skip text box
        skipText.draw( canvas );
    }

    public boolean skipTextTouched( float x, float y )
    {
        // skipTextRect stays null until the first frame creates it, so touches before then never
        // hit the skip box.
        return skipTextRect == null ? false : skipTextRect.contains( x, y );
    }

}
