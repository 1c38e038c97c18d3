/*
 * Plays a video from a fixed remote URI in an inflated VideoView, with a MediaController for
 * playback controls and a spinner shown while the video is not ready. Visibility changes on this
 * layout are passed to hideVideo() and showVideo(), which save the playback position and restore
 * it. When the player is prepared, onPrepared() sets the view's height to the video's aspect
 * ratio, seeks to the saved position and hides the spinner.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;

public class VideoViewCustomUI extends RelativeLayout implements MediaPlayer.OnPreparedListener
{
    protected RelativeLayout rootLayout;
    protected VideoView videoView;
    protected View vtSpinner;

    /**
     * Playback position in milliseconds. It is saved by hideVideo() and used by showVideo() and
     * onPrepared(), and starts at 0 so the first preparation plays from the start.
     */
    private int lastVideoPosition = 0;

    public VideoViewCustomUI(Context context)
    {
        super(context);

        init(context);
    }

    public VideoViewCustomUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public VideoViewCustomUI(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context)
    {
        // Inflates with the engine's root activity, not the context passed to the constructor, and
        // then uses the same activity for the MediaController.
        rootLayout = (RelativeLayout) inflate(EngineGlobals.iRootActivity, R.layout.custom_ui_video_view, this);
        videoView = (VideoView) rootLayout.findViewById(R.id.card_back_videoView);
        vtSpinner = rootLayout.findViewById(R.id.videoViewSpinner);

        MediaController mediaController = new MediaController(EngineGlobals.iRootActivity);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse("https://archive.org/download/ksnn_compilation_master_the_internet/ksnn_compilation_master_the_internet_512kb.mp4"));

        // The video surface is placed above the window so the VideoView's SurfaceView is not
        // hidden behind this layout's other views.
        videoView.setZOrderOnTop(true);
        rootLayout.bringToFront();

        videoView.setOnPreparedListener(this);
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The layout's own visibility is applied first, and then the video is paused or resumed to
        // match, so hiding this layout also stops playback.
        super.setVisibility(visibility);

        switch(visibility)
        {
            case VISIBLE:
                showVideo();
                break;
            case INVISIBLE:
                hideVideo();
                break;
            case GONE:
                hideVideo();
                break;
        }
    }

    public void hideVideo()
    {
        videoView.setVisibility(GONE);

        // The position is read before pause() so it can be restored later. The spinner is shown
        // here, and only onPrepared() hides it again.
        lastVideoPosition = videoView.getCurrentPosition();
        videoView.pause();

        vtSpinner.setVisibility(VISIBLE);
    }

    public void showVideo()
    {
        videoView.setVisibility(VISIBLE);
        videoView.seekTo(lastVideoPosition);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        VTLog.d("FVideo", "MP width: " + mp.getVideoWidth() + " Height " + mp.getVideoHeight());
        VTLog.d("FVideo", "Layout width: " + rootLayout.getWidth() + " Height " + rootLayout.getHeight());
        VTLog.d("FVideo", "VideoView width: " + videoView.getWidth() + " Height " + videoView.getHeight());

        // Float division. A video height of 0 gives Infinity or NaN here instead of throwing.
        float originalVidAspectRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
        // Resize the view's height to match the video's aspect ratio when they differ
        if (originalVidAspectRatio != (float) videoView.getWidth() / videoView.getHeight())
        {
            // Ratios are compared as floats. A 16:9 video (1.77) in a
            // 1080x1920 view (0.56) differs, and the height becomes 1080 / 1.777 = 607. A
            // 4:3 video (1.33) in a 16:9 view is resized as well, since the ratios
            // differ.
            float newVideoHeight = videoView.getWidth() / originalVidAspectRatio;

            VTLog.d("FVideo", "New VideoView width: " + videoView.getWidth() + " Height " + newVideoHeight);

            // The new LayoutParams keep the current width and set only the computed height. They
            // carry no RelativeLayout placement rules.
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(videoView.getWidth(), (int) newVideoHeight);

            videoView.setLayoutParams(videoParams);
        }

        VTLog.d("FVideo", "VideoView width: " + videoView.getWidth() + " Height " + videoView.getHeight());

        videoView.requestFocus();
        videoView.seekTo(lastVideoPosition);

        vtSpinner.setVisibility(GONE);
    }
}
