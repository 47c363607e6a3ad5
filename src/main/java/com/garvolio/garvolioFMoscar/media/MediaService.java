/*
 * Android service that owns playback: clients bind to get a MusicServiceBinder that drives the
 * shared Player, while the playlist, current index, channel id and playlist id sit in static
 * fields that other classes read and write directly. playSongAt builds a URL from a configured
 * base and the current song's primary or secondary path; sendSongChangedBroadcast and
 * showNotification inform the UI and status bar after a change; reportPlayback sends a play report
 * for the song being left. onCreate must run before any binder call, since it sets up the
 * notification manager and player and starts call listening; onDestroy undoes these steps.
 */
package com.garvolio.garvolioFMoscar.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.garvolio.garvolioFMoscar.GarvolioFM;
import com.garvolio.garvolioFMoscar.R;
import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;
import com.garvolio.garvolioFMoscar.view.MusicPlayView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Actions;
import unnamed.AppUtils;
import unnamed.ChannelInfo;
import unnamed.ChannelManager;
import unnamed.ConfigNames;
import unnamed.ConfigReader;
import unnamed.PlayReporter;

public class MediaService extends Service
{
	public static long startTime;

	/**
	 * Fetched on the first reportPlayback and refreshed later by PlaybackHandler message 1.
	 */
	String userId = null;
	public static String channelId;
	public static String playlistId;
	public static String currentSongId;

	/**
	 * Static, so its contents outlive a service instance; setPlaylist replaces it, and stop and
	 * the end-of-channel paths of playNext clear it.
	 */
	public static List<FMSongDetailInfo> playList = new ArrayList<FMSongDetailInfo>();
	/**
	 * Index into playList of the playing song; most callers check it against the size before
	 * indexing.
	 */
	public static int currentIndex;

	public static boolean running = false;

	static String TAG = "MediaService";

	/**
	 * Makes reportPlayback fetch the user id only once; later refreshes go through handler message
	 * 1.
	 */
	private boolean needUserId = true;
	boolean loadingNextPage = false;
	/**
	 * Set only when PhoneCallListener paused active playback, so the end of a call resumes only
	 * what the call interrupted.
	 */
	boolean pausedByCall = false;

	/**
	 * Appends after the existing songs and leaves currentIndex unchanged; a null or empty list is
	 * ignored.
	 */
	public static void addSongs(List<FMSongDetailInfo> songs)
	{
		if ((songs != null) && (songs.size() > 0))
			playList.addAll(songs);
	}

	/**
	 * In playNext, loadLock is taken inside playLock around reporting and advancing the index.
	 */
	Object loadLock = new Object();
	Object playLock = new Object();

	Player player;

	/**
	 * The same instance is returned from onBind to every client and is also called directly by the
	 * service and PhoneCallListener.
	 */
	IMusicService$Stub binder = new MusicServiceBinder(this);

	NotificationManager notificationManager;

	/**
	 * Message 1 refreshes userId and message 2 loads more songs for a channel; setPlaylist and
	 * onDestroy drop pending message 2.
	 */
	Handler handler = new PlaybackHandler(this);

	private PhoneStateListener phoneStateListener = new PhoneCallListener(this);

	private void stopPhoneListening()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE unregisters the listener from call-state updates.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	private void startPhoneListening()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * The song comes from currentIndex, not from position, so callers move currentIndex first.
	 */
	void playSongAt(int position)
	{
		String url = null;
		ConfigReader config = new ConfigReader(getBaseContext(), ConfigNames.FILES[12]);
		// The private channel id always uses the primary path; other channels use it only when
		// AppUtils.usePrimarySource says so, and the secondary path otherwise.
		if (AppUtils.usePrimarySource(getBaseContext()) || channelId.equals("100000000"))
		{
			if (playList.get(currentIndex).getPrimaryPath().replaceFirst("/", "") != null)
			{
				// replaceFirst drops the first slash, so a path such as /a/b.mp3 is appended to
				// the base as a/b.mp3.
				url = config.get("url") + playList.get(currentIndex).getPrimaryPath().replaceFirst("/", "");
			}
		}
		else
		{
			if (playList.get(currentIndex).getSecondaryPath().replaceFirst("/", "") != null)
			{
				url = config.get("url") + playList.get(currentIndex).getSecondaryPath().replaceFirst("/", "");
			}
		}

		player.play(url);
	}

	final void sendSongChangedBroadcast()
	{
		Intent intent = new Intent(Actions.SONG_CHANGED);
		// With an empty list SONG_ID is an empty string, so receivers always get the extra;
		// PLAY_ID is the index in either case.
		if (playList.size() > 0)
		{
			intent.putExtra("SONG_ID", playList.get(currentIndex).getSongId());
		}
		else
		{
			intent.putExtra("SONG_ID", "");
		}
		intent.putExtra("PLAY_ID", currentIndex);
		getBaseContext().sendBroadcast(intent);
	}

	final void showNotification()
	{
		// Returns without notifying when the index is past the end, for example after playList was
		// cleared.
		if (playList == null || currentIndex >= playList.size())
			return;

		String hint;

		// The private channel gets a fixed label; other channels show their name from
		// ChannelManager, or the public-radio string when the channel is unknown.
		if (channelId.equals("100000000"))
		{
			hint = getString(R.string.app_name) + "-" + getString(R.string.private_radio);
		}
		else
		{
			String channelName = getString(R.string.public_radio);
			ChannelInfo info = ChannelManager.getInstance().getChannels().get(channelId);
			if (info != null)
			{
				channelName = info.getName();
			}
			hint = getString(R.string.app_name) + "-" + channelName;
		}

		String description = playList.get(currentIndex).getName() + "-" + playList.get(currentIndex).getSinger();

		Notification notification = new Notification(R.drawable.icon, description, System.currentTimeMillis());
		// Ongoing, so the user cannot dismiss it; stop and onDestroy remove it with cancel(1).
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent i = new Intent(this, GarvolioFM.class);
		// Brings an existing activity to the front instead of starting another.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notification.contentIntent = PendingIntent.getActivity(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews rv = new RemoteViews(getApplication().getPackageName(), R.layout.media_notification);
		rv.setTextViewText(R.id.media_notify_text_firstline, hint);
		rv.setTextViewText(R.id.media_notify_text_secondline, description);
		notification.contentView = rv;

		// Id 1 is reused, so each call replaces the previous notification.
		notificationManager.notify(1, notification);
	}

	void reportPlayback(String playlistId) throws RemoteException
	{
		if (needUserId)
		{
			userId = AppUtils.getUserId(getBaseContext());
			needUserId = false;
		}
		if (playList != null && currentIndex < playList.size() && currentIndex >= 0)
		{
			// seconds is getPosition()/1000 as a float, so 7300 gives 7.3. A report needs 5.0,
			// which means a position of at least 5000, and the overlay must be hidden.
			float seconds = binder.getPosition() * 1.0f / 1000;
			// The binder getters run as plain local calls here, since binder is this service's own
			// stub object.
			int position = binder.getPosition() / 1000;
			int duration = binder.getDuration() / 1000;
			long currentTime = binder.getCurrentTime() / 1000;
			int buffer = binder.getBufferPercent();
			if (seconds >= 5 && MusicPlayView.overlayView.getVisibility() == View.GONE)
			{
				currentSongId = playList.get(currentIndex).getSongId();

				Message refreshUserId = handler.obtainMessage();
				refreshUserId.what = 1;
				// Schedules a userId refresh six seconds later through PlaybackHandler case 1.
				handler.sendMessageDelayed(refreshUserId, 6000);

				PlayReporter.report(getBaseContext(), currentSongId, playList.get(currentIndex).getName(), playList.get(currentIndex).getSinger(), null, userId, duration, currentTime,
						position, buffer);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		running = true;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		player = Player.getInstance(getBaseContext());

		startPhoneListening();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		running = false;

		// Drops a pending load-more request so PlaybackHandler does not start loading after the
		// service is gone.
		handler.removeMessages(2);

		notificationManager.cancel(1);

		this.player.stop();

		stopPhoneListening();
	}
}
