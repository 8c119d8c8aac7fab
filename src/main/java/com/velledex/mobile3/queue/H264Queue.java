/*
 * Carries three byte arrays plus channel, event type, time, a sleep time and frame size; all are
 * fixed at construction and only read afterwards. The arrays are held by reference, not copied, so
 * a consumer sees whatever the producer later writes into them.
 */
package com.velledex.mobile3.queue;

public class H264Queue {

	private byte[] m_byY;
	private byte[] m_byU;
	private byte[] m_byV;
	private int m_iChannel;
	private int m_iEventType;
	private long m_iTime;
	private int m_iSleepTime;
	private int m_iImageWidth;
	private int m_iImageHeight;
	private boolean m_biFrame;
	
	/**
	 * As in FrameQueue, height comes before width among the parameters, so a swapped call compiles
	 * but reports transposed dimensions.
	 */
	public H264Queue(final byte[] byY, final byte[] byU, final byte[] byV, final int iChannelNo, final int iEventType, final long iTime, final int iSleepTime, final int iImageHeight, final int iImageWidth, final boolean biFrame)
	{
		m_byY = byY;
		m_byU = byU;
		m_byV = byV;
		m_iChannel = iChannelNo;
		m_iEventType = iEventType;
		m_iTime= iTime;
		m_iSleepTime = iSleepTime;
		m_iImageWidth = iImageWidth;
		m_iImageHeight = iImageHeight;
		m_biFrame = biFrame;
	}
	
	public byte[] getY()
	{
		return m_byY;
	}
	
	public byte[] getU()
	{
		return m_byU;
	}
	
	public byte[] getV()
	{
		return m_byV;
	}
	
	public int getChannel()
	{
		return m_iChannel;
	}
	
	public boolean getiFrame()
	{
		return m_biFrame;
	}
	
	public int getWidth()
	{
		return m_iImageWidth;
	}
	
	public int getHeight()
	{
		return m_iImageHeight;
	}
	
	public int getEventType()
	{
		return m_iEventType;
	}
	public long getTime()
	{
		return m_iTime;
	}
	
	public int getSleepTime()
	{
		return m_iSleepTime;
	}
}
