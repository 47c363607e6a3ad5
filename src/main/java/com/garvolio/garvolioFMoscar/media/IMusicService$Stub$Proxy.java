/*
 * Client side of the music service's Binder interface: each method packs its arguments into a
 * Parcel, sends them through the remote IBinder under a fixed transaction code, and unpacks the
 * reply. Every call first writes the interface descriptor, which the receiving stub checks before
 * dispatching. It then transacts with flags 0, so the caller blocks until the reply arrives. The
 * reply is read with readException first, so an exception recorded on the other side is rethrown
 * here before any return value is read.
 */
package com.garvolio.garvolioFMoscar.media;

import com.garvolio.garvolioFMoscar.bean.FMSongDetailInfo;

import java.util.List;

class IMusicService$Stub$Proxy implements IMusicService
{
	/**
	 * Handle to the other side, supplied by IMusicService$Stub.asInterface when the binder has no
	 * local IMusicService attached.
	 */
	private android.os.IBinder remote;

	IMusicService$Stub$Proxy(android.os.IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public android.os.IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void play() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			// The descriptor must match the one the stub passes to enforceInterface, or the
			// receiving side rejects the call.
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			// Code 1 must match the play case in IMusicService$Stub.onTransact; codes do not
			// follow declaration order (setPlaylist is 5), so each pairing is kept by hand on both
			// sides.
			remote.transact(1, _data, _reply, 0);
			// Rethrows any exception the stub wrote in place of writeNoException; a normal reply
			// here carries only the no-exception marker.
			_reply.readException();
		}
		finally
		{
			// Recycled in finally so the pooled parcels are returned even when transact throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setPlaylist(List<FMSongDetailInfo> songs, String channelId, String playlistId) throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			// The list, then two strings, in exactly the order case 5 of onTransact reads them
			// back; reordering either side mixes up the arguments.
			_data.writeTypedList(songs);
			_data.writeString(channelId);
			_data.writeString(playlistId);
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isPlaying() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
			// The stub writes the boolean as 1 or 0, so any nonzero int reads as true.
			return 0 != _reply.readInt();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void pause() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void playNext() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getPosition() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
			// Read only after readException, because the result follows the exception marker in
			// the reply.
			return _reply.readInt();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getDuration() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(7, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public long getCurrentTime() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(8, _data, _reply, 0);
			_reply.readException();
			// Read as a long to match writeLong in case 8 of the stub; readInt here would misread
			// the reply.
			return _reply.readLong();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getBufferPercent() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(9, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stop() throws android.os.RemoteException
	{
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.garvolio.garvolioFMoscar.media.IMusicService");
			remote.transact(10, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}
}
