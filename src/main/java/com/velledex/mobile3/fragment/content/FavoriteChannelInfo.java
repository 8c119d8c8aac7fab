/*
 * Carries a socket index and channel number pair for a favorite channel so Android can pass it
 * inside a Parcel. writeToParcel and the Parcel constructor handle the two ints in the same order.
 */
package com.velledex.mobile3.fragment.content;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteChannelInfo implements Parcelable
{
	private int SocketIndex;
	private int ChannelNumber;

	public FavoriteChannelInfo(int SocketIndex, int ChannelNumber)
	{
		this.SocketIndex = SocketIndex;
		this.ChannelNumber = ChannelNumber;
	}

	public FavoriteChannelInfo(Parcel in)
	{
		// Fields are read in the order writeToParcel writes them, SocketIndex first. Swapping
		// either side swaps the values on arrival.
		SocketIndex = in.readInt();
		ChannelNumber = in.readInt();
	}

	public int getSocketIndex()
	{
		return SocketIndex;
	}

	public int getChannelNumber()
	{
		return ChannelNumber;
	}

	public void setSocketIndex(int index)
	{
		SocketIndex = index;
	}

	public void setChannelNumber(int chnum)
	{
		ChannelNumber = chnum;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(SocketIndex);
		dest.writeInt(ChannelNumber);
	}

	/**
	 * Android uses CREATOR to rebuild instances through the Parcel constructor. newArray returns
	 * an array of nulls.
	 */
	public static final Parcelable.Creator<FavoriteChannelInfo> CREATOR =
			new Parcelable.Creator<FavoriteChannelInfo>()
			{
				public FavoriteChannelInfo createFromParcel(Parcel in)
				{
					return new FavoriteChannelInfo(in);
				}

				public FavoriteChannelInfo[] newArray(int size)
				{
					return new FavoriteChannelInfo[size];
				}
			};
}
