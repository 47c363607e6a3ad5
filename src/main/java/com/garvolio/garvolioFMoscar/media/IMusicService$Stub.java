/*
 * Server side of the music service interface: a Binder that registers itself under the interface
 * descriptor on construction and turns each incoming transaction code into a call on the
 * IMusicService methods a subclass implements. asInterface is the entry point for callers holding
 * an IBinder: it returns the local object directly when one is attached and wraps the binder in a
 * proxy otherwise. onTransact reads arguments and writes results in the same order the proxy
 * writes and reads them.
 */
package com.garvolio.garvolioFMoscar.media;

import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;

public abstract class IMusicService$Stub extends android.os.Binder implements IMusicService
{
	public IMusicService$Stub()
	{
		// Attaching the descriptor lets queryLocalInterface in asInterface return this object
		// itself, so same-process callers skip parceling.
		this.attachInterface(this, "com.garvolio.garvolioFMoscar.media.IMusicService");
	}

	public static IMusicService asInterface(android.os.IBinder obj)
	{
		if (obj == null)
		{
			// A null binder yields null instead of a proxy.
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
		if (iin instanceof IMusicService)
		{
			return (IMusicService) iin;
		}
		return new IMusicService$Stub$Proxy(obj);
	}

	@Override
	public android.os.IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
	{
		switch (code)
		{
			// Answers a descriptor query with the descriptor string alone, without an exception
			// header.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("com.garvolio.garvolioFMoscar.media.IMusicService");
				return true;
			}
			case 1:
			{
				// Throws SecurityException if the caller wrote a different descriptor token.
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				this.play();
				reply.writeNoException();
				return true;
			}
			case 5:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				// Rebuilds each song through FMSongDetailInfo.CREATOR; this list is what
				// MusicServiceBinder.setPlaylist receives.
				java.util.List<FMSongDetailInfo> songs = data.createTypedArrayList(FMSongDetailInfo.CREATOR);
				java.lang.String channelId = data.readString();
				java.lang.String playlistId = data.readString();
				this.setPlaylist(songs, channelId, playlistId);
				reply.writeNoException();
				return true;
			}
			case 2:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				boolean _result = this.isPlaying();
				reply.writeNoException();
				// true becomes 1 and false 0, matching the nonzero test in the proxy.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case 3:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				this.pause();
				reply.writeNoException();
				return true;
			}
			case 4:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				this.playNext();
				reply.writeNoException();
				return true;
			}
			case 6:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				int _result = this.getPosition();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 7:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				int _result = this.getDuration();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 8:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				long _result = this.getCurrentTime();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case 9:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				int _result = this.getBufferPercent();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 10:
			{
				data.enforceInterface("com.garvolio.garvolioFMoscar.media.IMusicService");
				stop();
				reply.writeNoException();
				return true;
			}
		}
		// Codes not listed above go to Binder's own handling.
		return super.onTransact(code, data, reply, flags);
	}
}
