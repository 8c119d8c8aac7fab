/*
 * A worker thread that refreshes gallery thumbnails. In each pass it checks every channel's frame
 * queue and decodes the frame bytes at reduced size, then scales them to 50x50. It stores the
 * result in the adapter and removes the channel's queue. After a 2-second pause it posts a message
 * whose handler calls notifyDataSetChanged, unless scrolling is flagged. close() stops the loop
 * and drops the handler, and so does any exception inside run.
 */
package com.velledex.mobile3.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.queue.FrameQueue;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class GalleryRefreshThread extends Thread {

	private static final String TAG = "GalleryRefreshThread";

	/**
	 * Volatile so that close(), called from another thread, is seen by the run loop.
	 */
	private volatile boolean m_bRun;
	private int m_iCurrentChannel, m_iMaxChannel;

	BitmapFactory.Options options = new BitmapFactory.Options();

	private FrameQueue m_FrameQueue;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private GalleryAdapter m_Adapter;
	private boolean m_bScroll;
	
	public GalleryRefreshThread(GalleryAdapter adapter, int currentChannel, int maxChannel, ArrayList<FavoriteChannelInfo> arrChannelInfo) {
		
		this.m_Adapter = adapter;
		this.m_iCurrentChannel = currentChannel;
		this.m_iMaxChannel = maxChannel;
		this.m_arrChannelInfo = arrChannelInfo;
		m_bRun = true;
		
	}

	/**
	 * While scrolling is flagged, frames are still stored but the redraw is skipped.
	 */
	public void isScroll(boolean scroll) {
		
		m_bScroll = scroll;
		
	}
	
	public void close() {

		if (m_Handler != null) {
			
			// Drops any pending refresh, and nulling the handler makes the loop stop sending new
			// ones.
			m_Handler.removeMessages(0);
			m_Handler = null;
			
		}

		m_bRun = false;

		// The loop checks m_bRun only after its sleep, so the thread is also interrupted.
		interrupt();

	}

	public Bitmap imgResize(Bitmap bitmap) {
		Bitmap resizedBitmap = null;

		// The thumbnail is always 50x50, whatever the source's aspect ratio.
		resizedBitmap = Bitmap.createScaledBitmap(bitmap,
				50, 50, true);
		
		return resizedBitmap;

	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * handleMessage runs there rather than on this worker thread.
	 */
	private Handler m_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Skip refreshing while the gallery is being scrolled
			if (!m_bScroll) {
				m_Adapter.notifyDataSetChanged();
				LOG.i(TAG,
						"notifyDataSetChanged:"
								+ m_iCurrentChannel
								+ ":"
								+ (m_Handler == null ? " handler is null"
								: ""));
			}

		}
	};
	
	// Polls every channel's frame queue, updates the thumbnails, then asks the UI thread to redraw
	@Override
	public void run() {

		int index = 0;

		// Decodes at a quarter of the width and height; for example, a 1280x720 frame becomes
		// 320x180 before scaling to 50x50.
		options.inSampleSize = 4;

		try {

			while (m_bRun) {

				// index rises alongside i and is reset to 0 after each pass, so channel i always
				// writes cell i.
				for (int i = 0; i < m_iMaxChannel; i++) {

					if (NetworkLive.g_iPlayMode != 3) {

						m_FrameQueue = NetworkLive.getQueue(i);
						
						if (m_FrameQueue != null) {
							
							Bitmap bitmap = BitmapFactory.decodeByteArray(m_FrameQueue.getFrame(), 0, m_FrameQueue.getFrame().length, options);

							if (bitmap != null) {

								m_Adapter.setItem(index, imgResize(bitmap), (i + 1) + ". " + NetworkLive.g_strChannelName[m_FrameQueue.getChannelNumber()]);
								// Only the scaled copy is kept in the adapter, so the full decoded
								// bitmap is recycled here.
								bitmap.recycle();

								// The queue is removed only after a successful decode; a frame
								// that fails to decode leaves its queue in place.
								NetworkLive.removeQueue(i);
								
							}
							
						}
						
					} else {

						// In mode 3 the queue comes from the socket and channel named by favorite
						// entry i.
						m_FrameQueue = NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(i).getSocketIndex()].getQueue(m_arrChannelInfo.get(i).getChannelNumber());

						if (m_FrameQueue != null) {

							Bitmap bitmap = BitmapFactory.decodeByteArray(m_FrameQueue.getFrame(), 0, m_FrameQueue.getFrame().length, options);

							if (bitmap != null) {

								m_Adapter.setItem(index, imgResize(bitmap), (i + 1) + ". " + NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(i).getSocketIndex()).getDeviceChannelName(m_arrChannelInfo.get(i).getChannelNumber()));
								bitmap.recycle();

								NetworkLive.removeQueue(i);
								
							}
							
						}
						
					}
					
					index++;
					
				}

				index = 0;
				
				UTILS.SLEEP(2000L);
				
				// The handler can be nulled by close() from another thread, so it is checked
				// before each send.
				if(m_Handler != null) {
					
					m_Handler.sendEmptyMessage(0);
					LOG.v(TAG, "m_Handler.sendEmptyMessage(0)");
					
				}
				
			}

		} catch (Exception e) {

			// Any exception ends the thread, after clearing pending refreshes and the run flag.
			e.printStackTrace();

			if (m_Handler != null) {
				
				m_Handler.removeMessages(0);
				m_Handler = null;
				
			}

			m_bRun = false;

		}

	}

}
