/*
 * Carries one frame's bytes and its metadata; every field is set once in the constructor and only
 * read afterwards. The frame array is stored and returned by reference, so later writes to it by
 * the producer show through getFrame.
 */
package com.velledex.mobile3.queue;

public class FrameQueue
{
	private int					m_iSeq;
	private byte[]				m_byFrame;
	private int					m_iframeType;
	private int					m_iChannelNo;
	private int					m_iImageWidth;
	private int					m_iImageHeight;
	private int					m_iEventType;
	private long				m_lTime;
	private boolean				m_bIFrame;

	/**
	 * Height comes before width in this parameter list, the reverse of the getter order. Swapping
	 * them at a call site still compiles but gives wrong dimensions.
	 */
	public FrameQueue(final byte[] byFrame, final int iframeType, final int iChannelNo, final int iImageHeight, final int iImageWidth, final int iEventType, final long lTime,
			final boolean bIFrame)
	{
		m_byFrame = byFrame;
		m_iframeType = iframeType;
		m_iChannelNo = iChannelNo;
		m_iImageWidth = iImageWidth;
		m_iImageHeight = iImageHeight;
		m_iEventType = iEventType;
		m_lTime = lTime;
		m_bIFrame = bIFrame;
	}

	public byte[] getFrame()
	{
		return m_byFrame;
	}

	public boolean getIFrame()
	{
		return m_bIFrame;
	}
	
	public int getFrameType()
	{
		return m_iframeType;
	}
	
	public int getEventType()
	{
		return m_iEventType;
	}

	public int getChannelNumber()
	{
		return m_iChannelNo;
	}

	public int getWidth()
	{
		return m_iImageWidth;
	}

	public int getHeight()
	{
		return m_iImageHeight;
	}

	public long getTime()
	{
		return m_lTime;
	}
}
