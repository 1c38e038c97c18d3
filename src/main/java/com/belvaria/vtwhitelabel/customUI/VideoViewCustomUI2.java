/*
 * Inflates a layout that holds a SurfaceView and registers itself as that surface's SurfaceHolder
 * callback. The surface callbacks and onPrepared all have empty bodies, so nothing is drawn or
 * played.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.belvaria.vtwhitelabel.R;

public class VideoViewCustomUI2 extends RelativeLayout implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
{
    String vidAddress = "https://archive.org/download/ksnn_compilation_master_the_internet/ksnn_compilation_master_the_internet_512kb.mp4";

    protected RelativeLayout rootLayout;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder vidHolder;
    private SurfaceView vidSurface;

    public VideoViewCustomUI2(Context context)
    {
        super(context);
        init(context);
    }

    public VideoViewCustomUI2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VideoViewCustomUI2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        rootLayout = (RelativeLayout) inflate(context, R.layout.custom_ui_video_view_2, this);
        vidSurface = (SurfaceView) findViewById(R.id.videoViewSurfaceView);
        vidHolder = vidSurface.getHolder();
        // The holder is kept so the empty callbacks below can be given code that uses the surface.
        vidHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {

    }

    /**
     * Runs only if this object is set as a MediaPlayer's prepared listener.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {

    }
}
