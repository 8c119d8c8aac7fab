package com.velledex.mobile3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.UTILS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import dvr.DvrStandIn;

/** Live view on a phone: ChannelList → VideoPlayView, against the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTest {

	private DvrStandIn m_Dvr;
	private Activity m_Main;

	@After
	public void tearDown() {
		AppStart.finishAll();
		// The viewer closes its sockets on another thread; let it end before the next test.
		AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null && NetworkLive.g_FrameMjpegQueue == null, 3000);
		if (m_Dvr != null)
			m_Dvr.stop();
	}

	/** Registers a DVR as AddUnit stores it, starts the app on a phone and opens the viewer on channel row. */
	private Activity openViewer(int channels, int row) throws Exception {
		// Statics are reset even on a repeated call, which screenOffHomeAndALostLinkEndTheViewer
		// depends on when it reopens the viewer.
		AppStart.resetStatics();
		// The DVR is built once per test; a later call reuses it and its port.
		if (m_Dvr == null) {
			m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(channels);
			AppStart.seedDvr("Home", "dvr1", m_Dvr.start(), "CAM", channels);
			// The default of 2 is written only when a test has not already stored "hd_display", so
			// hdAsksTheSingleViewForStreamZero keeps its 0.
			if (!AppStart.prefs().contains("hd_display"))
				AppStart.prefs().edit().putInt("hd_display", 2).commit();
		}
		// m_Main keeps the channel list so follow can pick up the activity it started.
		m_Main = AppStart.openChannel(AppStart.startMain(false), row);
		// Clearing here leaves out whatever the DVR logged while the site and channel lists were
		// opened.
		m_Dvr.clearLog();
		return AppStart.follow(m_Main);
	}

	private boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tappingAChannelShowsItsLiveVideoWithOsd() throws Exception {
		Activity v = openViewer(4, 0);

		// With hd_display 2, single view on row 0 asks for one channel, ch0, on stream s2.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch0:s2").isEmpty(), 5000));
		Viewer.drawSingle(v);
		// The OSD title joins the channel's 1-based number with its camera name.
		assertEquals("1 Camera 1", ((TextView) v.findViewById(R.id.txt_osd_number)).getText().toString());
		assertTrue(visible(v, R.id.txt_osd_number) && visible(v, R.id.txt_osd_time) && visible(v, R.id.txt_osd_pps));
		assertTrue(visible(v, R.id.img_osd_ptz));
		assertTrue(visible(v, R.id.img_osd_recon));
	}

	@Test
	public void osdShowsOnlyWhatSettingsAllow() throws Exception {
		// All four OSD preferences are stored off before the viewer starts, and the event switch
		// also hides the PTZ and record icons.
		AppStart.prefs().edit().putBoolean("osd_title", false).putBoolean("osd_time", false)
				.putBoolean("osd_pps", false).putBoolean("osd_event", false).commit();
		Activity v = openViewer(4, 0);

		Viewer.drawSingle(v);
		assertFalse(visible(v, R.id.txt_osd_number));
		assertFalse(visible(v, R.id.txt_osd_time));
		assertFalse(visible(v, R.id.txt_osd_pps));
		assertFalse(visible(v, R.id.img_osd_ptz));
		assertFalse(visible(v, R.id.img_osd_recon));
	}

	@Test
	public void layoutsAndPagingShowTheirChannels() throws Exception {
		// Ten channels give a partial last page at 2x2, which exercises the paging arithmetic.
		Activity v = openViewer(10, 0);
		Viewer.drawSingle(v);

		v.findViewById(R.id.btn_videoview_2x2).performClick();
		assertEquals(List.of(0, 1, 2, 3), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.findViewById(R.id.btn_channel_swipe_right).performClick();
		// Swiping right moves on by one full page of four.
		assertEquals(List.of(4, 5, 6, 7), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.findViewById(R.id.btn_videoview_2x2).performClick();
		// Pressing 2x2 again advances the page, but with only ten channels the page ends at the
		// last one: 6-9 rather than 8-11.
		assertEquals(List.of(6, 7, 8, 9), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.findViewById(R.id.btn_channel_swipe_left).performClick();
		// Swiping left from 6-9 goes back to 4-7.
		assertEquals(List.of(4, 5, 6, 7), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.findViewById(R.id.btn_videoview_3x3).performClick();
		// 3x3 starts again from channel 0, and 4x4 shows all ten channels in its sixteen cells.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), Viewer.liveChannels(m_Dvr, 9));
		Viewer.drawGrid(v, 3);
		v.findViewById(R.id.btn_videoview_4x4).performClick();
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), Viewer.liveChannels(m_Dvr, 10));
		Viewer.drawGrid(v, 4);
		v.findViewById(R.id.btn_videoview_1x1).performClick();
		// Returning to 1x1 asks for channel 0 on s2 again.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch0:s2").isEmpty(), 5000));
	}

	@Test
	public void fewChannelsRefuseTheBigGrids() throws Exception {
		// With only four channels, 3x3 and 4x4 must be refused while 2x2 still works.
		Activity v = openViewer(4, 1);
		Viewer.drawSingle(v);

		m_Dvr.clearLog();
		v.findViewById(R.id.btn_videoview_3x3).performClick();
		v.findViewById(R.id.btn_videoview_4x4).performClick();
		// A predicate that is always false makes this a plain 300 ms wait for any late work.
		AppStart.waitFor(() -> false, 300);
		// No MJPEG view and no LIVE_CONTROL packet show the big grids never started.
		assertNull(ReflectionHelpers.getField(v, "m_MJPEGView"));
		assertTrue(m_Dvr.getLog("LIVE_CONTROL").isEmpty());
		v.findViewById(R.id.btn_videoview_2x2).performClick();
		assertEquals(List.of(0, 1, 2, 3), Viewer.liveChannels(m_Dvr, 4));
	}

	@Test
	public void pickingAGridCellOrAGalleryThumbnailShowsThatChannel() throws Exception {
		Activity v = openViewer(4, 0);
		Viewer.drawSingle(v);
		v.findViewById(R.id.btn_videoview_2x2).performClick();
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);

		View frame = v.findViewById(R.id.frame_main);
		int[] at = new int[2];
		frame.getLocationOnScreen(at);
		((VideoPlayView) v).onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				at[0] + frame.getWidth() * 3 / 4, at[1] + frame.getHeight() * 3 / 4, 0));
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch3:s2").isEmpty(), 5000));
		Viewer.drawSingle(v);
		assertEquals("4 Camera 4", ((TextView) v.findViewById(R.id.txt_osd_number)).getText().toString());

		Gallery gallery = v.findViewById(R.id.video_1x1_gallery);
		// Gallery position 1 selects channel index 1.
		gallery.performItemClick(null, 1, 1);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch1:s2").isEmpty(), 5000));
	}

	@Test
	public void backClosesTheViewerAndItsSockets() throws Exception {
		Activity v = openViewer(4, 0);
		Viewer.drawSingle(v);
		// The socket objects are kept now, because the statics are nulled when the viewer closes.
		NetworkClass live = NetworkLive.g_LiveSocket, single = NetworkLive.g_LiveH264Socket;

		// What Back does to an activity that is not the task root (Robolectric's onBackPressed skips overrides).
		v.finishAfterTransition();
		assertTrue(v.isFinishing());
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null && NetworkLive.g_LiveH264Socket == null, 3000));
		// Each socket's inner m_Socket must be null after the close.
		assertNull(ReflectionHelpers.getField(live, "m_Socket"));
		assertNull(ReflectionHelpers.getField(single, "m_Socket"));
	}

	@Test
	public void screenOffHomeAndALostLinkEndTheViewer() throws Exception {
		Activity v = openViewer(4, 0);
		Viewer.drawSingle(v);
		// Screen off must finish the viewer and set the return value to 2.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppStart.idle(Duration.ZERO);
		assertTrue(v.isFinishing());
		assertEquals(2, UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE);
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null && NetworkLive.g_LiveH264Socket == null, 3000));
		// The viewer is finished between parts; openViewer then reuses the same running DVR.
		AppStart.finishAll();

		v = openViewer(4, 0);
		Viewer.drawSingle(v);
		// Leaving with Home goes through onUserLeaveHint and must set the return value to 4.
		ReflectionHelpers.callInstanceMethod(v, "onUserLeaveHint");
		assertTrue(v.isFinishing());
		assertEquals(4, UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE);
		AppStart.finishAll();

		v = openViewer(4, 0);
		Viewer.drawSingle(v);
		// Stopping the DVR under a running viewer simulates a lost link.
		m_Dvr.stop();
		// Progress dialogs are skipped so that only the error alert satisfies the wait.
		assertTrue(AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 5000));
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error while connecting to Device. Please verify network settings and try again.",
				shadowOf(lost).getMessage().toString());
		// Confirming the alert is what ends the viewer.
		lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ZERO);
		assertTrue(v.isFinishing());
	}

	@Test
	public void hdAsksTheSingleViewForStreamZero() throws Exception {
		// Stored before openViewer so the default of 2 is not written; row 2 in HD must request
		// ch2 on s0.
		AppStart.prefs().edit().putInt("hd_display", 0).commit();
		openViewer(4, 2);

		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch2:s0").isEmpty(), 5000));
	}
}
