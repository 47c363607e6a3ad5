/*
 * Holds one song as an id, a title, a singer and two media paths. All five are set in the
 * constructor and never changed, since there are no setters. writeToParcel and CREATOR are a
 * matched pair, so a list of songs survives a trip through a Parcel, as when the test's binder
 * proxy carries setPlaylist.
 */
package com.garvolio.garvolioFMoscar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of a channel. It is Parcelable because playlists cross IMusicService as typed lists.
 */
public class FMSongDetailInfo implements Parcelable
{
	private String songId;
	private String name;
	private String singer;
	private String primaryPath;
	private String secondaryPath;

	public FMSongDetailInfo(String songId, String name, String singer, String primaryPath, String secondaryPath)
	{
		this.songId = songId;
		this.name = name;
		this.singer = singer;
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
	}

	public String getSongId()
	{
		return songId;
	}

	public String getName()
	{
		return name;
	}

	public String getSinger()
	{
		return singer;
	}

	public String getPrimaryPath()
	{
		return primaryPath;
	}

	public String getSecondaryPath()
	{
		return secondaryPath;
	}

	@Override
	public int describeContents()
	{
		// Zero, because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// CREATOR reads the fields back in this order.
		dest.writeString(songId);
		dest.writeString(name);
		dest.writeString(singer);
		dest.writeString(primaryPath);
		dest.writeString(secondaryPath);
	}

	public static final Parcelable.Creator<FMSongDetailInfo> CREATOR = new Parcelable.Creator<FMSongDetailInfo>()
	{
		@Override
		public FMSongDetailInfo createFromParcel(Parcel source)
		{
			// Java evaluates arguments left to right, so the five reads fill the constructor's
			// parameters in the order writeToParcel wrote them; reordering either side would swap
			// fields silently.
			return new FMSongDetailInfo(source.readString(), source.readString(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public FMSongDetailInfo[] newArray(int size)
		{
			return new FMSongDetailInfo[size];
		}
	};
}
