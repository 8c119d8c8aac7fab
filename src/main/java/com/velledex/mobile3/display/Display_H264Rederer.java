/*
 * Pulls live pictures into a Bitmap and draws them with OpenGL ES 2.0, one picture per frame of
 * the GL thread. onSurfaceCreated builds the shader program and texture, onSurfaceChanged records
 * the surface size, and each onDrawFrame first converts the queued picture and then uploads and
 * draws it through a viewport fitted to the picture. Zoom and pan come from touch, DigitalMove and
 * DigitalZoom on the UI thread and are read by drawPicture as a texture-coordinate rectangle.
 * ScreenShot and saveLastFrame read the same current Bitmap under the object's lock. The owner
 * learns about rate, events and zoom buttons only through Handler messages.
 */
package com.velledex.mobile3.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.queue.H264Queue;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the single-channel view (a Display_H264View in RENDERMODE_WHEN_DIRTY, driven by
 * H264View_Thread). Each frame takes the next picture of NetworkLive's decoded-picture queue, keeps
 * it as a Bitmap and uploads it as a texture drawn on one quad. A picture whose Y plane is null
 * holds a JPEG in its V slot; any other holds the Y, U and V planes of a decoded H.264 frame.
 * Picture and digital zoom state are plain Java, guarded by this object, because snapshot, thumbnail
 * and zoom calls come from the UI thread while frames are taken on the GL thread.
 */
public class Display_H264Rederer implements GLSurfaceView.Renderer {
	private final static String TAG = "Display_H264Rederer";

	/**
	 * Upper bound that clampZoom enforces; at 4x the visible square has a half side of 0.125 of
	 * the picture.
	 */
	private final static float MAX_ZOOM = 4.f;
	/**
	 * Step used by DigitalZoom; starting from 1x, six steps reach MAX_ZOOM (1, 1.5, 2, 2.5, 3,
	 * 3.5, 4).
	 */
	private final static float ZOOM_STEP = 0.5f;

	/**
	 * Positions pass through unchanged because there is no matrix, so zoom is made only by
	 * choosing texture coordinates.
	 */
	private final static String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	/**
	 * Samples the texture unit that uTexture names, which drawPicture sets to 0.
	 */
	private final static String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
			+ "}\n";

	private Context m_Context;
	private Handler m_handler;
	private int m_iChannel;
	private String m_strDeviceName;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	/**
	 * Maps m_iChannel to the row used for thumbnails; when it is null, saveLastFrame stores
	 * nothing.
	 */
	private int[] m_iCHListIndex;

	/**
	 * Stays false until setLoading(true); before that, getNextPicture and drawPicture do nothing.
	 */
	private boolean m_bNotLoading = false;

	private Bitmap m_Bitmap;					// picture on screen
	private Bitmap m_Bitmap_YUV;				// reused for decoded H.264 pictures
	/**
	 * ARGB output of the YUV conversion. It is reallocated only when width*height changes, so
	 * pictures of the same size reuse it.
	 */
	private int[] m_iPixels;
	private boolean m_bNewPicture = false;		// not uploaded to the texture yet
	private long m_lTime;						// time of the picture on screen

	/**
	 * Starts at -1 so the first picture's event type always differs and is sent.
	 */
	private int m_iEventType = -1;
	/**
	 * Starts at -1 so the first picture always opens a new second.
	 */
	private long m_lOldSecond = -1;
	/**
	 * Counts pictures in the current second of picture time; m_iPPS holds the count of the second
	 * that just ended.
	 */
	private int m_iPPSCount = 0;
	private int m_iPPS = 0;

	// Digital zoom: the visible part of the picture is a square of side 1/m_fZoom (in picture
	// fractions) around m_fCenterX/m_fCenterY.
	private float m_fZoom = 1.f;
	private float m_fCenterX = 0.5f;
	private float m_fCenterY = 0.5f;
	/**
	 * Last zoom-button messages sent. They start at -1 so the first sendZoomState sends both.
	 */
	private int m_iZoomInState = -1;
	private int m_iZoomOutState = -1;

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	/**
	 * Gesture state: DRAG after one finger lands, ZOOM after a second finger lands more than 10 px
	 * away, NONE once any finger lifts.
	 */
	private int mode = NONE;
	private float mX, mY;
	/**
	 * Finger spacing at the last pinch step; each move scales the zoom by the new spacing over
	 * this one.
	 */
	private float oldDist = 1f;

	private int m_iSurfaceWidth, m_iSurfaceHeight;
	private int m_iProgram;
	private int m_iTexture;
	private int m_iPositionHandle, m_iTexCoordHandle, m_iTextureHandle;
	/**
	 * Quad corners in clip space in the order bottom-left, bottom-right, top-left, top-right, as
	 * GL_TRIANGLE_STRIP needs.
	 */
	private FloatBuffer m_VertexBuffer;
	/**
	 * Rewritten every frame with the corners of the zoom rectangle.
	 */
	private FloatBuffer m_TexCoordBuffer;

	/**
	 * channel is an index into arrChannelInfo when that list is given (favorites), otherwise the
	 * channel number; either way it indexes NetworkLive.g_iCHListIndex and is sent back as arg1.
	 */
	public Display_H264Rederer(Context context, Handler handler, int channel, String deviceName,
			ArrayList<FavoriteChannelInfo> arrChannelInfo) {
		m_Context = context;
		m_handler = handler;
		m_iChannel = channel;
		m_strDeviceName = deviceName;
		m_arrChannelInfo = arrChannelInfo;
		// Kept as it is at construction time, as Display_MJPEGView does.
		m_iCHListIndex = NetworkLive.g_iCHListIndex;

		float[] vertex = { -1.f, -1.f, 1.f, -1.f, -1.f, 1.f, 1.f, 1.f };
		// The buffer is direct and in native order because GL reads it outside the Java heap; each
		// float takes 4 bytes.
		m_VertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_VertexBuffer.put(vertex).position(0);
		// 8 floats hold four corners of two coordinates each.
		m_TexCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// A new renderer starts unzoomed, so the zoom buttons are set for that.
		sendZoomState();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LOG.e(TAG, "onSurfaceCreated");
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		m_iProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(m_iProgram, vertexShader);
		GLES20.glAttachShader(m_iProgram, fragmentShader);
		GLES20.glLinkProgram(m_iProgram);
		// Handles are looked up after linking. A new context rebuilds all of them here, together
		// with the texture.
		m_iPositionHandle = GLES20.glGetAttribLocation(m_iProgram, "aPosition");
		m_iTexCoordHandle = GLES20.glGetAttribLocation(m_iProgram, "aTexCoord");
		m_iTextureHandle = GLES20.glGetUniformLocation(m_iProgram, "uTexture");

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		m_iTexture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_iTexture);
		// Linear filtering without mipmaps, plus clamp-to-edge wrapping, is what GLES 2.0 needs to
		// sample textures whose sides are not powers of two, such as 704x480.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// A new context has an empty texture, so the current picture is uploaded again.
		synchronized (this) {
			m_bNewPicture = true;
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LOG.e(TAG, "onSurfaceChanged:" + width + "x" + height);
		m_iSurfaceWidth = width;
		m_iSurfaceHeight = height;
		// drawPicture resets the viewport every frame; the stored size is what fitRect and
		// movePixels use.
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Takes the next picture (no GL involved), then draws the current one.
	 */
	public void onDrawFrame(GL10 gl) {
		// The picture is taken first, so the frame shows the newest one.
		getNextPicture();
		drawPicture();
	}

	/**
	 * Until loading is over nothing is taken, so H264View_Thread can count the queued pictures.
	 * An empty queue or a picture that cannot be decoded keeps the last picture on screen.
	 */
	private void getNextPicture() {
		if (!m_bNotLoading)
			return;

		// A null result means nothing is queued, and the last picture is drawn again.
		H264Queue picture = NetworkLive.getH264Queue();
		if (picture == null)
			return;

		boolean bJPEG = picture.getY() == null;
		try {
			if (bJPEG) {
				// decodeByteArray returns null for data it cannot decode, which is handled below.
				Bitmap bmp = BitmapFactory.decodeByteArray(picture.getV(), 0, picture.getV().length);
				if (bmp == null) {
					LOG.e(TAG, "JPEG decoding failed");
					return;
				}
				synchronized (this) {
					m_Bitmap = bmp;
					m_lTime = picture.getTime();
					m_bNewPicture = true;
				}
			} else {
				// setYUVPicture takes the lock itself, and only after the slow conversion loop.
				setYUVPicture(picture);
			}
		} catch (Exception e) {
			// Any exception drops this picture and also skips the rate and event messages.
			LOG.e(TAG, e.toString());
			return;
		}

		// The time and rate go out once per second of picture time. H.264 pictures show the
		// decoder's rate; JPEG pictures, which the decoder does not count, show the pictures
		// counted over the second just ended (0 for the first one).
		boolean bSendEvent = picture.getEventType() != m_iEventType;
		// Example with pictures at 1000, 1400 and 2100 ms: the first opens second 1 and sends 0
		// with count 1, the second only raises the count to 2, and the third opens second 2 and
		// sends 2.
		long lSecond = picture.getTime() / 1000;
		if (lSecond != m_lOldSecond) {
			m_lOldSecond = lSecond;
			m_iPPS = m_iPPSCount;
			m_iPPSCount = 1;
			// arg1 is the channel, arg2 the rate, and obj the picture time in ms.
			CallbackMessage(Message.obtain(m_handler, NetworkDefine.RENDERER_MESSAGE, m_iChannel,
					bJPEG ? m_iPPS : NetworkLive.g_iDFPS, Long.valueOf(picture.getTime())));
			// The event type is also resent once per second, even when it has not changed.
			bSendEvent = true;
		} else {
			m_iPPSCount++;
		}

		if (bSendEvent) {
			m_iEventType = picture.getEventType();
			CallbackMessage(Message.obtain(m_handler, NetworkDefine.RENDERER_EVENT, m_iChannel, m_iEventType));
		}
	}

	/**
	 * Converts planar YUV 4:2:0 (BT.601, video range) to RGB. Row strides come from the plane
	 * lengths, so padded rows work too.
	 */
	private void setYUVPicture(H264Queue picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		byte[] byY = picture.getY();
		byte[] byU = picture.getU();
		byte[] byV = picture.getV();
		// The stride is the plane length over the rows: a 720x480 frame with a Y plane of 368640
		// bytes gives 768.
		int iYStride = byY.length / height;
		// Chroma has (height+1)/2 rows, so 480 rows give 240 and 481 give 241.
		int iCStride = byU.length / ((height + 1) / 2);

		if (m_iPixels == null || m_iPixels.length != width * height)
			m_iPixels = new int[width * height];

		for (int j = 0; j < height; j++) {
			int yIndex = j * iYStride;
			// Each chroma sample covers 2x2 luma pixels, and j/2 and i/2 pick it.
			int cIndex = (j / 2) * iCStride;
			int out = j * width;
			for (int i = 0; i < width; i++) {
				// Video range starts luma at 16; values below that are clamped to 0 a few lines
				// down.
				int c = (byY[yIndex + i] & 0xff) - 16;
				int d = (byU[cIndex + i / 2] & 0xff) - 128;
				int e = (byV[cIndex + i / 2] & 0xff) - 128;
				if (c < 0)
					c = 0;
				// Fixed point with coefficients scaled by 256, and +128 rounds. Y 235 with U and V
				// at 128 gives (298*219+128)>>8 = 255 on all channels (white), while Y 16 gives 0
				// (black).
				int r = (298 * c + 409 * e + 128) >> 8;
				int g = (298 * c - 100 * d - 208 * e + 128) >> 8;
				int b = (298 * c + 516 * d + 128) >> 8;
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				// Alpha 0xff makes every pixel opaque.
				m_iPixels[out + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}

		// The lock is held while pixels go into the shared Bitmap, so ScreenShot and
		// saveLastFrame, which also lock, never see a half-written picture.
		synchronized (this) {
			if (m_Bitmap_YUV == null || m_Bitmap_YUV.getWidth() != width || m_Bitmap_YUV.getHeight() != height)
				m_Bitmap_YUV = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			m_Bitmap_YUV.setPixels(m_iPixels, 0, width, 0, 0, width, height);
			// m_Bitmap points at the reused Bitmap, so the next YUV picture overwrites the one on
			// screen in place.
			m_Bitmap = m_Bitmap_YUV;
			m_lTime = picture.getTime();
			m_bNewPicture = true;
		}
	}

	/**
	 * Draws the zoomed part of the picture fitted into the surface with its aspect ratio kept, as
	 * Display_MJPEGView's best fit does. Only this thread replaces the picture, so it is read here
	 * without holding the lock.
	 */
	private void drawPicture() {
		// The full-surface viewport comes first so the clear also blackens the bars beside the
		// fitted picture.
		GLES20.glViewport(0, 0, m_iSurfaceWidth, m_iSurfaceHeight);
		GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		Bitmap bmp;
		boolean bUpload;
		float left, top, right, bottom;
		synchronized (this) {
			if (m_Bitmap == null || !m_bNotLoading)
				return;
			bmp = m_Bitmap;
			bUpload = m_bNewPicture;
			// The flag is cleared as it is read, so each picture is uploaded once.
			m_bNewPicture = false;
			// Example: zoom 2 with centre 0.5 gives the rectangle 0.25 to 0.75 on both axes.
			left = m_fCenterX - 0.5f / m_fZoom;
			right = m_fCenterX + 0.5f / m_fZoom;
			top = m_fCenterY - 0.5f / m_fZoom;
			bottom = m_fCenterY + 0.5f / m_fZoom;
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_iTexture);
		if (bUpload)
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

		int[] fit = fitRect(bmp.getWidth(), bmp.getHeight());
		// The quad fills only the fitted rectangle, because its corners are the corners of this
		// viewport.
		GLES20.glViewport(fit[0], fit[1], fit[2], fit[3]);

		// Bitmap row 0 is texture row 0, so the top of the quad takes the top of the picture.
		float[] texCoord = { left, bottom, right, bottom, left, top, right, top };
		// position(0) makes GL read from the first float.
		m_TexCoordBuffer.put(texCoord).position(0);

		GLES20.glUseProgram(m_iProgram);
		// Texture unit 0 matches the glActiveTexture call above.
		GLES20.glUniform1i(m_iTextureHandle, 0);
		GLES20.glVertexAttribPointer(m_iPositionHandle, 2, GLES20.GL_FLOAT, false, 0, m_VertexBuffer);
		GLES20.glEnableVertexAttribArray(m_iPositionHandle);
		GLES20.glVertexAttribPointer(m_iTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, m_TexCoordBuffer);
		GLES20.glEnableVertexAttribArray(m_iTexCoordHandle);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(m_iPositionHandle);
		GLES20.glDisableVertexAttribArray(m_iTexCoordHandle);
	}

	/**
	 * x, y, width, height of the picture fitted into the surface. For example, 704x480 in a
	 * 1280x720 surface gives 1056x720 at x 112.
	 */
	private int[] fitRect(int bmw, int bmh) {
		float bmasp = (float) bmw / (float) bmh;
		int width = m_iSurfaceWidth;
		int height = (int) (m_iSurfaceWidth / bmasp);
		// A tall 480x704 picture in 1280x720 first gives height 1877, which is too tall, so it
		// becomes 720x490 at x 395.
		if (height > m_iSurfaceHeight) {
			height = m_iSurfaceHeight;
			width = (int) (m_iSurfaceHeight * bmasp);
		}
		// Integer halving centres the picture; an odd leftover pixel goes to the right or bottom.
		return new int[] { (m_iSurfaceWidth - width) / 2, (m_iSurfaceHeight - height) / 2, width, height };
	}

	private int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// The shader id is returned either way; the compile status only decides whether the log is
		// written.
		if (compiled[0] == 0)
			LOG.e(TAG, "Shader error:" + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	/**
	 * Called with true when loading is over (RENDERER_LOADING_OFF); from then on pictures are taken
	 * and drawn.
	 */
	public void setLoading(boolean bLoad) {
		m_bNotLoading = bLoad;
		LOG.d(TAG, "SETLOADING:" + bLoad);
	}

	public synchronized boolean isDZoomMode() {
		// True once zoomed past 1x.
		return m_fZoom > 1.f;
	}

	/**
	 * Every touch of the screen: two fingers pinch the digital zoom, one finger drags the zoomed
	 * picture.
	 */
	public void setTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The last finger position; each move shifts the picture by the difference from it.
			mX = event.getX();
			mY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. The remaining finger does not drag until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers landing almost on the same spot give no usable distance.
			if (oldDist > 10f)
				mode = ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float x = event.getX();
				float y = event.getY();
				// The delta since the previous move event, in surface pixels.
				movePixels(x - mX, y - mY);
				mX = x;
				mY = y;
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float newDist = spacing(event);
				synchronized (this) {
					// The zoom changes in proportion to the spacing: fingers spreading from 100 to
					// 150 px at 2x give 3x.
					m_fZoom = m_fZoom * newDist / oldDist;
					clampZoom();
				}
				oldDist = newDist;
				// Called outside the lock; it posts messages only when the button states change.
				sendZoomState();
			}
			break;
		}
	}

	/**
	 * Moves the zoomed part against the finger, so the picture follows it.
	 */
	private void movePixels(float dx, float dy) {
		Bitmap bmp = m_Bitmap;
		// A zero surface size would give a zero fitted width to divide by.
		if (bmp == null || m_iSurfaceWidth == 0 || m_iSurfaceHeight == 0)
			return;
		int[] fit = fitRect(bmp.getWidth(), bmp.getHeight());
		synchronized (this) {
			// Pixels become picture fractions: with a fitted width of 1056 px at 2x, a 100 px drag
			// to the right moves the centre left by 100/2112, about 0.047.
			m_fCenterX -= dx / (fit[2] * m_fZoom);
			m_fCenterY -= dy / (fit[3] * m_fZoom);
			clampZoom();
		}
	}

	private float spacing(MotionEvent event) {
		// The distance between the first two pointers, in pixels.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Moves the zoomed part by dx or dy of its own size: dir 0 up, 1 down, 2 right, 3 left. Dir 4
	 * (the PTZ panel opens) returns to the whole picture.
	 */
	public void DigitalMove(float dx, float dy, int dir) {
		synchronized (this) {
			switch (dir) {
			case 0:
				// dy is a fraction of the visible part: 0.5 at 2x moves the centre by 0.25.
				m_fCenterY -= dy / m_fZoom;
				break;
			case 1:
				m_fCenterY += dy / m_fZoom;
				break;
			case 2:
				m_fCenterX += dx / m_fZoom;
				break;
			case 3:
				m_fCenterX -= dx / m_fZoom;
				break;
			case 4:
				m_fZoom = 1.f;
				m_fCenterX = 0.5f;
				m_fCenterY = 0.5f;
				break;
			}
			// The centre is clamped after every move; dir 4 is already in range.
			clampZoom();
		}
		sendZoomState();
	}

	/**
	 * One step in or out, between 1x and MAX_ZOOM.
	 */
	public void DigitalZoom(boolean bZoomIn) {
		synchronized (this) {
			// Zooming in at 4x, or out at 1x, is undone by clampZoom, so the state stays the same.
			m_fZoom += bZoomIn ? ZOOM_STEP : -ZOOM_STEP;
			clampZoom();
		}
		sendZoomState();
	}

	/**
	 * Keeps the zoom between 1 and MAX_ZOOM and the zoomed part inside the picture. Call holding
	 * the lock.
	 */
	private void clampZoom() {
		if (m_fZoom < 1.f)
			m_fZoom = 1.f;
		if (m_fZoom > MAX_ZOOM)
			m_fZoom = MAX_ZOOM;
		// The half side of the visible square. At 2x it is 0.25, so the centre stays between 0.25
		// and 0.75; at 1x it is forced to 0.5.
		float half = 0.5f / m_fZoom;
		if (m_fCenterX < half)
			m_fCenterX = half;
		if (m_fCenterX > 1.f - half)
			m_fCenterX = 1.f - half;
		if (m_fCenterY < half)
			m_fCenterY = half;
		if (m_fCenterY > 1.f - half)
			m_fCenterY = 1.f - half;
	}

	/**
	 * Tells the handler whether zooming in (5/6) and out (7/8) is still possible, each time that
	 * changes.
	 */
	private void sendZoomState() {
		int iZoomIn, iZoomOut;
		synchronized (this) {
			iZoomIn = m_fZoom < MAX_ZOOM ? NetworkDefine.RENDERER_ZOOM_ENABLE : NetworkDefine.RENDERER_ZOOM_DISABLE;
			iZoomOut = m_fZoom > 1.f ? NetworkDefine.RENDERER_OUT_ENABLE : NetworkDefine.RENDERER_OUT_DISABLE;
		}
		// Only changes are sent, so repeated calls inside the range post nothing.
		if (iZoomIn != m_iZoomInState) {
			m_iZoomInState = iZoomIn;
			CallbackMessage(Message.obtain(m_handler, iZoomIn));
		}
		if (iZoomOut != m_iZoomOutState) {
			m_iZoomOutState = iZoomOut;
			CallbackMessage(Message.obtain(m_handler, iZoomOut));
		}
	}

	/**
	 * Saves the whole current picture as a JPEG in <external storage>/EasyNetTouch (made by
	 * UTILS.makeDirectory at start), named after the device, channel and picture time, and sends
	 * the picture with RENDERER_TOAST_SUCCESS_MSG, or RENDERER_TOAST_FAILE_MSG when there is no
	 * picture or it cannot be written.
	 */
	public void ScreenShot() {
		Bitmap bmp = null;
		long lTime;
		synchronized (this) {
			if (m_Bitmap != null)
				bmp = m_Bitmap.copy(Bitmap.Config.ARGB_8888, false);
			lTime = m_lTime;
		}

		boolean bSaved = false;
		if (bmp != null) {
			FileOutputStream out = null;
			try {
				File file = new File(new File(Environment.getExternalStorageDirectory(), "EasyNetTouch"),
						getFileName(lTime));
				// If the folder is missing or cannot be written, this throws, and the failure
				// message is sent.
				out = new FileOutputStream(file);
				// compress returns false when it fails to write.
				bSaved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				LOG.d(TAG, "ScreenShot:" + file.getPath() + ":" + bSaved);
			} catch (Exception e) {
				LOG.e(TAG, "ScreenShot:" + e.toString());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}

		if (bSaved)
			CallbackMessage(Message.obtain(m_handler, NetworkDefine.RENDERER_TOAST_SUCCESS_MSG, bmp));
		else
			CallbackMessage(Message.obtain(m_handler, NetworkDefine.RENDERER_TOAST_FAILE_MSG));
	}

	/**
	 * For example "Office_CH3_20240131_142501.jpg". The channel is the device's channel number
	 * counted from 1, and the picture time is read in GMT like the OSD.
	 */
	private String getFileName(long lTime) {
		// For favorites the list index is mapped to the device's channel number; otherwise
		// m_iChannel already counts from 0.
		int iChannelNumber = m_arrChannelInfo != null ? m_arrChannelInfo.get(m_iChannel).getChannelNumber() : m_iChannel;

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(lTime);

		// Calendar months start at 0, hence the +1.
		String strName = String.format("%s_CH%d_%04d%02d%02d_%02d%02d%02d.jpg", m_strDeviceName, iChannelNumber + 1,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		// characters a file name cannot hold
		return strName.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Stores the current picture as the channel's thumbnail under its channel-list index (for
	 * favorites the list index, which is where FavoriteList puts them), as
	 * Display_MJPEGView.surfaceDestroyed does. Nothing is stored before a picture arrived.
	 */
	public void saveLastFrame() {
		Bitmap bmp = null;
		synchronized (this) {
			if (m_Bitmap != null)
				bmp = Bitmap.createScaledBitmap(m_Bitmap, 100, 100, true);
		}
		if (bmp == null || m_iCHListIndex == null)
			return;

		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(m_Context);
		dataBaseAdapter.open();
		try {
			// Any Exception from the update is caught, so the close below always runs.
			dataBaseAdapter.updateChannelListThumb(m_iCHListIndex[m_iChannel], bmp);
			LOG.d(TAG, "CHLIST-H264:" + m_iCHListIndex[m_iChannel] + " Size:" + m_iCHListIndex.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataBaseAdapter.close();
	}

	private void CallbackMessage(Message msg) {
		// With no handler, messages are dropped.
		if (m_handler != null) {
			m_handler.sendMessage(msg);
		}
	}
}
