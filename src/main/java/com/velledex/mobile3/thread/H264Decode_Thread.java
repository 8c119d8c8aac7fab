/*
 * Decodes H.264 frames for one channel through native calls. Each pass takes a frame from the
 * favourite-channel socket's queue when a channel list was given, or from the NetworkLive queue
 * otherwise, and skips frames for other channels. Frames of type 0x10000 update the codec size,
 * get a delay from the gap between timestamps and go to NativeFunction.frameDecoding; all other
 * frames are put on the H264 queue with a 500 delay. A Timer task publishes the number of frames
 * decoded each second in NetworkLive.g_iDFPS. threadStop() clears m_bRun and closes the native
 * decoder under m_DecodeLock, which also wraps each decode, so closing never overlaps a decode.
 */
package com.velledex.mobile3.thread;

import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.jni.NativeFunction;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.queue.FrameQueue;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class H264Decode_Thread extends Thread
{
	private static final String TAG = "H264Decode_Thread";

	private int                m_iChannel;
	private FrameQueue         m_ImageBuffer;
	private int                m_iSleepTime;
	private boolean            m_bRun;
	private int                m_iWidth;
	private int                m_iHeight;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	/**
	 * Timestamp of the previous decoded frame; 0 means no frame has been decoded yet.
	 */
	private long               m_lOldTime;                         // 시간 비교를 위한 변수
	private long               m_lCurrentTime;                     // 시간 비교를 위한 변수

	/**
	 * Frames decoded since the last timer tick; DecodeTimer resets it.
	 */
	int         m_iFPS;
    int         DecodeFPS                = 0;
	long        m_lFPSTime;
	Timer m_DecodeTimer;
	/**
	 * Keeps native decoding and the close in threadStop() from running at the same time.
	 */
	private final Object m_DecodeLock = new Object();
	public H264Decode_Thread(int ch)
	{
		this.m_iChannel = ch;
		this.m_iSleepTime = 0;
		this.m_bRun = true;
		this.m_iWidth = 0;
		this.m_iHeight = 0;
		this.m_lOldTime = 0;
		this.m_lCurrentTime = 0;

		try
		{
			// Clears any earlier native decoder state before the library is loaded;
			// UnsatisfiedLinkError is caught because the native method cannot link until the
			// library is loaded.
			NativeFunction.closeFFMPEG();
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		NativeFunction.loadLibrary();
	}

	/**
	 * In this form m_iChannel is an index into the list, and frames are matched against that
	 * entry's channel number.
	 */
	public H264Decode_Thread(ArrayList<FavoriteChannelInfo> arrChannelInfo, int ch)
	{
		this.m_arrChannelInfo = arrChannelInfo;
		this.m_iChannel = ch;
		this.m_iSleepTime = 0;
		this.m_bRun = true;
		this.m_iWidth = 0;
		this.m_iHeight = 0;
		this.m_lOldTime = 0;
		this.m_lCurrentTime = 0;

		try
		{
			NativeFunction.closeFFMPEG();
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		NativeFunction.loadLibrary();
		NetworkLive.g_iDFPS = 0;
	}

	public void threadStop()
	{
		
		this.m_bRun = false;
		synchronized (m_DecodeLock)
		{
		try
		{
			NativeFunction.closeFFMPEG();
			NativeFunction.closeAudio();
		}
		catch (Exception e)
		{
			LOG.e(TAG, e.toString());
		}
		}
		m_DecodeTimer.cancel();
		NetworkLive.g_iDFPS = 0;
		LOG.v(TAG, "Disp  H264DecodeThread End: " + m_iChannel);
		interrupt();
	}

	@Override
	public void run()
	{

		m_DecodeTimer = new Timer();
		// The first FPS report comes after 1 s, then one comes every 1 s.
		m_DecodeTimer.schedule(new DecodeTimer(),1000, 1000);
		m_lFPSTime = System.currentTimeMillis();
		try
		{
			while (m_bRun)
			{
				if (this.m_arrChannelInfo != null)
				{
					m_ImageBuffer = NetworkLive.g_FLiveH264Socket.getFrameH264Queue();
				}
				else
				{
					m_ImageBuffer = NetworkLive.getFrameH264Queue();
				}
				
				if (m_ImageBuffer != null)
				{
					
					if (this.m_arrChannelInfo != null)
					{
						// m_iChannel is used as a list index here, not as a channel number.
						if (m_ImageBuffer.getChannelNumber() != this.m_arrChannelInfo.get(m_iChannel).getChannelNumber())
						{
							LOG.v(TAG, "Channel error:" + m_ImageBuffer.getChannelNumber() + ":"
									+ this.m_arrChannelInfo.get(m_iChannel).getChannelNumber());
							continue;
						}
						else
							LOG.i(TAG,"Channel info:" + m_ImageBuffer.getChannelNumber() + ":"
									+ this.m_arrChannelInfo.get(m_iChannel).getChannelNumber());
					}
					else
					{
						if (m_ImageBuffer.getChannelNumber() != m_iChannel)
							continue;
					}

					
					if (m_ImageBuffer.getFrameType() == 0x10000)
					{
						// The new size is passed to setCodecContext below.
						if (m_ImageBuffer.getWidth() != m_iWidth || m_ImageBuffer.getHeight() != m_iHeight)
						{
							this.m_iHeight = m_ImageBuffer.getHeight();
							this.m_iWidth = m_ImageBuffer.getWidth();
							LOG.e(TAG, "H264 Change Image " + m_iWidth + "X" + m_iHeight);
						}

						synchronized (m_DecodeLock)
						{
						// Checked again inside the lock because threadStop() may have closed the
						// decoder while this thread waited for it.
						if (this.m_bRun)
						{

							if (NativeFunction.setCodecContext(this.m_iChannel, this.m_iHeight, this.m_iWidth) != 0)
							{
								LOG.e(TAG, "H264 CodecContext Change");
							}
							m_lCurrentTime = m_ImageBuffer.getTime();
							// The first frame gets a delay of 1; timestamps 1000 then 1033 give
							// 33.
							if (m_lOldTime == 0)
							{
								m_iSleepTime = 1;
							}
							else
							{
								m_iSleepTime = (int) (m_lCurrentTime - m_lOldTime);
							}
							m_lOldTime = m_lCurrentTime;

							if (NativeFunction.frameDecoding(m_ImageBuffer.getFrame(), m_ImageBuffer.getFrame().length,
									m_ImageBuffer.getChannelNumber(), m_ImageBuffer.getEventType(), m_ImageBuffer.getTime(),
									m_iSleepTime, this.m_iHeight, this.m_iWidth, m_ImageBuffer.getIFrame()) == -1)
							{
								LOG.e(TAG, "Decoding error:" + m_ImageBuffer.getChannelNumber() + ":"
										+ m_ImageBuffer.getIFrame() + ":" + m_ImageBuffer.getFrame().length);
								// A failed decode is not counted in m_iFPS.
								continue;
							}
							m_iFPS++;

						}
						}
					}
					else
					{
						// These frames are not decoded here; they go to the H264 queue with a
						// fixed delay of 500.
						this.m_iHeight = m_ImageBuffer.getHeight();
						this.m_iWidth = m_ImageBuffer.getWidth();
						this.m_iSleepTime = 500;
						NetworkLive.putH264Queue(null, null, m_ImageBuffer.getFrame(), m_ImageBuffer.getChannelNumber(),
								m_ImageBuffer.getEventType(), m_ImageBuffer.getTime(), m_iSleepTime, this.m_iHeight,
								this.m_iWidth, m_ImageBuffer.getIFrame());
						LOG.v(TAG, "PUT H264 QUEUE");
					}

				}
				else
				{
					// When no frame is queued, waits 30 ms before polling again.
					UTILS.SLEEP(30);
				}

			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * Runs every second on the Timer's thread. For example, 25 decodes in the interval set g_iDFPS
	 * to 25 and put the counter back to 0.
	 */
	class DecodeTimer extends TimerTask
	{

		@Override
		public void run()
		{

			LOG.i(TAG, "DecodeThread FPS : " + m_iFPS+ "("+ (System.currentTimeMillis() - m_lFPSTime)+")");
			DecodeFPS = m_iFPS;
			NetworkLive.g_iDFPS = DecodeFPS;
			m_iFPS = 0;
			m_lFPSTime = System.currentTimeMillis();

		}
	}
}
