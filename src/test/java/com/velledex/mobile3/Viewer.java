/*
 * Plays the parts that Android's GL thread and surface would play for the live viewers, from the
 * test thread. It reaches private fields and methods through ReflectionHelpers and times
 * everything with AppStart.waitFor and idle. It also drives touch events on PTZ buttons and reads
 * what the DVR logged. Each check depends on the viewer having been opened through AppStart first.
 */
package com.velledex.mobile3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.network.NetworkLive;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import dvr.DvrStandIn;

/** The tests' part in the live viewers (VideoPlayView, VideoPlayView_tablet): drawing, PTZ, relays. */
public class Viewer {

	/** Does the GL thread's part: sets the surface up, then draws frames until the condition holds. */
	public static boolean drawUntil(Object viewer, BooleanSupplier done) {
		// The renderer is read from the viewer's private field. The surface calls get a null GL
		// and a 640×480 size because no real GL context exists here.
		Display_H264Rederer r = ReflectionHelpers.getField(viewer, "m_GLRenderer");
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 640, 480);
		// Each poll draws one frame before testing the condition, for up to 8 s.
		return AppStart.waitFor(() -> {
			r.onDrawFrame(null);
			return done.getAsBoolean();
		}, 8000);
	}

	/** Does the GL thread's part: draws until the renderer has a picture, then lets its OSD messages reach the viewer. */
	public static void drawSingle(Object viewer) {
		assertTrue(AppStart.waitFor(() -> {
			// The field is re-read on every pass because the renderer may not exist yet; a null
			// renderer just means poll again.
			Display_H264Rederer r = ReflectionHelpers.getField(viewer, "m_GLRenderer");
			if (r != null)
				r.onDrawFrame(null);
			// A picture exists once the renderer's m_Bitmap is set.
			return r != null && ReflectionHelpers.getField(r, "m_Bitmap") != null;
		}, 8000));
		// Running due messages delivers the OSD messages the renderer posted to the viewer.
		AppStart.idle(Duration.ZERO);
	}

	/** Does the surface's part for the grid: draws every cell until each shows a frame from the DVR. */
	public static void drawGrid(Object viewer, int mode) {
		Display_MJPEGView view = ReflectionHelpers.getField(viewer, "m_MJPEGView");
		view.surfaceCreated(view.getHolder()); // its own loop then waits between passes (it gets no canvas here)
		Object thread = ReflectionHelpers.getField(view, "thread");
		// An off-screen canvas backed by a 320×240 bitmap takes the surface's place, and its size
		// is set on the draw thread to match.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		ReflectionHelpers.callInstanceMethod(thread, "setSurfaceSize", ClassParameter.from(int.class, 320),
				ClassParameter.from(int.class, 240));
		List<Integer> cells = ReflectionHelpers.getField(view, "m_ArrayCh");
		Bitmap[] frames = ReflectionHelpers.getField(view, "m_Bitmap_temp");
		assertTrue(AppStart.waitFor(() -> {
			boolean all = true;
			// mode is the grid's side, so at most mode × mode cells are drawn, further limited by
			// the channel count. For example, mode 2 with 3 channels draws 3 cells.
			for (int i = 0; i < cells.size() && i < mode * mode; i++) {
				ReflectionHelpers.callInstanceMethod(thread, "onDrawBitmap", ClassParameter.from(Canvas.class, canvas),
						ClassParameter.from(int.class, mode), ClassParameter.from(int.class, i),
						ClassParameter.from(int.class, cells.get(i)));
				// &= keeps false once any cell still lacks a frame, while every cell is still
				// drawn on each pass.
				all &= frames[i] != null;
			}
			// The grid also counts as ready only after NetworkLive.g_bChannelChange turns true.
			return all && NetworkLive.g_bChannelChange;
		}, 8000));
	}

	/**
	 * Does the GL thread's part (GL draws nothing here) for the given time, then reads the picture time
	 * the screen's OSD shows, in seconds.
	 */
	public static long osdTime(Activity screen, Object viewer, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Each pass draws one frame, gives the looper 30 ms and sleeps 30 ms of real time, until
		// millis of wall-clock time have passed.
		while (System.currentTimeMillis() < end) {
			((Display_H264Rederer) ReflectionHelpers.getField(viewer, "m_GLRenderer")).onDrawFrame(null);
			AppStart.idle(Duration.ofMillis(30));
			Thread.sleep(30);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The joined text must match MM/dd/yyyy HH:mm:ss in GMT, with txt_osd_time's text first
		// and txt_osd_date's trimmed text after it. Dividing the parsed milliseconds by 1000 gives
		// whole seconds.
		return fmt.parse(text(screen, R.id.txt_osd_time) + " " + text(screen, R.id.txt_osd_date).trim()).getTime() / 1000;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Channels the viewer asked the DVR for on the main live socket (stream change to MJPEG2) since its log was cleared; clears it. */
	public static List<Integer> liveChannels(DvrStandIn dvr, int count) {
		List<Integer> out = new ArrayList<>();
		// Waits up to 5 s for count lines containing nstream=2. The result is not checked, so
		// fewer channels may come back.
		AppStart.waitFor(() -> dvr.getLog("LIVE_CONTROL").stream().filter(l -> l.contains("nstream=2")).count() >= count, 5000);
		for (String l : dvr.getLog("LIVE_CONTROL"))
			if (l.contains("control=68 nstream=2"))
				out.add(Integer.valueOf(l.replaceAll(".*ch=(\\d+).*", "$1")));
		// Clearing the log makes the next call see only new requests.
		dvr.clearLog();
		return out;
	}

	public static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// One event at (1, 1) with its down time equal to its event time, enough for the view's
		// touch listener.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	/** Presses and releases a PTZ button of channel 1; returns the first PTZ packet the DVR got meanwhile. */
	public static String hold(DvrStandIn dvr, View button) throws Exception {
		// Cleared first so that the first PTZ line afterwards is the press command.
		dvr.clearLog();
		touch(button, MotionEvent.ACTION_DOWN);
		// ch=0 is channel 1, counted from zero by the DVR log. The release is sent only after the
		// press has reached the DVR.
		assertNotNull(dvr.waitForLog("PTZ ch=0 cmd=", 3000));
		touch(button, MotionEvent.ACTION_UP);
		assertNotNull(dvr.waitForLog("PTZ ch=0 cmd=STOP", 3000));
		return dvr.getLog("PTZ").get(0);
	}

	/** Opens the PTZ keypad with its command button, presses the keys and OK. */
	public static void keypad(View command, int... keys) {
		// The keypad opens on a touch-down rather than a click, so a touch is dispatched.
		touch(command, MotionEvent.ACTION_DOWN);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int k : keys)
			d.findViewById(k).performClick();
		d.findViewById(R.id.dlg_btn_ptz_keypad_ok).performClick();
		// Pressing OK must close the keypad.
		assertFalse(d.isShowing());
	}

	/** Opens the relay dialog with its button; returns its rows once the DVR's four relays show. */
	public static ListView openRelays(View button) {
		button.performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_relay);
		// Waits until exactly four rows are laid out.
		assertTrue(AppStart.waitFor(() -> rows.getChildCount() == 4, 3000));
		return rows;
	}

	public static ToggleButton relay(ListView rows, int i) {
		// i is a child index among the laid-out rows.
		return rows.getChildAt(i).findViewById(R.id.btn_relay_state);
	}
}
