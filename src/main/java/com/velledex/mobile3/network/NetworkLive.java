/*
 * Holds app-wide connection and playback state as static fields, plus the bounded queues that
 * carry MJPEG frames, H.264 frames, decoded H.264 pictures and audio chunks between the socket
 * classes and the code that reads them. setQueue builds the queues. The frame put methods make
 * room when a queue reaches its 30-entry limit, and the get methods poll without blocking,
 * returning null or a default when the queue is empty or missing. removeAllQueue and
 * removeAudioQueue empty the queues, deleteQueue drops them, and the NetworkCloseALL thread closes
 * every socket and resets the shared state.
 */
package com.velledex.mobile3.network;

import android.opengl.GLSurfaceView;

import com.velledex.mobile3.fragment.content.FavoriteDeviceInfo;
import com.velledex.mobile3.queue.AudioQueue;
import com.velledex.mobile3.queue.FrameQueue;
import com.velledex.mobile3.queue.H264Queue;
import com.velledex.mobile3.utils.LOG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkLive {

	private static final String TAG = "NetworkLive";

	public static ArrayList<FavoriteDeviceInfo> g_ArrDeviceInfo = null;
	public static NetworkClass2[] g_FLiveSocket;
	public static NetworkClass2 g_FLiveH264Socket;
	/**
	 * Written by NetworkStateReceiver: 1 mobile, 2 WiMAX, 3 Wi-Fi, and -1 when the active network
	 * could not be read; it stays 0 until the first broadcast.
	 */
	public static int g_iNetworkState = 0;

	public static boolean g_bOSDFlag_TITLE = true;
	public static boolean g_bOSDFlag_TIME = true;
	public static boolean g_bOSDFlag_EVENT = true;
	public static boolean g_bOSDFlag_RATE = true;
	public static boolean g_bNetworkWarning = false;
	public static boolean g_bHD_Display = false;
	
	public static boolean g_bAdminAccount = false;

	public static NetworkClass g_LiveSocket = null;
	public static NetworkClass g_LiveH264Socket = null;
	public static NetworkClass g_PlayBackSocket = null;
	public static String g_strAddress = null;
	public static int g_iPort;

	public static int g_iMaxChannel = 0;
	public static byte[] g_bySid = null;
	public static String[] g_strChannelName;
	public static int[] g_iCHListIndex;

	/**
	 * Capacity of each frame queue and of the audio queue, and also the size at which the put
	 * methods make room.
	 */
	public static final int QUEUE_MAX_SIZE = 30;

	public static final int QUEUE_H264_MAX_SIZE = 30;

	public static int g_iChannelFPS;
	public static int g_iDFPS;
	public static int g_iSampleRate;
	public static int g_iSampleSize;

	public static int g_iPlayMode;

	public static int g_iPlayMultiMode = 0;
	public static boolean g_bPlayBackAvailable = false;
	public static int g_iStartTime = 0;
	public static int g_iEndTime = 0;
	public static int g_iTime;


	public static String DST = "";
	public static String[] FDST;
	/**
	 * One queue per channel, indexed by channel number; setQueue(int) gives it its length.
	 */
	public static LinkedBlockingQueue<FrameQueue>[] g_FrameMjpegQueue = null;
	public static LinkedBlockingQueue<FrameQueue> g_FrameH264Queue = null;
	public static LinkedBlockingQueue<H264Queue> g_H264Queue = null;
	public static LinkedBlockingQueue<AudioQueue> g_AudioQueue = null;
	public static String g_strCurrentDeviceUnitName;
	public static int g_iCurrentPlayDeviceUnitSListIndex;

	public static int g_iFavoriteConnectGroupPos = -1;
	public static int g_iGroupPos = -1;
	public static int g_iChildPos = -1;
	public static boolean g_bChannelChange = true;
	public static GLSurfaceView g_GLSurfaceView = null;
	public static boolean g_bAudioPlay = false;

	/**
	 * Creates every queue afresh and discards any entries in the old ones; iMaxcount sets how many
	 * per-channel MJPEG queues there are.
	 */
	public static void setQueue(int iMaxcount) {
		g_FrameMjpegQueue = new LinkedBlockingQueue[iMaxcount];
		for (int i = 0; i < iMaxcount; i++)
			g_FrameMjpegQueue[i] = new LinkedBlockingQueue<FrameQueue>(QUEUE_MAX_SIZE);

		g_FrameH264Queue = new LinkedBlockingQueue<FrameQueue>(QUEUE_MAX_SIZE);
		g_AudioQueue = new LinkedBlockingQueue<AudioQueue>(QUEUE_MAX_SIZE);
		g_H264Queue = new LinkedBlockingQueue<H264Queue>(QUEUE_H264_MAX_SIZE);

		LOG.d(TAG, "setQueue:" + iMaxcount);
	}

	/**
	 * Replaces only the audio and decoded H.264 queues; the frame queues keep their current
	 * contents.
	 */
	public static void setQueue() {
		g_AudioQueue = new LinkedBlockingQueue<AudioQueue>(QUEUE_MAX_SIZE);
		g_H264Queue = new LinkedBlockingQueue<H264Queue>(QUEUE_H264_MAX_SIZE);
	}
	public static synchronized void putQueue(byte[] buf, int type, int Channel, int iWidth, int iHeight, int evt, long DFStime,boolean bIframe) {
		try {
			if(g_FrameMjpegQueue[Channel] != null) {
				// Once 30 frames are waiting, all of them are discarded, so the new frame becomes
				// the only entry in that channel's queue.
				if(g_FrameMjpegQueue[Channel].size() >= QUEUE_MAX_SIZE) {
					g_FrameMjpegQueue[Channel].clear();
					LOG.e(TAG, "FrameQueue["+Channel+"] - FULL..." + g_FrameMjpegQueue[Channel].size());
				}				
				g_FrameMjpegQueue[Channel].offer(new FrameQueue(buf, type, Channel, iHeight, iWidth, evt, DFStime,bIframe));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void putFrameH264Queue(byte[] buf, int type, int Channel, int iWidth, int iHeight, int evt, long DFStime,boolean bIframe) {
		try {
			if(g_FrameH264Queue != null) {
				// Trims to the last queued I-frame. If no I-frame is queued, nothing is removed,
				// offer on the full bounded queue returns false and the new frame is not added.
				if(g_FrameH264Queue.size() >= QUEUE_MAX_SIZE) {
					removeFraneH264Queue();
					LOG.e(TAG, "FrameH264Queue["+Channel+"] - FULL..." + g_FrameH264Queue.size());
				}				
				g_FrameH264Queue.offer(new FrameQueue(buf, type, Channel, iHeight, iWidth, evt, DFStime,bIframe));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void putH264Queue(byte[] ybuf, byte[] ubuf, byte[] vbuf, int len, int Channel, long IDX, int tFPS, int Width, int Height, boolean Iframe) {	
		try {		
			// When the queue is full the whole queue is emptied, so a decoder falling behind skips
			// to the newest picture.
			if(g_H264Queue.size() >= QUEUE_H264_MAX_SIZE)
				g_H264Queue.clear();
			if(g_H264Queue != null) 
				g_H264Queue.offer(new H264Queue(ybuf,ubuf,vbuf,len,Channel,IDX,tFPS,Width,Height,Iframe));			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the queue is empty, when the array is null or when the index is out of
	 * range, because the exception is swallowed.
	 */
	public static FrameQueue getQueue(int index){
		FrameQueue data = null;

		try {
			data = g_FrameMjpegQueue[index].poll();
		}catch (Exception e) {}

		return data;
	}

	public static FrameQueue getFrameH264Queue(){
		FrameQueue data = null;

		try {
			data = g_FrameH264Queue.poll();
		}catch (Exception e) {}

		return data;
	}


	public static int getQueueSize(int index) {
		int iRet = 0;

		try {
			iRet = g_FrameMjpegQueue[index].size();
		}catch (Exception e) {}

		return iRet;
	}

	public static int getFrameH264QueueSize() {
		int iRet = 0;

		try {
			iRet = g_FrameH264Queue.size();
		}catch (Exception e) {}

		return iRet;
	}
	public static H264Queue getH264Queue() {
		H264Queue data = null;
		try {
			data = g_H264Queue.poll();			
		}catch(Exception e) {}
		return data;
	}

	/**
	 * Peeks without removing. The result is -1 when the queue is null (the exception is caught), 0
	 * when it is empty, and otherwise the head entry's sleep time.
	 */
	public static int getH264SleepTime() {
		int iRet = -1;

		try {
			H264Queue data = g_H264Queue.peek();
			iRet = data != null ? data.getSleepTime() : 0;
		}catch (Exception e) {}

		return iRet;
	}

	public static int getH264QueueSize() {
		// -1 means no queue exists, which lets callers tell it apart from an empty queue (0).
		int iSize = -1;
		try {
			if(g_H264Queue != null)
				iSize = g_H264Queue.size();			
		}catch(Exception ex) {
		}
		return iSize;
	}

	/**
	 * Nothing is dropped here; once 30 chunks are queued offer returns false and the chunk is
	 * lost.
	 */
	public static void putAudioQueue(byte[] aBuf, int Channel) {
		if( g_AudioQueue != null ){
			g_AudioQueue.offer(new AudioQueue(aBuf, Channel));
		}
	}

	public static AudioQueue getAudioQueue(){
		AudioQueue data = null;

		try {
			data = g_AudioQueue.poll();
		}catch (Exception e) {}

		return data;
	}

	public static int getAudioQueueSize() {
		int iSize = 0;

		try {
			iSize = g_AudioQueue.size();
		}catch (Exception e) {}

		return iSize;
	}

	// Drops queued frames so that the queue starts at the last I-frame.
	public static synchronized void removeFraneH264Queue() {
		try {
			if(g_FrameH264Queue != null) {
				boolean bIframe = false;
				Iterator<FrameQueue> data = g_FrameH264Queue.iterator();
				int icount = 0;
				while(data.hasNext()) {
					bIframe =  data.next().getIFrame();
					if(bIframe == true){
						icount++;
					}
				}
				
				if(icount>0){
					LOG.e(TAG, "g_FrameH264Queue iframe count "+icount);
					data = g_FrameH264Queue.iterator();
					while(data.hasNext()) {
						bIframe =  data.next().getIFrame();
						if(bIframe==true){
							icount--;
							if(icount == 0)
								break;
						}
						data.remove();				
					}
				}
				LOG.e(TAG, "g_FrameH264Queue removeAllqueue - " + g_FrameH264Queue.size());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * iChannel is used only in the log line. Each per-channel queue must be non-null, which
	 * setQueue(int) guarantees, and each live socket's own queue is cleared as well.
	 */
	public static synchronized void removeAllQueue(int iChannel) {
		if(g_FrameMjpegQueue != null){
			for(int loop = 0; loop < g_FrameMjpegQueue.length; loop++) {
				g_FrameMjpegQueue[loop].clear();
			}
		}
		if( g_AudioQueue != null ) {
			g_AudioQueue.clear();		
		}
		if( g_H264Queue != null ) {
			g_H264Queue.clear();		
		}
		if(g_FLiveSocket != null){
			for(int i=0; i<g_FLiveSocket.length; i++) {
				if(g_FLiveSocket[i]!= null)
					g_FLiveSocket[i].removeQueue();
			}
		}
		if(g_FrameH264Queue != null)
			g_FrameH264Queue.clear();
		LOG.e(TAG, "TEST removeAllQueue - "+iChannel);
	}

	/**
	 * index must be within the array length; an out-of-range index throws, because nothing here
	 * catches it.
	 */
	public static void removeQueue(int index) {
		if(g_FrameMjpegQueue != null)
			g_FrameMjpegQueue[index].clear();
	}

	public static void removeAudioQueue() {
		if( g_AudioQueue != null ) {
			g_AudioQueue.clear();
		}
		LOG.e(TAG, "removeAudioQueue");
	}

	/**
	 * After this the put methods add nothing (their null checks or catches stop them) and the get
	 * methods return null or 0 until setQueue is called again.
	 */
	public static void deleteQueue(){
		g_FrameMjpegQueue = null;
		g_H264Queue = null;
		g_AudioQueue = null;
		g_FrameH264Queue = null;
		LOG.e(TAG, "deleteQueue");
	}	

	/**
	 * Runs teardown off the caller's thread. It closes every socket kind, then resets the
	 * connection, channel and playback fields and drops all queues. An exception outside the first
	 * loop is logged and ends the remaining teardown.
	 */
	public static class NetworkCloseALL extends Thread {
		@Override
		public void run() {
			try {
				LOG.e(TAG, "NetworkCloseALL");

				// Kept in its own try, so an exception while closing one of the per-device sockets
				// still lets the teardown below run.
				try{
					if(g_FLiveSocket != null){
						for(int i=0; i<g_FLiveSocket.length; i++) {
							if(g_FLiveSocket[i] == null)
								continue;
							// The handler is detached before close, so the closing socket has no
							// handler to deliver any final messages to.
							g_FLiveSocket[i].changeHandler(null);
							g_FLiveSocket[i].close();
							g_FLiveSocket[i] = null;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				if(g_ArrDeviceInfo != null) {
					g_ArrDeviceInfo.clear();
					g_ArrDeviceInfo = null;
				}

				if(g_FLiveH264Socket != null) {
					g_FLiveH264Socket.changeHandler(null);
					g_FLiveH264Socket.close();
					g_FLiveH264Socket = null;
				}

				g_FLiveSocket = null;

				g_iFavoriteConnectGroupPos = -1;
				g_iCurrentPlayDeviceUnitSListIndex = -1;

				if(g_LiveSocket != null) {
					g_LiveSocket.changeHandler(null);
					g_LiveSocket.close();
					g_LiveSocket = null;
				}

				if(g_LiveH264Socket != null) {
					g_LiveH264Socket.changeHandler(null);
					g_LiveH264Socket.close();
					g_LiveH264Socket = null;
				}

				if(g_PlayBackSocket!= null) {
					g_PlayBackSocket.changeHandler(null);
					g_PlayBackSocket.close();
					g_PlayBackSocket = null;
				}

				g_iMaxChannel = 0;
				g_bySid = null;

				// The names are blanked before the array is dropped, so any other holder of the
				// same array also sees empty strings.
				if(g_strChannelName != null) {
					for(int loop = 0; loop < g_strChannelName.length; loop++) {
						g_strChannelName[loop] = "";
					}
				}

				g_strChannelName = null;
				g_iPlayMultiMode = 0;
				g_bPlayBackAvailable = false;
				g_iStartTime = 0;
				g_iEndTime = 0;

				DST = "";
				FDST = null;

				g_FrameMjpegQueue = null;
				g_H264Queue = null;
				g_AudioQueue = null;
				g_FrameH264Queue = null;

				g_bChannelChange = true;

				g_bAudioPlay = false;
				
				System.gc();
			}
			catch (Exception e) {
				LOG.e(TAG, "NetworkCloseALL Exception...:" + e.toString());
			}			
		}
	}
}
