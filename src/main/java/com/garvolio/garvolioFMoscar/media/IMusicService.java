/*
 * Playback contract shared by the Binder stub, its proxy and MusicServiceBinder: loading a
 * playlist, transport control, and polling of position, duration, time and buffer level. Every
 * method can throw RemoteException when it is called through the proxy.
 */
package com.garvolio.garvolioFMoscar.media;

import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;

import java.util.List;

public interface IMusicService extends android.os.IInterface
{
	public void setPlaylist(List<FMSongDetailInfo> songs, String channelId, String playlistId) throws android.os.RemoteException;

	public int getPosition() throws android.os.RemoteException;

	public boolean isPlaying() throws android.os.RemoteException;

	public void play() throws android.os.RemoteException;

	public void playNext() throws android.os.RemoteException;

	public void pause() throws android.os.RemoteException;
	
	public void stop() throws android.os.RemoteException;

	public int getDuration() throws android.os.RemoteException;

	public long getCurrentTime() throws android.os.RemoteException;

	public int getBufferPercent() throws android.os.RemoteException;
}
