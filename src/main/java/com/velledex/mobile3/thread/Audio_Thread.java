/*
 * Plays mono PCM audio from the NetworkLive audio queue through an AudioTrack in stream mode. The
 * constructor asks the playback socket, on a separate thread, to turn audio on for the channel,
 * then builds the track from the given sample settings or from the global ones. run() clears the
 * queue, waits for two buffers, then writes each queued buffer and starts playback after the first
 * write. close() sends audio-off, clears the global play flag, interrupts run() and releases the
 * track under atLock, so a write and the release never overlap.
 */
package com.velledex.mobile3.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.queue.AudioQueue;
import com.velledex.mobile3.utils.LOG;

public class Audio_Thread extends Thread
{

	byte[]                byteData     = null;
	/**
	 * Holds the bit depth (8 or 16) until initialize() replaces it with an AudioFormat encoding
	 * constant.
	 */
	int                   sameple_size = 0;
	int                   sample_rate  = 0;
	private static boolean m_bAudioOn    = false;                                           // play상태 변수

	private int temp;
	private AudioQueue    aQ           = null;                                             // AudioQueue
	private AudioTrack    myAT         = null;
	/**
	 * Guards myAT between writes in run() and the release in close(); run() checks for null inside
	 * the lock and stops.
	 */
	private final Object  atLock       = new Object();
	private int           bufSize;
	boolean               start, pause;
	int      m_iChannel;
	public Audio_Thread(int channel)
	{
		NetworkLive.g_bAudioPlay = true;
		m_iChannel = channel;
		initialize();
	}

	public Audio_Thread(int channel,int samplesize, int samplerate)
	{
		NetworkLive.g_bAudioPlay = true;
		sameple_size = samplesize;
		sample_rate = samplerate;
		m_iChannel = channel;
		initialize();
	}

	void initialize()
	{
		// The audio-on request runs on its own thread, so it may finish after the AudioTrack below
		// has been built.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(NetworkLive.g_PlayBackSocket != null)
					NetworkLive.g_PlayBackSocket.sendPlayBackAudioOn(null,m_iChannel);
				LOG.d("AUDIO","Channel:"+m_iChannel);
			}
		}).start();
		// Zero means the channel-only constructor was used, so the size and rate come from the
		// NetworkLive globals.
		if(sameple_size == 0)
		{
			sameple_size = NetworkLive.g_iSampleSize;
			sample_rate = NetworkLive.g_iSampleRate;
			LOG.d("AUDIO", "sampleSize:" + sameple_size);
		}
		// Any depth other than 16 maps to 8-bit PCM, including 8 and an unset 0.
		if(sameple_size == 16)sameple_size = AudioFormat.ENCODING_PCM_16BIT;
		else sameple_size = AudioFormat.ENCODING_PCM_8BIT;
		bufSize = AudioTrack.getMinBufferSize(sample_rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, sameple_size);
		// The track buffer is four times the minimum, so a minimum of 1764 bytes gives 7056 bytes.
		myAT = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, sameple_size, (bufSize * 4),
				AudioTrack.MODE_STREAM);
		myAT.setStereoVolume(1.0F, 1.0F);
        LOG.d("AUDIO", "sampleRate:" + sample_rate);
		LOG.d("AUDIO","bufSize:"+bufSize);

	}

	public void close()
	{
		LOG.d("AudioThread","CLOSE");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(NetworkLive.g_PlayBackSocket != null)
					NetworkLive.g_PlayBackSocket.sendPlayBackAudioOff(null,m_iChannel);
			}
		}).start();

		NetworkLive.g_bAudioPlay = false;
		// Ends both loops in run(), which test isInterrupted().
		interrupt();
		synchronized (atLock)
		{
			if (myAT != null)
			{
				myAT.release();
				myAT = null;
			}
		}
	}

	@Override
	public void run()
	{

		// Drops buffers queued before this thread started.
		NetworkLive.removeAudioQueue();                                            // 오디오 Q 초기화

		// 오디오를 받아와 출력
		while (!isInterrupted() && NetworkLive.getAudioQueueSize() < 2)
		{
		}
		// 스레드 종료 될 때 까지

		while (!isInterrupted())
		{

			aQ = NetworkLive.getAudioQueue();// 오디오 Q 가져오기
			if (aQ != null)
			{
				synchronized (atLock)
				{
					if (myAT == null) break;
					myAT.write(aQ.getAudio(), 0, aQ.getAudio().length);// 오디오 재생
					LOG.d("AUDIO", "getAudioQueueSize:" + NetworkLive.getAudioQueueSize());
					// play() is called once, after the first buffer is in the track, so playback
					// starts with data ready.
					if (!start)
					{
						myAT.play();
						start = true;
					}
				}

			}
			// Once the queue drains, no more writes happen until 10 buffers have built up again.
			if (NetworkLive.getAudioQueueSize() < 1)
			{
				while (!isInterrupted() && NetworkLive.getAudioQueueSize() < 10)
				{
					// 큐가 비면 10개가 쌓일 때까지 대기한다.
				}
			}
		}
	}

}
