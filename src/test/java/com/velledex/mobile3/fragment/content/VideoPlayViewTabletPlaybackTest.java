package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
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

/** Tablet viewer playback (jobs J24, J26, J27) from the live grid of DVR "Front", whose record ends at REC_TO. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTabletPlaybackTest {
	private static final long REC_TO = 1700000000L, REC_FROM = REC_TO - 3600;
	private DvrStandIn m_Dvr;
	private Activity m_Main;

	@Before
	public void setUp() {
		UTILS.DEVICE_UNIT_STATE_CHECK = false;
		NetworkLive.g_LiveSocket = null;
		NetworkLive.g_PlayBackSocket = null;
		NetworkLive.g_iNetworkState = 0;
		NetworkLive.g_iCurrentPlayDeviceUnitSListIndex = 0;
		NetworkLive.g_strCurrentDeviceUnitName = null;
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4).recordRange(REC_FROM, REC_TO);
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void instantPlaybackThenBackToLive() throws Exception {
		instantPlayback();
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").get(0).startsWith("REQ_FRAME playback start=" + (REC_TO - 60)));
		assertEquals("InstantPlayback ", text(R.id.txt_videoview_mode));
		m_Dvr.clearLog();
		click(R.id.btn_videoview_live);
		assertTrue(AppStart.waitFor(() -> "Live ".equals(text(R.id.txt_videoview_mode)), 5000));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=32 stop", 2000));
		assertTrue(!m_Dvr.getLog("REQ_FRAME live").isEmpty());
		assertNull(NetworkLive.g_PlayBackSocket);
	}

	@Test
	public void playbackControlsSteerTheDvrClockInSingleView() throws Exception {
		instantPlayback();
		// the playback bar belongs to the single view
		assertTrue(AppStart.waitFor(() -> {
			View bar = m_Main.findViewById(R.id.lin_playback_controller);
			if (bar == null || !bar.isShown())
				click(R.id.btn_videoview_1x1);
			return bar != null && bar.isShown();
		}, 3000));
		long before = osdTime(2000);
		click(R.id.btn_playback_control_play2);
		click(R.id.btn_playback_control_rew);
		click(R.id.btn_playback_control_rew);
		assertEquals("<< x4", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=12 direction=1 speed=4", 2000));
		assertTrue("played backwards", osdTime(1500) < before);

		click(R.id.btn_playback_control_pause);
		assertEquals("PAUSE", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=16 pause", 2000));
		long paused = osdTime(1000);
		assertEquals("held while paused", paused, osdTime(1000));

		click(R.id.btn_playback_control_play);
		click(R.id.btn_playback_control_ff);
		assertEquals(">> x2", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=12 direction=0 speed=2", 2000));
		assertTrue("played forwards", osdTime(1500) > paused);
	}

	// ---- helpers ----

	/** Registers the DVR as AddUnit stores it, lets the Site List log it in, starts its live grid and then instant playback. */
	private void instantPlayback() throws Exception {
		int port = m_Dvr.start();
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		int g = (int) db.insertGroupList("Home", "SiteList");
		int s = (int) db.insertSiteList(g, 99, "Front", "00:1a:2b:3c:4d:5e", "127.0.0.1", port, "admin", "1234", "1.2.3.4", "1.0.0.0",
				R.drawable.state_login, 0);
		for (int ch = 0; ch < 4; ch++)
			db.insertChannelList(s, ch, "Camera " + (ch + 1), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0);
		db.close();
		m_Main = AppStart.launch(true);
		Dialog hd = ShadowDialog.getLatestDialog();
		if (hd != null && hd.isShowing()) {
			hd.findViewById(R.id.dlg_btn_hd_display_cancel).performClick();
			m_Main = AppStart.follow(m_Main);
		}
		assertTrue(AppStart.waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		ListView l = m_Main.findViewById(R.id.list_sitelist_ex);
		tap(l, "Home");
		tap(l, "Front");
		assertTrue(AppStart.waitFor(() -> "Live ".equals(text(R.id.txt_videoview_mode)), 5000));
		click(R.id.btn_videoview_instantplayback);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME playback").isEmpty(), 5000));
		AppStart.idle(Duration.ofMillis(200));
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
		m_Main.findViewById(id).performClick();
		AppStart.idle(Duration.ofMillis(20));
	}

	private String text(int id) {
		return ((TextView) m_Main.findViewById(id)).getText().toString();
	}

	/**
	 * Does the GL thread's part (GL draws nothing here) for the given time, then reads the picture time
	 * the OSD shows, in seconds.
	 */
	private long osdTime(long millis) throws Exception {
		Object view = ((FragmentActivity) m_Main).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
		java.lang.reflect.Field f = VideoPlayView_tablet.class.getDeclaredField("m_GLRenderer");
		f.setAccessible(true);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			((Display_H264Rederer) f.get(view)).onDrawFrame(null);
			AppStart.idle(Duration.ofMillis(30));
			Thread.sleep(30);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.parse(text(R.id.txt_osd_time) + " " + text(R.id.txt_osd_date).trim()).getTime() / 1000;
	}
}
