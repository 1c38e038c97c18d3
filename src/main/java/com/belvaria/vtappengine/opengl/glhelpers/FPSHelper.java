/*
 * Keeps one shared record of frame-rate readings: the lowest nonzero reading, the highest reading,
 * and a mean that is refreshed every five readings. setFps folds each reading into these fields. A
 * Runnable built in the constructor copies the three values into the text views of the fps_counter
 * layout and reschedules itself on the main looper. getInstance builds the object on its first
 * call, and the constructor looks up the views from EngineGlobals at that moment.
 */
package com.belvaria.vtappengine.opengl.glhelpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;

/**
 * Helper class to help calculate and display the FPS.
 */
public class FPSHelper
{
    private static FPSHelper fpsHelper;
    /**
     * Number of readings in each averaging block; averageFps changes only when a block fills.
     */
    private static final int AVERAGE_FPS_FRAMES = 5;
    private Handler fpsUpdateHandler;
    private View fpsLayout;
    private float lowestFps;
    private float highestFps;
    private float averageFps;
    private TextView lowestFpsText;
    private TextView highestFpsText;
    private TextView averageFpsText;
    private Runnable fpsUpdateTask;
    
    private int framesAdded;
    private float frameSum;

    private FPSHelper()
    {
        fpsUpdateHandler = new Handler(Looper.getMainLooper());

        // Starts high so that the first nonzero reading below 1000 becomes the minimum.
        lowestFps = 1000;
        highestFps = 0;
        averageFps = 0;
        framesAdded = 0;
        frameSum = 0;
        try
        {
            fpsLayout = EngineGlobals.iMainLayout.findViewById(R.id.fps_counter);
            lowestFpsText = (TextView) fpsLayout.findViewById(R.id.fps_low);
            highestFpsText = (TextView) fpsLayout.findViewById(R.id.fps_high);
            averageFpsText = (TextView) fpsLayout.findViewById(R.id.fps_average);
            // The counter layout starts hidden.
            fpsLayout.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Each run posts itself again after 300 ms, so once it is posted it keeps refreshing the
        // three views at that rate on the main thread.
        fpsUpdateTask = new Runnable()
        {

            @Override
            public void run()
            {
                lowestFpsText.setText(String.valueOf(lowestFps));
                highestFpsText.setText(String.valueOf(highestFps));
                averageFpsText.setText(String.valueOf(averageFps));
                fpsUpdateHandler.postDelayed(fpsUpdateTask, 300);
            }
        };

    }

    public static FPSHelper getInstance()
    {
        if (fpsHelper == null)
        {
            fpsHelper = new FPSHelper();
        }
        return fpsHelper;
    }

    public void startFpsCounter(boolean active)
    {
    }

    public void setFps(float currentFps)
    {
        // Zero readings never lower the minimum. A reading that lowers the minimum is also tested
        // against the maximum in the same call.
        if (lowestFps > currentFps && currentFps != 0)
        {
            lowestFps = currentFps;
        }
        if (highestFps < currentFps)
        {
            highestFps = currentFps;
        }

        // Zero readings still count toward the block; for example, readings 50, 60, 55, 45 and 40
        // sum to 250, so the fifth call sets averageFps to 50 and restarts the sum and count at
        // zero.
        framesAdded++;
        frameSum += currentFps;
        if (framesAdded >= AVERAGE_FPS_FRAMES)
        {
            averageFps = frameSum / (float) framesAdded;
            frameSum = 0;
            framesAdded = 0;
        }
    }
}
