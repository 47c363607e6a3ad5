/*
 * Owns the app's only MediaPlayer. play releases any old player, loads a URL and starts it
 * asynchronously once it is prepared. pause, resume, stop and the getters act on whichever player
 * is current, and the getters return zero when there is none. The player sits in a static field,
 * so every Player instance and the static isPlaying see the same one.
 */
package com.garvolio.garvolioFMoscar.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Wrapper around the app's one android.media.MediaPlayer. mediaPlayer is null until a song is
 * loaded and again after stop().
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener
{
	private static Player instance;

	static MediaPlayer mediaPlayer;

	private int bufferPercent;

	public static synchronized Player getInstance(Context context)
	{
		if (instance == null)
			instance = new Player();
		return instance;
	}

	public static boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Releases any current player, then loads url and starts it once it is prepared.
	 */
	public void play(String url)
	{
		// Releasing first keeps at most one native player alive and resets bufferPercent before
		// the new load.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try
		{
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			Log.e(MediaService.TAG, "cannot play " + url, e);
			stop();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Playback starts here and not in play, because prepareAsync returns before the source is
		// ready.
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		bufferPercent = percent;
	}

	public void resume()
	{
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	public void pause()
	{
		if (isPlaying())
			mediaPlayer.pause();
	}

	public void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		bufferPercent = 0;
	}

	public int getPosition()
	{
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public int getDuration()
	{
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public int getBufferPercent()
	{
		return bufferPercent;
	}

	public long getCurrentTime()
	{
		return System.currentTimeMillis();
	}
}
