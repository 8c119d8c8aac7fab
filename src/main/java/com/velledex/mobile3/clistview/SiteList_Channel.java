/*
 * Holds one channel's list entry: its index in the channel list, name, number, thumbnail bitmap,
 * PTZ flag and a check flag, plus the ImageView currently showing it. SiteList_Channel_Adapter
 * reads the name, bitmap and PTZ flag when binding a row, and stores that row's ImageView here
 * through setThumbnailV.
 */
package com.velledex.mobile3.clistview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class SiteList_Channel 
{
	private final String TAG = "SiteList_Channel";
	
	private ImageView m_imgThumnail;
	private int m_iChlistIndex;
	private String m_strChannelName;
	private int m_strChannelNo;
	private Bitmap m_bmpThumbnail;
	private boolean m_bPTZ;
	/**
	 * The constructor does not set this, so it starts false until setCheck is called.
	 */
	private boolean m_bCheck;

	public SiteList_Channel(int ChListIndex, String strChannelName, int ChannelNo, Bitmap bmp, boolean bPTZ)
	{
		m_iChlistIndex = ChListIndex;
		m_strChannelName = strChannelName;
		m_strChannelNo = ChannelNo;
		m_bmpThumbnail = bmp;
		m_bPTZ = bPTZ;
	}
	public boolean getCheck() 
	{
		return m_bCheck;
	}

	public void setCheck(boolean Check) 
	{
		m_bCheck = Check;
	}
	public int getCHListIndeX() 
	{
		return m_iChlistIndex;
	}
	public String getChannelName() 
	{
		return m_strChannelName;
	}
	public void setChannelName(String strChannelName) 
	{
		m_strChannelName = strChannelName;
	}
	
	public int getChannelNo() 
	{
		return m_strChannelNo;
	}
	public void setChannelNo(int iChno) 
	{
		m_strChannelNo = iChno;
	}
	public Bitmap getThumbnail() 
	{
		return m_bmpThumbnail;
	}
	public void setThumbnail(Bitmap bmp) 
	{
		m_bmpThumbnail = bmp;
	}
	public void setPTZSupport(boolean bFlag)
	{
		m_bPTZ = bFlag;
	}
	public boolean getPTZSupport()
	{
		return m_bPTZ;
	}	

	/**
	 * Set on each bind. Once the row is recycled for another channel, the same ImageView may be
	 * stored in that channel too.
	 */
	public void setThumbnailV(ImageView imgThumnail)
	{
		m_imgThumnail = imgThumnail;
	}	
	public ImageView getThumbnailV()
	{
		return m_imgThumnail;
	}
}
