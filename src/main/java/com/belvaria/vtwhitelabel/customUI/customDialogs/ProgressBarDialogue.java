/*
 * Non-cancelable, transparent dialog with a title from a string resource and a progress bar.
 * Callers set the maximum with setupProgressBar, push values with updateProgress, and must dismiss
 * it themselves, since back does not close it.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;

public class ProgressBarDialogue extends Dialog {

    private ProgressBar progressBar;

    public ProgressBarDialogue(Context context, int titleId) {
        super(context);
        setContentView(R.layout.dialogue_progress_bar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        ((TextView) findViewById(R.id.dialogue_progress_bar_title)).setText(titleId);
        progressBar = (ProgressBar) findViewById(R.id.dialogue_progress_bar_progressBar);
    }

    /**
     * Call this before updateProgress, so that progress values are measured against the intended
     * maximum.
     */
    public void setupProgressBar(int progressBarMax) {
        progressBar.setMax(progressBarMax);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
