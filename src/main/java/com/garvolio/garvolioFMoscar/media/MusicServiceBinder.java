/*
 * Implements the playback interface against MediaService: each method works on the service's
 * Player and the static playlist state, and the calls that move to a new song send the
 * song-changed broadcast and refresh the notification. setPlaylist replaces the list and starts
 * its first song; playNext advances the index, queues loading of more songs for a non-private
 * channel near the end of the list, and broadcasts an end-of-channel action when no song remains.
 * setPlaylist, playNext and stop hold playLock, so replacing, advancing and clearing the list do
 * not interleave across binder threads.
 */
package com.garvolio.garvolioFMoscar.media;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;

import java.util.List;

import unnamed.Actions;
import unnamed.ChannelInfo;
import unnamed.ChannelManager;

class MusicServiceBinder extends IMusicService$Stub
{
	/**
	 * The owning service; its player, handler, locks and flags are used directly.
	 */
	final MediaService service;

	MusicServiceBinder(MediaService mediaService)
	{
		this.service = mediaService;
	}

	@Override
	public void play()
	{
		// No player yet: start the current song; otherwise resume.
		if (Player.mediaPlayer == null)
		{
			if (MediaService.currentIndex >= 0 && MediaService.playList != null && MediaService.currentIndex < MediaService.playList.size())
			{
				service.playSongAt(MediaService.currentIndex);
				service.sendSongChangedBroadcast();
				service.showNotification();
			}
		}
		else
		{
			service.player.resume();
		}
	}

	@Override
	public void setPlaylist(List<FMSongDetailInfo> songs, String channelId, String playlistId) throws RemoteException
	{
		// Cancels a pending load-more for the old channel before the list is replaced.
		service.handler.removeMessages(2);

		Log.d(MediaService.TAG, "zid " + playlistId);
		// Reports the song that was playing before the new list takes over.
		service.reportPlayback(playlistId);

		// songs must not be null, because addAll throws on null after the old list has already
		// been cleared.
		// Replaced under playLock, so a playNext on another binder thread never sees a half-replaced
		// list.
		synchronized (service.playLock)
		{
			MediaService.playList.clear();
			MediaService.playList.addAll(songs);
			MediaService.currentIndex = 0;

			if (MediaService.playList != null)
			{
				// With an empty list nothing plays, and channelId and playlistId keep their old
				// values.
				if (MediaService.currentIndex < MediaService.playList.size())
				{
					MediaService.channelId = channelId;
					MediaService.playlistId = playlistId;
					MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
					// Broadcast and notification go out before playback starts, and both already
					// describe the new first song.
					service.sendSongChangedBroadcast();

					service.showNotification();

					service.playSongAt(MediaService.currentIndex);
				}
				else
				{
					MediaService.currentIndex = 0;
				}
			}
		}

	}

	@Override
	public boolean isPlaying()
	{
		// Reads Player's static state, not the service's player field.
		return Player.isPlaying();
	}

	@Override
	public void pause()
	{
		service.player.pause();
	}

	@Override
	public void playNext() throws RemoteException
	{
		synchronized (service.playLock)
		{
			if (MediaService.playList != null && MediaService.playList.size() > 0)
			{
				// Ten songs before the end of the list, check whether more songs have to be loaded.
				if ((MediaService.currentIndex == (MediaService.playList.size() - 10)) && !service.loadingNextPage)
				{
					// The private channel advances without reporting and without queuing a load.
					if (MediaService.channelId.equals("100000000"))
					{
						MediaService.currentIndex++;
						service.playSongAt(MediaService.currentIndex);
						MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
						service.sendSongChangedBroadcast();
						service.showNotification();
					}
					else
					{
						ChannelInfo info = ChannelManager.getInstance().getChannels().get(MediaService.channelId);
						// Without a known total count the call returns and the index does not
						// move.
						if ((info == null) || info.getTotalCount() == null)
							return;
						// Every song of the channel is already in the list, so it only reports and
						// advances.
						if (Integer.parseInt(info.getTotalCount()) == MediaService.playList.size())
						{
							synchronized (service.loadLock)
							{
								service.reportPlayback(null);

								MediaService.currentIndex++;
								service.playSongAt(MediaService.currentIndex);
								MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
								service.sendSongChangedBroadcast();
								service.showNotification();
							}
							return;
						}

						// Example: total 50, list size 30, index 20 (30 - 10): a load-more message
						// for this channel is queued for two seconds later, then the index moves
						// to 21.
						if (MediaService.playList.size() <= Integer.parseInt(info.getTotalCount()))
						{

							synchronized (service.loadLock)
							{
								service.reportPlayback(null);

								Message msg = Message.obtain(service.handler);
								msg.what = 2;
								msg.obj = MediaService.channelId;
								// PlaybackHandler ignores this message if channelId has changed by
								// the time it runs.
								service.handler.sendMessageDelayed(msg, 2000);

								MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
								MediaService.currentIndex++;
								service.playSongAt(MediaService.currentIndex);
								MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
								service.sendSongChangedBroadcast();
								service.showNotification();
							}
						}
						else
						{
							// The list holds more songs than the reported total, so no load is
							// queued.
							synchronized (service.loadLock)
							{
								service.reportPlayback(null);

								MediaService.currentIndex++;
								service.playSongAt(MediaService.currentIndex);
								MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
								service.sendSongChangedBroadcast();
								service.showNotification();
							}
						}
					}
				}
				else
				{
					// Ordinary advance, taken when the index is not ten from the end or a page is
					// already loading, and a next song exists.
					if ((MediaService.currentIndex < (MediaService.playList.size() - 1)) && MediaService.currentIndex >= 0)
					{
						service.reportPlayback(null);
						MediaService.currentIndex++;
						service.playSongAt(MediaService.currentIndex);
						MediaService.currentSongId = MediaService.playList.get(MediaService.currentIndex).getSongId();
						service.sendSongChangedBroadcast();
						service.showNotification();
					}
					else if (MediaService.playList.size() == 1)
					{
						// Private channel: only PRIVATE_CHANNEL_END is broadcast; the player, list
						// and index are left as they are.
						if (MediaService.channelId.equals("100000000"))
						{
							Intent i = new Intent();
							i.setAction(Actions.PRIVATE_CHANNEL_END);
							service.getBaseContext().sendBroadcast(i);
							return;
						}
						else
						{
							// Other channels stop, clear the list and broadcast CHANNEL_END.
							service.player.stop();
							service.loadingNextPage = false;
							MediaService.playList.clear();

							Intent i = new Intent();
							i.setAction(Actions.CHANNEL_END);
							service.getBaseContext().sendBroadcast(i);
						}
					}
					else
					{
						// At the last song the same end handling applies, with a report first for
						// a non-private channel.
						if (MediaService.currentIndex == (MediaService.playList.size() - 1))
						{
							if (MediaService.channelId.equals("100000000"))
							{
								Intent i = new Intent();
								i.setAction(Actions.PRIVATE_CHANNEL_END);
								service.getBaseContext().sendBroadcast(i);
								return;
							}
							else
							{
								service.reportPlayback(null);

								service.player.stop();
								service.loadingNextPage = false;
								MediaService.playList.clear();

								Intent i = new Intent();
								i.setAction(Actions.CHANNEL_END);
								service.getBaseContext().sendBroadcast(i);
							}

						}
					}
				}
			}
			else
			{
				// Empty list: reset the index, stop, and broadcast an empty SONG_ID.
				MediaService.currentIndex = 0;
				service.player.stop();
				service.sendSongChangedBroadcast();
			}
		}
	}

	@Override
	public int getPosition()
	{
		return service.player.getPosition();
	}

	@Override
	public int getDuration()
	{
		return service.player.getDuration();
	}

	@Override
	public long getCurrentTime()
	{
		return service.player.getCurrentTime();
	}

	@Override
	public int getBufferPercent()
	{
		return service.player.getBufferPercent();
	}

	@Override
	public void stop()
	{
		synchronized (service.playLock)
		{
			// Stopped and cleared under playLock so a concurrent playNext or setPlaylist sees
			// either the old list or an empty one.
			service.player.stop();

			MediaService.playList.clear();
		}

		// Removes the ongoing notification; currentIndex is left unchanged.
		service.notificationManager.cancel(1);
	}
}
