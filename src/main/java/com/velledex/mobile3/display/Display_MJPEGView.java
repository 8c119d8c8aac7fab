/*
 * Draws live MJPEG camera frames for several channels on a SurfaceView, laid out as a square grid
 * whose side is the multiview mode (2, 3 or 4). A background MjpegViewThread loops while mRun is
 * set. On each pass, while the surface exists, it locks the canvas, takes the latest frame for
 * each grid slot from the NetworkLive queues, decodes it, and draws it with title, time, date,
 * rate and event icon overlays before posting. The UI thread drives the lifecycle: surface
 * callbacks toggle surfaceDone and set cell sizes, startPlay or restart start the thread, and
 * stopPlay clears mRun and joins it. When the surface goes away, each slot's last frame is saved
 * as a channel thumbnail.
 */
package com.velledex.mobile3.display;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.queue.FrameQueue;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Expected order is construct, let surfaceCreated and surfaceChanged run so cell sizes are known,
 * then startPlay. The draw loop ends only after stopPlay (or another write) clears mRun.
 */
public class Display_MJPEGView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Values for displayMode. Only SIZE_BEST_FIT changes placement in destRect; any other value
	 * draws each frame at the surface origin at its divided size.
	 */
	public final static int SIZE_STANDARD = 1;
	public final static int SIZE_BEST_FIT = 4;
	public final static int SIZE_FULLSCREEN = 8;

	private final String TAG = "Display_MJPEG";

	private Context m_Context;

	private MjpegViewThread thread;
	/**
	 * Written by the UI thread and read at every pass of the draw loop, hence volatile; clearing
	 * it ends run().
	 */
	private volatile boolean mRun = false;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the draw loop locks the canvas only while
	 * it is set.
	 */
	private volatile boolean surfaceDone = false;

	/**
	 * Shown by startPlay and dismissed from the draw thread once a slot has frames or 5 seconds
	 * after the thread started; set back to null once dismissed.
	 */
	private ProgressDialog mLoagindDialog;

	private Paint overlayPaint;
	private Paint m_BorderPaint;
	private int displayMode;

	/**
	 * Size of one grid cell, derived from the surface size divided by the multiview mode; every
	 * slot is scaled and placed with it.
	 */
	private int dispWidth;
	private int dispHeight;
	/**
	 * Full surface size from the last surfaceChanged, kept so setMode can recompute the cell size
	 * without a new surface event.
	 */
	private int m_dispWidth;
	private int m_dispHeight;

	/**
	 * Frame queue of the slot currently being drawn; it is reassigned for each slot on every pass.
	 */
	private FrameQueue m_NVKRImageBuffer;

	private Handler m_handler;

	private int m_iTotalChannel;

	/**
	 * All per-slot arrays are indexed by grid slot position, not by channel number, and sized by
	 * the channel total given to the constructor.
	 */
	private Bitmap[] m_Bitmap_MJPEG;
	/**
	 * Last successfully decoded frame per slot, drawn when the current pass yields no bitmap.
	 */
	private Bitmap[] m_Bitmap_temp;
	private Bitmap[] m_Bitmap_Channel;
	private Bitmap[] m_Bitmap_Time;
	private Bitmap[] m_Bitmap_Day;
	private Bitmap[] m_Bitmap_PPS;
	private Bitmap[] m_Bitmap_OSD_VRecord;
	private Bitmap[] m_Bitmap_OSD_VNRecord;
	private Bitmap[] m_Bitmap_OSD_ARecord;
	private Bitmap[] m_Bitmap_OSD_PTZ;
	private Bitmap[] m_Bitmap_OSD_VLOSS;
	private Bitmap[] m_Bitmap_OSD_MOTION;
	private Bitmap[] m_Bitmap_OSD_ALARM;
	/**
	 * Per slot, true once its queue has held more than one frame or setLoading set it; text and
	 * icon overlays are drawn only while it is true.
	 */
	private boolean[] m_bNotLoading;
	private boolean[] m_bNetworkNotStream;

	/**
	 * Event bit word per slot, copied from each decoded frame and read by makeOSDOverlay.
	 */
	private int[] m_iEventType;
	private int m_iMultiViewMode;
	/**
	 * Maps a channel number to the channel list row used as the thumbnail key in surfaceDestroyed.
	 */
	private int[] m_iCHListIndex;
	private DataBaseAdapter m_DataBaseAdapter;
	/**
	 * Channel number shown in each slot, in slot order; its size sets how many slots are drawn per
	 * pass.
	 */
	private ArrayList<Integer> m_ArrayCh;

	private boolean m_bFavorite;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;

	private Cursor m_Cursor;

	/**
	 * Placeholder image shared by every slot; surfaceDestroyed compares against it by reference so
	 * it is never stored as a thumbnail.
	 */
	private Bitmap m_Bitmap_Loading;

	/**
	 * PTZ flag per channel number, read in makeOSDOverlay.
	 */
	private boolean[] m_bPTZ;

	public Display_MJPEGView(Context context, Handler _handler,
			boolean[] bPTZ, int mode, int total, ArrayList<Integer> index,
			boolean favorite, ArrayList<FavoriteChannelInfo> arrChannelInfo) {
		super(context);
		m_Context = context;
		m_bFavorite = favorite;

		m_handler = _handler;
		m_iTotalChannel = total;

		m_ArrayCh = index;

		m_bPTZ = bPTZ;

		m_iMultiViewMode = mode;

		m_arrChannelInfo = arrChannelInfo;
		// The array reference held by NetworkLive is shared, so later changes to its entries are
		// seen here.
		m_iCHListIndex = NetworkLive.g_iCHListIndex;

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// the thread that continuously reads the images from the queues
		// and posts them to the surface holder
		thread = new MjpegViewThread(holder, context);

		setFocusable(true);
		overlayPaint = new Paint();
		overlayPaint.setTextAlign(Paint.Align.LEFT);
		overlayPaint.setTextSize(12);
		overlayPaint.setTypeface(Typeface.DEFAULT);

		m_BorderPaint = new Paint();
		m_BorderPaint.setColor(Color.WHITE);
		m_BorderPaint.setStrokeWidth(2);
		m_BorderPaint.setStyle(Paint.Style.STROKE);

		// By default each frame is scaled to fit its cell while keeping its aspect ratio.
		displayMode = Display_MJPEGView.SIZE_BEST_FIT;

		// Any slot index at or above the channel total throws when these arrays are used.
		m_Bitmap_MJPEG = new Bitmap[m_iTotalChannel];
		m_Bitmap_temp = new Bitmap[m_iTotalChannel];
		m_Bitmap_Channel = new Bitmap[m_iTotalChannel];
		m_Bitmap_Time = new Bitmap[m_iTotalChannel];
		m_Bitmap_Day = new Bitmap[m_iTotalChannel];
		m_Bitmap_PPS = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_VRecord = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_VNRecord = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_ARecord = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_PTZ = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_VLOSS = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_MOTION = new Bitmap[m_iTotalChannel];
		m_Bitmap_OSD_ALARM = new Bitmap[m_iTotalChannel];
		m_bNotLoading = new boolean[m_iTotalChannel];
		m_bNetworkNotStream = new boolean[m_iTotalChannel];

		m_iEventType = new int[m_iTotalChannel];

		InputStream is = m_Context.getResources().openRawResource(
				R.drawable.loading);
		// Decoded once here; slots point at this same bitmap while waiting for frames.
		m_Bitmap_Loading = BitmapFactory.decodeStream(is);
	}

	/**
	 * Formats the frame time as hours, minutes and seconds followed by a suffix. The calendar is
	 * pinned to GMT so the millisecond value is shown without the device zone added. In play mode
	 * 3 the suffix comes from FDST for the slot's socket, otherwise from DST. Example: 3723000 ms
	 * gives " 01:02:03 " plus the suffix.
	 */
	private String getTimeString(int _ArrayIndex, long m_time) {
		String str = "";

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(m_time);
		int hour, minute, second;
		hour = c.get(Calendar.HOUR_OF_DAY);

		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);

		if (NetworkLive.g_iPlayMode == 3) {
			str = String.format(
					" %02d:%02d:%02d %s",
					hour,
					minute,
					second,
					NetworkLive.FDST[m_arrChannelInfo.get(_ArrayIndex)
							.getSocketIndex()]);
		} else {
			str = String.format(" %02d:%02d:%02d %s", hour, minute, second,
					NetworkLive.DST);
		}

		return str;
	}

	/**
	 * Uses the same GMT calendar. MONTH is zero-based, hence the +1, so 0 ms yields "01/01/1970".
	 */
	private String getDayString(long m_time) {
		String str = "";

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(m_time);
		int year, month, day;
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		str = String.format("%02d/%02d/%04d", month, day, year);
		return str;
	}

	/**
	 * Switches the grid size and channel list, recomputing the cell size from the stored surface
	 * size and shrinking overlay text for denser grids. Example: a 1280x720 surface in mode 3
	 * gives 426x240 cells and text size 10. Any other mode keeps the previous cell and text size.
	 */
	public void setMode(int mode, ArrayList<Integer> index) {
		m_ArrayCh = index;
		m_iMultiViewMode = mode;

		switch (m_iMultiViewMode) {
		case 2:
			dispWidth = m_dispWidth / 2;
			dispHeight = m_dispHeight / 2;
			overlayPaint.setTextSize(12);
			break;
		case 3:
			dispWidth = m_dispWidth / 3;
			dispHeight = m_dispHeight / 3;
			overlayPaint.setTextSize(10);
			break;
		case 4:
			dispWidth = m_dispWidth / 4;
			dispHeight = m_dispHeight / 4;
			overlayPaint.setTextSize(9);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes a filtered 100x100 copy for the thumbnail store, stretched to a square whatever the
	 * source aspect ratio.
	 */
	public Bitmap imgResize(Bitmap bitmap) {
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100,
				true);
		return resizedBitmap;
	}

	/**
	 * Wraps the position into the current grid so any channel position maps to a slot: in mode 3,
	 * position 11 becomes slot 2. The mode must be nonzero or the modulo throws.
	 */
	public void setLoading(int position, boolean bLoad) {
		position = position % (m_iMultiViewMode * m_iMultiViewMode);
		m_bNotLoading[position] = bLoad;
		LOG.d(TAG, "SETLOADING:" + position + ":" + bLoad);
	}

	/**
	 * Uses the same wrap as setLoading; the stored word is replaced by the next decoded frame's
	 * event type.
	 */
	public void setOSDEventType(int ArrayIndex, int eventType) {
		ArrayIndex = ArrayIndex % (m_iMultiViewMode * m_iMultiViewMode);
		m_iEventType[ArrayIndex] = eventType;
	}

	/**
	 * Status 1 shows the audio recording icon and any other value clears it. The index is used
	 * without wrapping, so it must already be a slot index.
	 */
	public void setAudioOSD(int ArrayIndex, int audioStatus) {
		if (audioStatus == 1) {
			if (m_Bitmap_OSD_ARecord[ArrayIndex] == null) {
				m_Bitmap_OSD_ARecord[ArrayIndex] = BitmapFactory
						.decodeResource(getResources(), R.drawable.audio_rec);
			}
		} else {
			m_Bitmap_OSD_ARecord[ArrayIndex] = null;
		}
	}

	private void setOSDIcon() {
	}

	/**
	 * A finished Thread cannot be started again, so a fresh MjpegViewThread is built on the
	 * current holder. mRun is set before start so the loop does not exit at once. Cell sizes live
	 * in the view, so the new thread keeps those set by the last surfaceChanged.
	 */
	public void restart() {
		LOG.d(TAG, "restart ");

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// start the thread that continuously reads the images from the queues
		// and posts them to the surface holder
		mRun = true;
		thread = new MjpegViewThread(holder, m_Context);

		thread.start();
	}

	/**
	 * Starts the thread made in the constructor and shows a non-cancelable loading dialog that the
	 * draw thread later dismisses. A second call on the same thread object throws
	 * IllegalThreadStateException, so restart is the path after stopPlay.
	 */
	public void startPlay() {
		mLoagindDialog = new ProgressDialog(m_Context);
		mLoagindDialog.setCancelable(false);
		mLoagindDialog.setMessage("Loading..");
		mLoagindDialog.show();
		LOG.d(TAG, "startPlay ");
		mRun = true;
		thread.start();
	}

	/**
	 * Dismisses the dialog if still shown, then clears mRun and waits for the draw thread to leave
	 * its loop; a pass already under way finishes first. An interrupt during the wait is printed
	 * and the wait ends without another join.
	 */
	public void stopPlay() {
		if (mLoagindDialog != null) {
			mLoagindDialog.dismiss();
			mLoagindDialog = null;
			NetworkLive.g_bChannelChange = true;
		}

		LOG.e(TAG, "stopPlay");
		mRun = false;
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			retry = false;
		}
	}

	/**
	 * Only sets the interrupt flag; the draw loop tests mRun rather than that flag.
	 */
	public void interruptPlayback() {
		LOG.e(TAG, "interruptPlayback");
		thread.interrupt();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LOG.e(TAG, "surfaceChanged");
		// Recomputes cell sizes under the holder lock.
		thread.setSurfaceSize(width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		// Signals a channel change, then saves each slot's last real frame as a 100x100 thumbnail
		// keyed by its channel's list row. Slots holding null or the placeholder are skipped.
		// Exceptions are printed so the database is still closed, and clearing surfaceDone
		// afterwards stops the loop from locking the canvas.
		NetworkLive.g_bChannelChange = true;

		// store the last frame of each channel as its thumbnail
		m_DataBaseAdapter = new DataBaseAdapter(m_Context);
		m_DataBaseAdapter.open();

		try {
			if (m_iCHListIndex != null) {
				for (int k = 0; k < m_ArrayCh.size(); k++) {
					if (m_Bitmap_MJPEG[k] != null
							&& m_Bitmap_MJPEG[k] != m_Bitmap_Loading) {
						m_DataBaseAdapter.updateChannelListThumb(
								m_iCHListIndex[m_ArrayCh.get(k)],
								imgResize(m_Bitmap_MJPEG[k]));
					}

					LOG.d(TAG, "CHLIST-MJPEG:" + m_iCHListIndex[m_ArrayCh.get(k)] + " Size:" + m_iCHListIndex.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_DataBaseAdapter.close();
		LOG.e(TAG, "surfaceDestroyed");

		surfaceDone = false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		LOG.e(TAG, "surfaceCreated");
		// The loop starts locking the canvas on its next check.
		surfaceDone = true;
	}

	/**
	 * Replaces the paint used for all text overlays; makeOverlay changes its colour while drawing.
	 */
	public void setOverlayPaint(Paint p) {
		overlayPaint = p;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/**
	 * Draw thread, with one instance per start. Its width and height fields serve as scratch
	 * coordinates for overlays in onDrawBitmap, and it keeps the per-slot frame rate counters.
	 */
	public class MjpegViewThread extends Thread {
		private SurfaceHolder mSurfaceHolder;
		private int width;
		private int height;
		private BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
		/**
		 * Set when run() begins; the 5-second loading timeouts in onDrawBitmap are measured from
		 * it.
		 */
		private long startTime;

		/**
		 * Frames counted in the current frame-time second per slot, and the last such second seen
		 * per slot.
		 */
		int[] count = new int[m_iTotalChannel];
		int[] old_time = new int[m_iTotalChannel];

		public MjpegViewThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
		}

		/**
		 * In best-fit mode it scales to the cell width, switches to the cell height if the result
		 * is too tall, and centres the image in its cell. The column is slot % mode and the row is
		 * slot / mode within one grid page. Example: on a 640x480 surface in mode 2, a 704x480
		 * frame arrives as 352x240. With 320x240 cells it scales to 320x218, and slot 3 lands at
		 * (320,251)-(640,469).
		 */
		private Rect destRect(int bmw, int bmh, int ArrayIndex) {
			int tempx = 0, tempy = 0;

			if (displayMode == Display_MJPEGView.SIZE_BEST_FIT) {
				float bmasp = (float) bmw / (float) bmh;
				bmw = dispWidth;
				bmh = (int) (dispWidth / bmasp);

				if (bmh > dispHeight) {
					bmh = dispHeight;
					bmw = (int) (dispHeight * bmasp);
				}

				switch (m_iMultiViewMode) {
				case 2:
					switch (ArrayIndex % 4) {
					case 0:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 1:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 2:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 3:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;

					}
					break;

				case 3:
					switch (ArrayIndex % 9) {
					case 0:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 1:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 2:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 3:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 4:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 5:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 6:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 7:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 8:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					}
					break;

				case 4:
					switch (ArrayIndex % 16) {
					case 0:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 1:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 2:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 3:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 3;
						tempy = dispHeight / 2 - bmh / 2;
						break;
					case 4:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 5:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 6:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 7:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 3;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight;
						break;
					case 8:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 9:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 10:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 11:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 3;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 2;
						break;
					case 12:
						tempx = dispWidth / 2 - bmw / 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 3;
						break;
					case 13:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 3;
						break;
					case 14:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 2;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 3;
						break;
					case 15:
						tempx = dispWidth / 2 - bmw / 2 + dispWidth * 3;
						tempy = dispHeight / 2 - bmh / 2 + dispHeight * 3;
						break;
					}
					break;
				default:
					break;
				}
			}
			return new Rect(tempx, tempy, bmw + tempx, bmh + tempy);
		}

		public void setSurfaceSize(int width, int height) {
			// Uses the holder lock that the draw loop holds while drawing, so cell sizes never
			// change partway through a frame; unlike setMode it leaves the text size alone.
			synchronized (mSurfaceHolder) {
				m_dispWidth = width;
				m_dispHeight = height;

				switch (m_iMultiViewMode) {
				case 2:
					dispWidth = m_dispWidth / 2;
					dispHeight = m_dispHeight / 2;
					break;
				case 3:
					dispWidth = m_dispWidth / 3;
					dispHeight = m_dispHeight / 3;
					break;
				case 4:
					dispWidth = m_dispWidth / 4;
					dispHeight = m_dispHeight / 4;
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Renders text as an opaque bitmap, a black box one pixel wider than the text bounds on
		 * each side with white text centred vertically; bounds of 40x10 give a 42x12 bitmap. The
		 * paint is left white afterwards.
		 */
		private Bitmap makeOverlay(Paint p, String text) {
			Rect b = new Rect();
			p.getTextBounds(text, 0, text.length(), b);
			int bwidth = b.width() + 2;
			int bheight = b.height() + 2;
			Bitmap bm = Bitmap.createBitmap(bwidth, bheight,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bm);
			p.setColor(Color.BLACK);
			c.drawRect(0, 0, bwidth, bheight, p);
			p.setColor(Color.WHITE);
			c.drawText(text, -b.left + 1, (bheight / 2)
					- ((p.ascent() + p.descent()) / 2) + 1, p);
			return bm;
		}

		// 이벤트 확인.
		private final void makeOSDOverlay(int ArrayIndex) {
			// Updates one slot's event icons. Icons are decoded once and kept until a clearing bit
			// or branch drops them. In play modes other than 0 and 3, motion, alarm and loss
			// follow bits 1, 4 and 0x80 directly, while PTZ and recording icons are cleared.
			if (NetworkLive.g_iPlayMode != 0 && NetworkLive.g_iPlayMode != 3) {
				m_Bitmap_OSD_PTZ[ArrayIndex] = null;

				if ((m_iEventType[ArrayIndex] & 1) != 0) {
					if (m_Bitmap_OSD_MOTION[ArrayIndex] == null) {
						m_Bitmap_OSD_MOTION[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.motion);
					}
				} else {
					m_Bitmap_OSD_MOTION[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 4) != 0) {
					if (m_Bitmap_OSD_ALARM[ArrayIndex] == null) {
						m_Bitmap_OSD_ALARM[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.alarm);
					}
				} else {
					m_Bitmap_OSD_ALARM[ArrayIndex] = null;
				}

				m_Bitmap_OSD_VNRecord[ArrayIndex] = null;
				m_Bitmap_OSD_VRecord[ArrayIndex] = null;

				if ((m_iEventType[ArrayIndex] & 0x80) != 0) {
					if (m_Bitmap_OSD_VLOSS[ArrayIndex] == null) {
						m_Bitmap_OSD_VLOSS[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.loss);
					}
				} else {
					m_Bitmap_OSD_VLOSS[ArrayIndex] = null;
				}
			} else if (m_iEventType[ArrayIndex] == 0) {
				m_Bitmap_OSD_ARecord[ArrayIndex] = null;
				m_Bitmap_OSD_MOTION[ArrayIndex] = null;
				m_Bitmap_OSD_ALARM[ArrayIndex] = null;
				m_Bitmap_OSD_VNRecord[ArrayIndex] = null;
				m_Bitmap_OSD_VRecord[ArrayIndex] = null;
				m_Bitmap_OSD_PTZ[ArrayIndex] = null;
			} else {
				if ((m_iEventType[ArrayIndex] & 0x1000) != 0) {
					if (m_Bitmap_OSD_ARecord[ArrayIndex] == null) {
						m_Bitmap_OSD_ARecord[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.audio_rec);
					}
				}

				if ((m_iEventType[ArrayIndex] & 0x2000) != 0) {
					m_Bitmap_OSD_ARecord[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 1) != 0) {
					if (m_Bitmap_OSD_MOTION[ArrayIndex] == null) {
						m_Bitmap_OSD_MOTION[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.motion);
					}
				}

				if ((m_iEventType[ArrayIndex] & 2) != 0) {
					m_Bitmap_OSD_MOTION[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 4) != 0) {
					if (m_Bitmap_OSD_ALARM[ArrayIndex] == null) {
						m_Bitmap_OSD_ALARM[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.alarm);
					}
				}

				if ((m_iEventType[ArrayIndex] & 8) != 0) {
					m_Bitmap_OSD_ALARM[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 0x10) != 0) {
					if (m_Bitmap_OSD_VRecord[ArrayIndex] == null) {
						m_Bitmap_OSD_VRecord[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.recon);
					}
					m_Bitmap_OSD_VNRecord[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 0x20) != 0) {
					if (m_Bitmap_OSD_VNRecord[ArrayIndex] == null) {
						m_Bitmap_OSD_VNRecord[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.norec);
					}
					m_Bitmap_OSD_VRecord[ArrayIndex] = null;
					m_Bitmap_OSD_ARecord[ArrayIndex] = null;
					m_Bitmap_OSD_MOTION[ArrayIndex] = null;
					m_Bitmap_OSD_ALARM[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 0x08000000) != 0) {
					m_Bitmap_OSD_VRecord[ArrayIndex] = null;
					m_Bitmap_OSD_ARecord[ArrayIndex] = null;
					m_Bitmap_OSD_MOTION[ArrayIndex] = null;
					m_Bitmap_OSD_ALARM[ArrayIndex] = null;
				}

				if ((m_iEventType[ArrayIndex] & 0x80) != 0) {
					if (m_Bitmap_OSD_VLOSS[ArrayIndex] == null) {
						m_Bitmap_OSD_VLOSS[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.loss);
					}
				}

				if ((m_iEventType[ArrayIndex] & 0x100) != 0) {
					m_Bitmap_OSD_VLOSS[ArrayIndex] = null;
				}

				// The flag is read at the first listed channel plus the slot index, so it matches
				// the slot's channel only when listed channels are consecutive.
				if (m_bPTZ[m_ArrayCh.get(0) + ArrayIndex]) {
					if (m_Bitmap_OSD_PTZ[ArrayIndex] == null) {
						m_Bitmap_OSD_PTZ[ArrayIndex] = BitmapFactory
								.decodeResource(getResources(), R.drawable.ptz);
					}
				} else {
					m_Bitmap_OSD_PTZ[ArrayIndex] = null;
				}
			}
		}

		/**
		 * Draws one slot: mode is the grid side, arrayIndex the slot and queueIndex its channel
		 * number. Favorite views reach socket and channel through m_arrChannelInfo, others use
		 * NetworkLive's own queues.
		 */
		private final void onDrawBitmap(Canvas c, int mode, int arrayIndex,
				int queueIndex) {
			Rect dest = null;

			if (m_bFavorite) {
				// For a disconnected favorite device only the number label is drawn, at the
				// placeholder's position, and the early return skips the frame and other overlays.
				if (!NetworkLive.g_ArrDeviceInfo.get(
						m_arrChannelInfo.get(queueIndex).getSocketIndex())
						.getDeviceConnectState()) {

					if (NetworkLive.g_bOSDFlag_TITLE) {
						m_Bitmap_MJPEG[arrayIndex] = m_Bitmap_Loading;

						dest = destRect(
								m_Bitmap_MJPEG[arrayIndex].getWidth() / mode,
								m_Bitmap_MJPEG[arrayIndex].getHeight() / mode,
								arrayIndex);

						if (m_Bitmap_Channel[arrayIndex] == null) {
							m_Bitmap_Channel[arrayIndex] = makeOverlay(
									overlayPaint, String.valueOf(queueIndex + 1));
						}

						// Labels sit at the top of the slot's cell row, not the image top: the row
						// is (slot % (mode*mode)) / mode, so in mode 3 slot 5 is row 1 and y is
						// dispHeight + 2.
						height = dispHeight
								* ((arrayIndex % (mode * mode)) / mode) + 2;
						width = dest.left + 2;
						c.drawBitmap(m_Bitmap_Channel[arrayIndex], width,
								height, null);
					}

					return;
				} else {
					// More than one queued frame marks the slot as streaming.
					if (NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
							queueIndex).getSocketIndex()].getQueueSize(m_arrChannelInfo
							.get(queueIndex).getChannelNumber()) > 1) {
						m_bNotLoading[arrayIndex] = true;
					}
					// After 5 seconds the dialog is dismissed even if no slot has frames.
					if (System.currentTimeMillis() - startTime >= 5000) {
						if (mLoagindDialog != null) {
							mLoagindDialog.dismiss();
							mLoagindDialog = null;
							NetworkLive.g_bChannelChange = true;
						}
					}
				}
			} else {
				if (NetworkLive.getQueueSize(queueIndex) > 1) {
					m_bNotLoading[arrayIndex] = true;
				}

				if (System.currentTimeMillis() - startTime >= 5000) {
					if (mLoagindDialog != null) {
						mLoagindDialog.dismiss();
						mLoagindDialog = null;
						NetworkLive.g_bChannelChange = true;
					}
				}
			}

			if (m_bNotLoading[arrayIndex]) {
				if (mLoagindDialog != null) {
					mLoagindDialog.dismiss();
					mLoagindDialog = null;
					NetworkLive.g_bChannelChange = true;
				}

				if (m_bFavorite) {
					m_NVKRImageBuffer = NetworkLive.g_FLiveSocket[m_arrChannelInfo
							.get(queueIndex).getSocketIndex()]
							.getQueue(m_arrChannelInfo.get(queueIndex)
									.getChannelNumber());
				} else {
					m_NVKRImageBuffer = NetworkLive.getQueue(queueIndex);
				}

				// A null queue leaves the slot bitmap as it was on the previous pass.
				if (m_NVKRImageBuffer != null) {
					// 131072: MJPEG frame
					if (m_NVKRImageBuffer.getFrameType() == 131072) {
						// decodeByteArray returns null on undecodable data; m_Bitmap_temp then
						// still holds the last good frame for drawing below.
						m_Bitmap_MJPEG[arrayIndex] = BitmapFactory
								.decodeByteArray(
										m_NVKRImageBuffer.getFrame(),
										0,
										m_NVKRImageBuffer.getFrame().length);

						if (m_Bitmap_MJPEG[arrayIndex] != null) {
							// g_strChannelName is indexed by channel number; without it the name
							// comes from the device record of the favorite entry.
							if (NetworkLive.g_strChannelName != null) {
								m_Bitmap_Channel[arrayIndex] = makeOverlay(
										overlayPaint, String.valueOf(queueIndex + 1)
										+ " " + NetworkLive.g_strChannelName[queueIndex]);
							} else {
								m_Bitmap_Channel[arrayIndex] = makeOverlay(
										overlayPaint,
										String.valueOf(queueIndex + 1)
												+ " "
												+ NetworkLive.g_ArrDeviceInfo
														.get(m_arrChannelInfo
																.get(queueIndex)
																.getSocketIndex())
														.getDeviceChannelName(
																m_arrChannelInfo
																		.get(queueIndex)
																		.getChannelNumber()));
							}

							m_Bitmap_Time[arrayIndex] = makeOverlay(
									overlayPaint,
									getTimeString(queueIndex,
											m_NVKRImageBuffer.getTime()));
							m_Bitmap_Day[arrayIndex] = makeOverlay(
									overlayPaint,
									getDayString(m_NVKRImageBuffer.getTime()));

							m_Bitmap_temp[arrayIndex] = m_Bitmap_MJPEG[arrayIndex];

							// frames per second: count frames until the second changes
							if (old_time[arrayIndex] != (int) (m_NVKRImageBuffer
									.getTime() / 1000)) {
								old_time[arrayIndex] = (int) (m_NVKRImageBuffer
										.getTime() / 1000);

								m_Bitmap_PPS[arrayIndex] = makeOverlay(
										overlayPaint,
										String.valueOf(count[arrayIndex])
												+ " PPS");

								count[arrayIndex] = 1;
							} else {
								count[arrayIndex]++;
							}

							// The event word is refreshed only from frames that decoded.
							m_iEventType[arrayIndex] = m_NVKRImageBuffer
									.getEventType();
						}
					} else {
						// Frames of another type show the placeholder.
						m_Bitmap_MJPEG[arrayIndex] = m_Bitmap_Loading;
					}
				}
			} else {
				// A slot with no stream shows the placeholder for the first 5 seconds, then null,
				// so the code below falls back to its last good frame or the no-frame branch.
				if (System.currentTimeMillis() - startTime >= 5000) {
					m_Bitmap_MJPEG[arrayIndex] = null;
				} else {
					m_Bitmap_MJPEG[arrayIndex] = m_Bitmap_Loading;
				}
			}

			if (m_Bitmap_MJPEG[arrayIndex] != null
					|| m_Bitmap_temp[arrayIndex] != null) {
				// Falls back to the last good frame when this pass produced none.
				if (m_Bitmap_MJPEG[arrayIndex] == null) {
					m_Bitmap_MJPEG[arrayIndex] = m_Bitmap_temp[arrayIndex];
				}

				// Dividing by mode keeps the aspect ratio, so in best-fit mode it only affects
				// sizes for the other display modes.
				dest = destRect(m_Bitmap_MJPEG[arrayIndex].getWidth() / mode,
						m_Bitmap_MJPEG[arrayIndex].getHeight() / mode,
						arrayIndex);
				c.drawBitmap(m_Bitmap_MJPEG[arrayIndex], null, dest, null);

				if (NetworkLive.g_bOSDFlag_TITLE) {
					if (m_Bitmap_Channel[arrayIndex] != null
							&& m_bNotLoading[arrayIndex]) {
						height = dispHeight
								* ((arrayIndex % (mode * mode)) / mode) + 2;
						width = dest.left + 2;
						c.drawBitmap(m_Bitmap_Channel[arrayIndex], width,
								height, null);
					}
				}

				if (NetworkLive.g_bOSDFlag_TIME) {
					if (m_Bitmap_Time[arrayIndex] != null
							&& m_bNotLoading[arrayIndex]) {
						height = dispHeight
								* ((arrayIndex % (mode * mode)) / mode) + 2;
						// The time label is right-aligned to the image's right edge in the top
						// row.
						width = dest.right - m_Bitmap_Time[arrayIndex].getWidth() - 2;
						c.drawBitmap(m_Bitmap_Time[arrayIndex], width, height,
								null);
					}

					if (m_Bitmap_Day[arrayIndex] != null
							&& m_bNotLoading[arrayIndex]) {
						// Date and rate labels sit at the bottom of the cell row: the next row's
						// top minus label height minus 2.
						height = dispHeight
								* (((arrayIndex % (mode * mode)) / mode) + 1)
								- m_Bitmap_Day[arrayIndex].getHeight() - 2;
						width = dest.left + 2;
						c.drawBitmap(m_Bitmap_Day[arrayIndex], width, height,
								null);
					}
				}

				if (NetworkLive.g_bOSDFlag_RATE) {
					if (m_Bitmap_PPS[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
						height = dispHeight
								* (((arrayIndex % (mode * mode)) / mode) + 1)
								- m_Bitmap_PPS[arrayIndex].getHeight() - 2;
						width = dest.right - m_Bitmap_PPS[arrayIndex].getWidth()
								- 2;
						c.drawBitmap(m_Bitmap_PPS[arrayIndex], width, height,
								null);
					}
				}

				// Event icons form a row just below the title label. m_Bitmap_Channel can still be
				// null here, and this catch keeps any failure in the block from reaching the draw
				// loop.
				try {
					if (NetworkLive.g_bOSDFlag_EVENT) {
						makeOSDOverlay(arrayIndex);

						if (m_Bitmap_OSD_VRecord[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							width = dest.left + 2;
							c.drawBitmap(m_Bitmap_OSD_VRecord[arrayIndex],
									width, height, null);
						}

						if (m_Bitmap_OSD_VNRecord[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							width = dest.left + 2;
							c.drawBitmap(m_Bitmap_OSD_VNRecord[arrayIndex],
									width, height, null);
						}

						if (m_Bitmap_OSD_MOTION[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							// The motion icon is placed one icon width in from the left and loss
							// two widths; recording icons take the first spot.
							width = dest.left + 2
									+ m_Bitmap_OSD_MOTION[arrayIndex]
											.getWidth();
							c.drawBitmap(m_Bitmap_OSD_MOTION[arrayIndex],
									width, height, null);
						}

						if (m_Bitmap_OSD_VLOSS[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							width = dest.left + 2
									+ m_Bitmap_OSD_VLOSS[arrayIndex].getWidth()
									* 2;
							c.drawBitmap(m_Bitmap_OSD_VLOSS[arrayIndex], width,
									height, null);
						}

						if (m_Bitmap_OSD_PTZ[arrayIndex] != null && m_bNotLoading[arrayIndex]
								&& m_Bitmap_Channel[arrayIndex] != null) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							// PTZ is placed three icon widths from the left edge.
							width = dest.left + 2
									+ m_Bitmap_OSD_PTZ[arrayIndex].getWidth()
									* 3;
							c.drawBitmap(m_Bitmap_OSD_PTZ[arrayIndex], width,
									height, null);
						}

						if (m_Bitmap_OSD_ARecord[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							// The audio icon is placed 10 pixels in from the image's right edge,
							// and alarm one further icon width to its left.
							width = dest.right
									- m_Bitmap_OSD_ARecord[arrayIndex].getWidth()
									- 10;
							c.drawBitmap(m_Bitmap_OSD_ARecord[arrayIndex],
									width, height, null);
						}

						if (m_Bitmap_OSD_ALARM[arrayIndex] != null && m_bNotLoading[arrayIndex]) {
							height = dispHeight
									* ((arrayIndex % (mode * mode)) / mode)
									+ m_Bitmap_Channel[arrayIndex].getHeight()
									+ 2;
							width = dest.right
									- m_Bitmap_OSD_ALARM[arrayIndex].getWidth()
									* 2 - 10;
							c.drawBitmap(m_Bitmap_OSD_ALARM[arrayIndex], width,
									height, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Reached when a slot has neither a current nor a past frame: only the title and
				// the video loss icon are drawn, at the placeholder's position.
				if (NetworkLive.g_bOSDFlag_TITLE) {
					if (NetworkLive.g_strChannelName != null) {
						m_Bitmap_Channel[arrayIndex] = makeOverlay(overlayPaint, 
								String.valueOf(queueIndex + 1) + " " + NetworkLive.g_strChannelName[queueIndex]);
					} else {
						m_Bitmap_Channel[arrayIndex] = makeOverlay(
								overlayPaint,
								String.valueOf(queueIndex + 1)
										+ " "
										+ NetworkLive.g_ArrDeviceInfo.get(
												m_arrChannelInfo.get(queueIndex)
														.getSocketIndex())
												.getDeviceChannelName(
														m_arrChannelInfo.get(
																queueIndex)
																.getChannelNumber()));
					}
					
					m_Bitmap_MJPEG[arrayIndex] = m_Bitmap_Loading;
					dest = destRect(
							m_Bitmap_MJPEG[arrayIndex].getWidth() / mode,
							m_Bitmap_MJPEG[arrayIndex].getHeight() / mode,
							arrayIndex);
					height = dispHeight
							* ((arrayIndex % (mode * mode)) / mode) + 2;
					width = dest.left + 2;
					c.drawBitmap(m_Bitmap_Channel[arrayIndex], width, height,
							null);
					
					if(m_Bitmap_OSD_VLOSS[arrayIndex] == null){
						m_Bitmap_OSD_VLOSS[arrayIndex] = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.loss);
					}
					
					height = dispHeight
							* ((arrayIndex % (mode * mode)) / mode)
							+ m_Bitmap_Channel[arrayIndex].getHeight() + 2;
					width = dest.left + 2
							+ m_Bitmap_OSD_VLOSS[arrayIndex].getWidth()
							* 2;

					c.drawBitmap(m_Bitmap_OSD_VLOSS[arrayIndex], width, height, null);
				}
			}
		}

		private final void onDrawBorder(Canvas c, int mode) {
			// Draws horizontal and vertical lines at each multiple of height/mode and width/mode,
			// starting at the top and left edges, mode + 2 of each.
			for (int k = 0; k < mode + 2; k++) {
				c.drawLine(0, (getHeight() / (mode)) * k, getWidth(),
						(getHeight() / (mode)) * k, m_BorderPaint);

				c.drawLine((getWidth() / (mode)) * k, 0,
						(getWidth() / (mode)) * k, getHeight(), m_BorderPaint);
			}
		}

		public void run() {
			Canvas c = null;

			startTime = System.currentTimeMillis();
			// Empties the queues before the first pass so stale frames are not drawn; the argument
			// is passed as given.
			NetworkLive.removeAllQueue(4);

			while (mRun) {
				if (surfaceDone) {
					try {
						c = mSurfaceHolder.lockCanvas();
						// setSurfaceSize takes the same lock, so cell sizes stay fixed for the
						// whole pass.
						synchronized (mSurfaceHolder) {
							if (c != null) {
								c.drawColor(Color.BLACK);

								int arrLength = m_ArrayCh.size();
								// The slot count is read from m_ArrayCh at every pass, so setMode
								// can change it between frames.
								for (int i = 0; i < arrLength; i++) {
									try {
										// Per-slot exceptions are swallowed so one failing channel
										// does not stop the rest of the pass.
										onDrawBitmap(c, m_iMultiViewMode, i,
													m_ArrayCh.get(i));
									} catch (Exception e) {
										// a failing channel must not stop the others
									}
								}

								onDrawBorder(c, m_iMultiViewMode);
							}
						}
					} catch (Exception e) {
						LOG.e(TAG, e.toString());
						e.printStackTrace();
					} finally {
						// lockCanvas can return null, and only a canvas that was actually locked
						// is posted.
						if (c != null) {
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
						
						// Pauses after posting, before the next pass.
						UTILS.SLEEP(10);
					}
				}
			}
		}
	}

	private void CallbackMessage(Message msg) {
		// The message is sent only when a handler was given to the constructor.
		if (m_handler != null) {
			m_handler.sendMessage(msg);
		}
	}
}
