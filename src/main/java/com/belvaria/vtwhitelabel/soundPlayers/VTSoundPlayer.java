/*
 * Plays short effects through one static SoundPool that allows at most two streams at once.
 * initSoundPool must be called first. It builds the pool with the API 21+ builder or the older
 * constructor, registers the load listener, then loads each resource id from SoundIdsHolder and
 * maps it to the sample id SoundPool returns. Play, stop, pause and resume do nothing until the
 * first load-complete callback sets soundsLoaded, and that callback also notifies the optional
 * SoundsLoaded listener. playSound takes a resource id, translates it through the map and scales
 * it by the stored 0 to 100 effects volume.
 */
package com.belvaria.vtwhitelabel.soundPlayers;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

public class VTSoundPlayer
{
	public static final String TAG = VTSoundPlayer.class.getSimpleName ();
	/**
	 * These are SoundPool loop counts: 0 plays once, and -1 repeats until stopped.
	 */
	private static final int PLAY_ONCE = 0;
	private static final int LOOP_FOREVER = - 1;
	private static final int MAX_PRIORITY = 1;
	private static final int SECONDARY_PRIORITY = 2;

	/**
	 * SoundPool caps simultaneous streams at this number. When a third sound starts, it stops the
	 * lowest-priority stream.
	 */
	private static int MAX_STREAMS = 2; //only 2 sounds at a time

	private static int INT_VOLUME_MAX = 100;

	/**
	 * This becomes true on the first load-complete callback, whatever its status, so plays can
	 * begin while other samples are still loading.
	 */
	private static boolean soundsLoaded = false;

	private static SoundsLoaded soundsLoadedListener;

	private static SoundPool soundPool;
	/**
	 * Keys are raw resource ids from SoundIdsHolder, and values are the sample ids returned by
	 * SoundPool.load.
	 */
	private static SparseIntArray soundIds;

	public static void initSoundPool ()
	{
		soundIds = new SparseIntArray ();

		if (Build.VERSION.SDK_INT >= 21)
			initLollipopSoundPool ();
		else
			initDeprecatedSoundPool ();

		// The listener is registered before any load call, so no completion callback can be
		// missed.
		setOnLoadListener ();

		try
		{
			// If a resource is not found, the loads after it are skipped, while the samples loaded
			// before it stay mapped.
			loadSounds ();
		} catch (Resources.NotFoundException e)
		{
			e.printStackTrace ();

			VTLog.d (TAG, "Failed loading sounds");
		}
	}

	@TargetApi(21)
	private static void initLollipopSoundPool ()
	{
		// The music content type with game usage routes the effects through the same stream class
		// as media audio.
		AudioAttributes audioAttributes = new AudioAttributes.Builder ().setContentType (AudioAttributes.CONTENT_TYPE_MUSIC)
		                                                                .setUsage (AudioAttributes.USAGE_GAME)
		                                                                .build ();

		soundPool = new SoundPool.Builder ().setMaxStreams (MAX_STREAMS)
		                                    .setAudioAttributes (audioAttributes)
		                                    .build ();
	}

	@SuppressWarnings("deprecation")
	private static void initDeprecatedSoundPool ()
	{
		// The older constructor takes the stream count, the audio stream type and a source-quality
		// value.
		soundPool = new SoundPool (MAX_STREAMS, AudioManager.STREAM_MUSIC, INT_VOLUME_MAX);
	}

	private static void setOnLoadListener ()
	{
		soundPool.setOnLoadCompleteListener (new SoundPool.OnLoadCompleteListener ()
		{
			@Override
			public void onLoadComplete (SoundPool soundPool, int sampleId, int status)
			{
				// This runs once per loaded sample, so the listener below can fire many times,
				// once for each of the 27 loads, not once overall.
				soundsLoaded = true;

				if (soundsLoadedListener != null)
					soundsLoadedListener.soundsLoaded ();
			}
		});
	}

	private static void loadSounds () throws Resources.NotFoundException
	{

        // Each line loads one resource at SECONDARY_PRIORITY and stores the returned sample id
        // under the resource id. Equal resource ids still load twice, but only the later sample id
        // is kept.
        soundIds.put (SoundIdsHolder.SOUND_COLLECTION_PRESSED, soundPool
                .load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_COLLECTION_PRESSED, SECONDARY_PRIORITY));
        soundIds.put (SoundIdsHolder.SOUND_BUY_COINS, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_BUY_COINS, SECONDARY_PRIORITY));
        soundIds.put (SoundIdsHolder.SOUND_MENU_PRESSED, soundPool
                .load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_MENU_PRESSED, SECONDARY_PRIORITY));
        soundIds.put (SoundIdsHolder.SOUND_LIST_ITEM_CLICK, soundPool
                .load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_LIST_ITEM_CLICK, SECONDARY_PRIORITY));
        soundIds.put (SoundIdsHolder.SOUND_DELETE_LIST_ITEM, soundPool
                .load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_DELETE_LIST_ITEM, SECONDARY_PRIORITY));

        soundIds.put (SoundIdsHolder.SOUND_CARD_FLIP_1, soundPool
                .load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_CARD_FLIP_1, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_CARD_FLIP_2, soundPool
				.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_CARD_FLIP_2, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_CARD_ZOOM_IN, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_CARD_ZOOM_IN, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_BUY_PACK, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_BUY_PACK, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_MAKE_BID, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_MAKE_BID, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_ACCEPT_BID, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_ACCEPT_BID, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_WHISTLE, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_WHISTLE, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_BACK_CARD_BUTTONS, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_BACK_CARD_BUTTONS, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_SEND_TO_SWAP_POOL, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_SEND_TO_SWAP_POOL, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_UPGRADE_CARD, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_UPGRADE_CARD, SECONDARY_PRIORITY));

		soundIds.put (SoundIdsHolder.SOUND_GO_TO_ALBUM, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_ALBUM, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_TRADING_HUB, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_TRADING_HUB, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_MY_LISTINGS, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_MY_LISTINGS, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_SHOP, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_SHOP, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_MY_BIDS, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_MY_BIDS, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_TRADES, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_TRADES, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_GO_TO_TRADE_ALERTS, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_GO_TO_TRADE_ALERTS, SECONDARY_PRIORITY));


		soundIds.put (SoundIdsHolder.SOUND_PACK_NEW_ZOOM_IN, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_PACK_NEW_ZOOM_IN, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_PACK_TOP_RIPS_OFF, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_PACK_TOP_RIPS_OFF, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_PACK_SHAKES, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_PACK_SHAKES, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_PACK_SHAKES_AGAIN, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_PACK_SHAKES_AGAIN, SECONDARY_PRIORITY));
		soundIds.put (SoundIdsHolder.SOUND_PACK_EXPLODES, soundPool.load (EngineGlobals.iApplicationContext, SoundIdsHolder.SOUND_PACK_EXPLODES, SECONDARY_PRIORITY));
	}

	/**
	 * An id with no entry returns the sample id loaded for SOUND_BUY_COINS instead.
	 */
	private static int getSoundId (int id)
	{
		// If SOUND_BUY_COINS has no entry either, the inner get returns SparseIntArray's default
		// of 0.
		return soundIds.get (id, soundIds.get (SoundIdsHolder.SOUND_BUY_COINS));

	}

	public static void playSound (int id)
	{
		if (soundsLoaded)
		{
			int volumePercentage = SharedPrefsHelper.getSFVolume ();

			VTLog.d (TAG, " playSound() 1  volumePercentage " + volumePercentage);

			// Example: a stored setting of 75 gives 0.75 for both the left and right channels.
			float iVolume = (float) volumePercentage / 100f;

			VTLog.d (TAG, " playSound() 2 " + iVolume + " sound id " + id);

			// This plays once at normal rate (1.0) at SECONDARY_PRIORITY. The stream id returned
			// by play is not kept.
			soundPool.play (getSoundId (id), iVolume, iVolume, SECONDARY_PRIORITY, PLAY_ONCE, 1.0f);

		}
	}

	public static void stopSound (int id)
	{
		// SoundPool.stop expects a stream id as returned by play. The id is passed through
		// unchanged, without any lookup in soundIds.
		if (soundsLoaded)
			soundPool.stop (id);
	}

	public static void pause ()
	{
		// autoPause pauses every active stream in the pool, and autoResume below resumes only the
		// streams that autoPause paused.
		if (soundsLoaded)
			soundPool.autoPause ();
	}

	public static void resume ()
	{
		if (soundsLoaded)
			soundPool.autoResume ();
	}

	public static SoundsLoaded getSoundsLoadedListener ()
	{
		return soundsLoadedListener;
	}

	public static void setSoundsLoadedListener (SoundsLoaded soundsLoadedListener)
	{
		// A listener set after loading has finished is not called for the loads already completed.
		VTSoundPlayer.soundsLoadedListener = soundsLoadedListener;
	}

	public interface SoundsLoaded
	{
		public void soundsLoaded ();
	}
}
