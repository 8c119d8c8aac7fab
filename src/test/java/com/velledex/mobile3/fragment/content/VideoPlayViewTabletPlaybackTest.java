/*
 * Starts instant playback from the tablet live grid of DVR "Front", then checks two things against
 * the DvrStandIn log and the on-screen clock. The first is the return to live. The second is how
 * the playback bar's buttons set speed and direction. instantPlayback connects and switches mode,
 * and click and text act on views of m_Main. osdTime reads the OSD clock through Viewer.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkLive;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Tablet viewer playback from the live grid of DVR "Front", whose record ends at REC_TO. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTabletPlaybackTest {
	/**
	 * The record spans the hour before REC_TO, so instant playback near REC_TO falls inside it.
	 */
	private static final long REC_TO = 1700000000L, REC_FROM = REC_TO - 3600;
	private DvrStandIn m_Dvr;
	private Activity m_Main;

	@Before
	public void setUp() {
		AppStart.resetStatics();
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
		// Instant playback starts 60 s before REC_TO, the end of the record.
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").get(0).startsWith("REQ_FRAME playback start=" + (REC_TO - 60)));
		assertEquals("InstantPlayback ", text(R.id.txt_videoview_mode));
		// The log is cleared so the following lookups see only what the switch back to live sends.
		m_Dvr.clearLog();
		click(R.id.btn_videoview_live);
		assertTrue(AppStart.waitFor(() -> "Live ".equals(text(R.id.txt_videoview_mode)), 5000));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=32 stop", 2000));
		assertTrue(!m_Dvr.getLog("REQ_FRAME live").isEmpty());
		// Back in live mode, the playback socket has been released.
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
		// The clock value before rewinding is the baseline for the "played backwards" check.
		long before = osdTime(2000);
		click(R.id.btn_playback_control_play2);
		click(R.id.btn_playback_control_rew);
		click(R.id.btn_playback_control_rew);
		// play2 followed by two presses of rew gives "<< x4", and the DVR sees direction 1 with
		// speed 4.
		assertEquals("<< x4", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=12 direction=1 speed=4", 2000));
		assertTrue("played backwards", osdTime(1500) < before);

		click(R.id.btn_playback_control_pause);
		assertEquals("PAUSE", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=16 pause", 2000));
		long paused = osdTime(1000);
		// Two reads of the clock, each taken with a 1000 ms argument, must match while paused.
		assertEquals("held while paused", paused, osdTime(1000));

		click(R.id.btn_playback_control_play);
		click(R.id.btn_playback_control_ff);
		// play followed by one press of ff gives ">> x2", sent as direction 0 with speed 2, and
		// the clock moves past the paused value.
		assertEquals(">> x2", text(R.id.txt_playback_control_speed));
		assertNotNull(m_Dvr.waitForLog("PB_CONTROL control=12 direction=0 speed=2", 2000));
		assertTrue("played forwards", osdTime(1500) > paused);
	}

	// ---- helpers ----

	/** Registers the DVR as AddUnit stores it, lets the Site List log it in, starts its live grid and then instant playback. */
	private void instantPlayback() throws Exception {
		AppStart.seedDvr("Home", "Front", m_Dvr.start(), "Camera ", 4);
		m_Main = AppStart.startMain(true);
		ListView l = m_Main.findViewById(R.id.list_sitelist_ex);
		AppStart.tapRow(l, "Home");
		AppStart.tapRow(l, "Front");
		// Live mode must be reached before the instant-playback button is pressed.
		assertTrue(AppStart.waitFor(() -> "Live ".equals(text(R.id.txt_videoview_mode)), 5000));
		click(R.id.btn_videoview_instantplayback);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME playback").isEmpty(), 5000));
		// Gives the first playback frames 200 ms to reach the view before the tests read it.
		AppStart.idle(Duration.ofMillis(200));
	}

	private void click(int id) {
		m_Main.findViewById(id).performClick();
		// Runs the posted UI work for 20 ms after each click, so labels are updated before text()
		// reads them.
		AppStart.idle(Duration.ofMillis(20));
	}

	private String text(int id) {
		return Viewer.text(m_Main, id);
	}

	private long osdTime(long millis) throws Exception {
		// The viewer fragment lives in fragment_view, and osdTime reads the clock from it.
		return Viewer.osdTime(m_Main, ((FragmentActivity) m_Main).getSupportFragmentManager().findFragmentById(R.id.fragment_view), millis);
	}
}
