/*
 * Times code sections with start and stop and logs each elapsed time with a minimum and maximum
 * kept in static fields shared by every instance. Only runs taken while the current scene's name
 * contains "collection", in any letter case, update those extremes. reset restores the starting
 * values.
 */
package com.belvaria.vtappengine.utils;

import android.util.Log;

import com.belvaria.vtappengine.scenes.SceneManager;

public class MeasureExTime {
    
    public static final String TAG = MeasureExTime.class.getSimpleName();
    
    public static long minTime = 9999;
    public static long maxTime = 0;
    
    private long startTime;
    
    public MeasureExTime() {
    }
    
    public void start() {
        this.startTime = System.currentTimeMillis();
    }
    
    public void stop(String name) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        setNewTime(elapsedTime);
        Log.d(TAG, "Elapsed time for " + name + ",\t" + elapsedTime + ", Min: " + minTime + ", Max: " + maxTime);
    }
    
    public static void setNewTime(long elapsedTime) {
        // Any exception while reading the current scene is swallowed, leaving the minimum and
        // maximum unchanged.
        try {
            if (SceneManager.getCurrentScene().getName().toLowerCase().contains("collection")) {
                if (elapsedTime < minTime) {
                    minTime = elapsedTime;
                }
                if (elapsedTime > maxTime) {
                    maxTime = elapsedTime;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void reset() {
        minTime = 9999;
        maxTime = 0;
    }

}
