/*
 * Pairs an audio byte array, kept by reference rather than copied, with an int that getSec returns
 * unchanged.
 */
package com.velledex.mobile3.queue;

public class AudioQueue {
	
	private byte[] m_byAudio;
	private int m_iSec;
	
	public AudioQueue(final byte[] byAudio, final int iSec)
	{
		m_byAudio = byAudio;
		m_iSec = iSec;
	}
	
	public byte[] getAudio()
	{
		return m_byAudio;
	}
	
	public int getSec()
	{
		return m_iSec;
	}
}
