/*
 * Runs delayed work for MediaService on the handler's thread: message 1 refreshes the user id, and
 * message 2 asks SongLoader for more songs of a channel.
 */
package com.garvolio.garvolioFMoscar.media;

import android.os.Handler;
import android.os.Message;

import unnamed.AppUtils;
import unnamed.ChannelInfo;
import unnamed.ChannelManager;
import unnamed.SongLoader;

class PlaybackHandler extends Handler
{
	final MediaService service;

	PlaybackHandler(MediaService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
				service.userId = AppUtils.getUserId(service.getBaseContext());
				break;

			case 2:
				// A load request for a channel that is no longer current is dropped.
				if (((String) msg.obj).equals(MediaService.channelId))
				{
					service.handler.removeMessages(2);

					ChannelInfo info = ChannelManager.getInstance().getChannels().get(MediaService.channelId);

					// The offset is the last index of the current list; the count comes from the
					// channel's load count.
					SongLoader.loadMore(service.getBaseContext(), MediaService.playlistId, MediaService.channelId, MediaService.playList.size() - 1, Integer.parseInt(info.getLoadCount()), 30);
				}
				break;
		}
	}
}
