/*
 * Plays one background track at a time through a single static MediaPlayer, keeping the volume as
 * an int from 0 to 100 in shared preferences and mapping it to the player's 0 to 1 float range on
 * a logarithmic curve. playMusic releases any previous player and cancels any fade before creating
 * a new one. fadeOut drives a timer that lowers the volume step by step, then stops the player on
 * the UI thread. The synchronized methods and the timer task share the class monitor. Muting stops
 * playback, and playMusic does nothing while muted.
 */
package com.belvaria.vtwhitelabel.soundPlayers;

import android.media.MediaPlayer;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ResourceType")
public class VTMusicPlayer
{
	public static final String TAG = VTMusicPlayer.class.getSimpleName ();
	public static final int MUSIC_BACKGROUND = R.raw.crowd_loop;
	/**
	 * The timer period is 2500 / 100 = 25 ms, so a fade from volume 100 takes 100 steps, about 2.5
	 * s.
	 */
	private final static int fadeOutDuration = 2500;
	private static int currentVolume;
	private static MediaPlayer mediaPlayer;
	private static Timer fadeTimer;
    private static boolean mute = false;

	private static final int INT_VOLUME_MAX = 100;
	private static final int INT_VOLUME_MIN = 0;
	private static final float FLOAT_VOLUME_MAX = 1;
	private static final float FLOAT_VOLUME_MIN = 0;


	public static void playMusic (int id)
	{
		playMusic (id, true);
	}

	public static synchronized void playMusic (int id, boolean loop)
	{
        if (!mute) {
            try {
                // Stopping first releases the old player and clears fadeTimer, so a running fade
                // cannot keep lowering the new track.
                stop();

                currentVolume = SharedPrefsHelper.getMusicVolume ();

                mediaPlayer = MediaPlayer.create(EngineGlobals.iApplicationContext, id);
                mediaPlayer.setLooping(loop);

                // This must follow the assignment above, because setVolume dereferences
                // mediaPlayer. If MediaPlayer.create returns null, this call throws and the catch
                // below logs it.
                setVolume (currentVolume);
                mediaPlayer.start ();


            } catch (Exception e) {
                e.printStackTrace();
                VTLog.d(TAG, "Failed playing music\t" + e.getMessage());
            }
        }
	}

	public static synchronized void stop ()
	{
		if (fadeTimer != null)
		{
			fadeTimer.cancel ();
			fadeTimer = null;
		}
		try
		{
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying ())
					mediaPlayer.stop ();

				mediaPlayer.release ();
				mediaPlayer = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
			VTLog.d (TAG, "Failed to stop music\t" + e.getMessage ());
		}
	}

	public static synchronized void fadeOut ()
	{
		// The daemon timer does not keep the process alive. The new timer replaces fadeTimer, and
		// the previous fade is cancelled.
		final Timer timer = new Timer (true);
		if (fadeTimer != null)
			fadeTimer.cancel ();
		fadeTimer = timer;

		timer.schedule (new TimerTask ()
		{
			@Override
			public void run ()
			{
				synchronized (VTMusicPlayer.class)
				{
					try
					{
						// A run from a superseded timer may already be waiting on the lock when
						// stop or a newer fadeOut replaces fadeTimer. This identity check makes
						// that stale run exit.
						if (timer != fadeTimer)
							return;
						// Once the volume reaches 0, or the player is gone, the timer cancels
						// itself and posts the final stop to the UI thread.
						if (currentVolume != 0 && mediaPlayer != null)
							fadeStep ();
						else
						{
							timer.cancel ();
							timer.purge ();

							EngineGlobals.iRootActivity.runOnUiThread (new Runnable ()
							{
								@Override
								public void run ()
								{
									synchronized (VTMusicPlayer.class)
									{
										// The check is repeated because another stop or fadeOut
										// may have run between posting and running.
										if (timer == fadeTimer)
											stop ();
									}
								}
							});
						}
					} catch (Exception e)
					{
						e.printStackTrace ();
						VTLog.d (TAG, "Failed to fadeout music\t" + e.getMessage ());
					}
				}
			}
		}, fadeOutDuration / 100, fadeOutDuration / 100);
	}

	private static void fadeStep ()
	{
		currentVolume = currentVolume - 1;
		// The decrement comes first, so a fade from 100 starts at 99: 1 - ln(1)/ln(100) = 1.0. At
		// 50 it gives 1 - 3.912/4.605 ≈ 0.15, and at 0 it gives 0. The faded level is not written
		// to preferences.
		float volume = 1 - (float) Math.log(INT_VOLUME_MAX - currentVolume) / (float) Math.log(INT_VOLUME_MAX);
		mediaPlayer.setVolume (volume, volume);
	}

	public static synchronized void updateVolume (int step)
	{
        // Example: at 95 with step +10, the volume becomes 105 and is clamped to 100. Only the
        // clamped value is stored.
        currentVolume = currentVolume + step;

		if (currentVolume < 0)
			currentVolume = 0;
		else if (currentVolume > INT_VOLUME_MAX)
			currentVolume = INT_VOLUME_MAX;

		SharedPrefsHelper.setMusicSoundVolume(currentVolume);

		float newVolume = 0;

        // At 100, Math.log(0) is -Infinity, so the volume becomes +Infinity and the branch below
        // caps it at 1.
        float volume = 1 - (float) Math.log(INT_VOLUME_MAX - currentVolume) / (float) Math.log(INT_VOLUME_MAX);

        if(volume < FLOAT_VOLUME_MIN)
        {
            newVolume = 0;
        }
        else
        {
            if(volume > FLOAT_VOLUME_MAX)
            {
                newVolume = 1;
            }
            else
            {
                newVolume = volume;
            }
        }

		// This needs a player created by playMusic, and the preference is already saved by this
		// point.
		mediaPlayer.setVolume (newVolume, newVolume);
	}

	public static synchronized void setVolume (int newVolume)
	{
		// The value is persisted before the player is touched. Input is not clamped here.
		SharedPrefsHelper.setMusicSoundVolume(newVolume);

		float volume = 1 - (float) Math.log(INT_VOLUME_MAX - newVolume) / (float) Math.log(INT_VOLUME_MAX);
		// For newVolume 100 the formula yields +Infinity, which is capped to 1.0. For 0 it yields
		// 0.
		if (volume > FLOAT_VOLUME_MAX)
			volume = FLOAT_VOLUME_MAX;

		mediaPlayer.setVolume (volume, volume);
	}

	public static int getCurrentVolume ()
	{
		// This reads the stored preference, not currentVolume, so during a fade it returns the
		// level from before the fade.
		return SharedPrefsHelper.getMusicVolume ();
	}



    public static synchronized void setMute(boolean newMuteValue)
    {
        // Unmuting does not restart music. The next playMusic call does.
        mute = newMuteValue;
        if(mute)
        {
            stop();
        }
    }

}
