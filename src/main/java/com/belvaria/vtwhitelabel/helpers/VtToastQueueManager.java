/*
 * Shows queued VtToasts one at a time using shared static state: addAndShowToast pushes onto the
 * stack and calls showToast only when nothing is visible, and showToast re-runs itself every 4000
 * ms. Because it is a Stack, the newest waiting toast shows first.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.os.Handler;

import com.belvaria.vtwhitelabel.customUI.VtToast;

import java.util.Stack;

/**
 * Manages displaying a VtToast
 * This will queue VtToasts if there are multiple request to be displayed
 */
public class VtToastQueueManager {

    private static VtToastQueueManager singleton;
    private static Stack<VtToast> stack = new Stack<VtToast>();
    private static boolean isToastVisible = false;

    private VtToastQueueManager() {

    }

    public static VtToastQueueManager getInstance() {
        if (singleton == null) {
            singleton = new VtToastQueueManager();
        }
        return singleton;
    }

    public static void addAndShowToast(final VtToast toast) {
        stack.add(toast);
        if (!isToastVisible) {
            showToast();
        }
    }

    private static void showToast() {
        try {
            stack.pop().show();
            isToastVisible = true;
            // new Handler() uses the calling thread's Looper, so callers must be on a thread that
            // has one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isToastVisible = false;
                    showToast();
                }
            }, 4000L);
        } catch (Exception e) {
            // An empty stack makes pop throw; clearing the flag ends the chain so the next add
            // shows at once.
            isToastVisible = false;
        }
    }

}
