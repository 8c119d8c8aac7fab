package com.velledex.mobile3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

/** Phone viewer playback (jobs J24, J26, J27): a DVR "Front" whose record ends at REC_TO, watched from its channel list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewPlaybackTest {
	private static final long REC_TO = 1700000000L, REC_FROM = REC_TO - 3600;
	private DvrStandIn m_Dvr;
	private Activity m_View;

	@Before
	public void setUp() {
		UTILS.DEVICE_UNIT_STATE_CHECK = false;
		NetworkLive.g_LiveSocket = null;
		NetworkLive.g_PlayBackSocket = null;
		NetworkLive.g_iNetworkState = 0;
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4).recordRange(REC_FROM, REC_TO);
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void instantPlaybackShowsTheLastMinuteOfTheRecord() throws Exception {
		instantPlayback();
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").get(0).startsWith("REQ_FRAME playback start=" + (REC_TO - 60)));
		assertEquals("Playback", text(R.id.txt_videoview_title));
		assertEquals(">> x1", text(R.id.txt_playback_control_speed));
		long t = osdTime(2000);
		assertTrue("OSD at " + t, t >= REC_TO - 60 && t < REC_TO - 50);
	}

	@Test
	public void playbackControlsSteerTheDvrClock() throws Exception {
		instantPlayback();
		long before = osdTime(2000);
		click(R.id.btn_playback_control_play2);
		click(R.id.btn_playback_control_rew);
		click(R.id.btn_playback_control_rew);
		assertEquals("<< x4", text(R.id.txt_playback_control_speed));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=12 direction=1 speed=4", 2000) != null);
		assertTrue("played backwards", osdTime(1500) < before);

		click(R.id.btn_playback_control_pause);
		assertEquals("PAUSE", text(R.id.txt_playback_control_speed));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=16 pause", 2000) != null);
		long paused = osdTime(1000);
		assertEquals("held while paused", paused, osdTime(1000));

		click(R.id.btn_playback_control_play);
		for (int i = 0; i < 7; i++)
			click(R.id.btn_playback_control_ff);
		assertEquals(">> x64", text(R.id.txt_playback_control_speed));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=12 direction=0 speed=64", 2000) != null);
		assertTrue("played forwards fast", osdTime(1500) > paused + 30);
	}

	@Test
	public void liveButtonLeavesPlayback() throws Exception {
		instantPlayback();
		m_Dvr.clearLog();
		click(R.id.btn_videoview_live);
		assertTrue(AppStart.waitFor(() -> "Live View".equals(text(R.id.txt_videoview_title)), 5000));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=32 stop", 2000) != null);
		assertFalse(m_Dvr.getLog("REQ_FRAME live").isEmpty());
		assertNull(NetworkLive.g_PlayBackSocket);
		assertFalse(m_View.findViewById(R.id.lin_playback_controller).isShown());
	}

	@Test
	public void instantPlaybackOnADvrWithoutRecordSaysSo() throws Exception {
		m_Dvr.record(false);
		openViewer();
		click(R.id.btn_videoview_instantplayback);
		assertTrue(AppStart.waitFor(() -> "Cannot access video data.  Please check your record settings.".equals(alert()), 5000));
		assertEquals("Live View", text(R.id.txt_videoview_title));
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").isEmpty());
	}

	// ---- helpers ----

	private void instantPlayback() throws Exception {
		openViewer();
		click(R.id.btn_videoview_instantplayback);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME playback").isEmpty(), 5000));
		AppStart.idle(Duration.ofMillis(200));
	}

	/** Registers the DVR as AddUnit stores it, lets the Site List log it in and opens channel 1 of it. */
	private void openViewer() throws Exception {
		int port = m_Dvr.start();
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		int g = (int) db.insertGroupList("Home", "SiteList");
		int s = (int) db.insertSiteList(g, 99, "Front", "00:1a:2b:3c:4d:5e", "127.0.0.1", port, "admin", "1234", "1.2.3.4", "1.0.0.0",
				R.drawable.state_login, 0);
		for (int ch = 0; ch < 4; ch++)
			db.insertChannelList(s, ch, "Camera " + (ch + 1), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0);
		db.close();
		Activity main = AppStart.launch(false);
		Dialog hd = ShadowDialog.getLatestDialog();
		if (hd != null && hd.isShowing()) {
			hd.findViewById(R.id.dlg_btn_hd_display_cancel).performClick();
			main = AppStart.follow(main);
		}
		assertTrue(AppStart.waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		ListView sites = main.findViewById(R.id.list_sitelist_ex);
		tap(sites, "Home");
		tap(sites, "Front");
		ListView channels = main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		Activity m = main;
		assertTrue(AppStart.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null, 5000));
		m_View = AppStart.follow(main);
		AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live").isEmpty(), 3000);
	}

	private static void tap(ListView l, String name) {
		AppStart.idle(Duration.ZERO);
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			if (AppStart.texts(r).contains(name)) {
				int pos = l.getPositionForView(r);
				l.performItemClick(r, pos, l.getItemIdAtPosition(pos));
				AppStart.idle(Duration.ZERO);
				return;
			}
		}
		throw new AssertionError("no row " + name + " in " + AppStart.texts(l));
	}

	private void click(int id) {
		m_View.findViewById(id).performClick();
		AppStart.idle(Duration.ofMillis(20));
	}

	private String text(int id) {
		return ((TextView) m_View.findViewById(id)).getText().toString();
	}

	/** The message of the app's alert on top, closed with its OK. */
	private static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.dlg_txt_utils_alert_msg);
		if (msg == null)
			return null;
		d.findViewById(R.id.dlg_btn_utils_alert_ok).performClick();
		return msg.getText().toString();
	}

	/**
	 * Does the GL thread's part (GL draws nothing here) for the given time, then reads the picture time
	 * the OSD shows, in seconds.
	 */
	private long osdTime(long millis) throws Exception {
		java.lang.reflect.Field f = VideoPlayView.class.getDeclaredField("m_GLRenderer");
		f.setAccessible(true);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			((Display_H264Rederer) f.get(m_View)).onDrawFrame(null);
			AppStart.idle(Duration.ofMillis(30));
			Thread.sleep(30);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.parse(text(R.id.txt_osd_time) + " " + text(R.id.txt_osd_date).trim()).getTime() / 1000;
	}
}
