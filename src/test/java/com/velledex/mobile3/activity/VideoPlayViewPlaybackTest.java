package com.velledex.mobile3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.network.NetworkLive;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Phone viewer playback: a DVR "Front" whose record ends at REC_TO, watched from its channel list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewPlaybackTest {
	/**
	 * REC_FROM lies 3600 before REC_TO in the same units as the OSD clock, and instant playback is
	 * expected to start 60 before the end, at 1700000000 - 60.
	 */
	private static final long REC_TO = 1700000000L, REC_FROM = REC_TO - 3600;
	private DvrStandIn m_Dvr;
	private Activity m_View;

	@Before
	public void setUp() {
		AppStart.resetStatics();
		// port(0) lets the DVR take any free port; start() in openViewer returns it, so the DVR is
		// not reachable until a test opens the viewer.
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4).recordRange(REC_FROM, REC_TO);
	}

	@After
	public void tearDown() {
		// The viewer is finished before the DVR stops, so it closes its own connections rather
		// than seeing them drop.
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void instantPlaybackShowsTheLastMinuteOfTheRecord() throws Exception {
		instantPlayback();
		// Only the first playback frame request is checked, and it must name REC_TO - 60 as its
		// start point.
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").get(0).startsWith("REQ_FRAME playback start=" + (REC_TO - 60)));
		assertEquals("Playback", text(R.id.txt_videoview_title));
		assertEquals(">> x1", text(R.id.txt_playback_control_speed));
		// osdTime waits up to 2000 ms; the window of 10 past the start point allows for the clock
		// advancing at x1 while the test waits.
		long t = osdTime(2000);
		assertTrue("OSD at " + t, t >= REC_TO - 60 && t < REC_TO - 50);
	}

	@Test
	public void playbackControlsSteerTheDvrClock() throws Exception {
		instantPlayback();
		long before = osdTime(2000);
		// From x1, play2 followed by two rewinds lands on backwards x4, and the DVR must log
		// exactly that direction and speed.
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
		// Two reads taken a second apart must match, which shows the DVR clock stops while paused.
		assertEquals("held while paused", paused, osdTime(1000));

		click(R.id.btn_playback_control_play);
		// Seven fast-forward presses after play must reach x64; the label and the DVR log both pin
		// that count.
		for (int i = 0; i < 7; i++)
			click(R.id.btn_playback_control_ff);
		assertEquals(">> x64", text(R.id.txt_playback_control_speed));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=12 direction=0 speed=64", 2000) != null);
		// At x64 the clock must move more than 30 past the paused time within about 1.5 s of
		// waiting.
		assertTrue("played forwards fast", osdTime(1500) > paused + 30);
	}

	@Test
	public void liveButtonLeavesPlayback() throws Exception {
		instantPlayback();
		// Clearing the log means the live request checked below was sent after Live was pressed.
		m_Dvr.clearLog();
		click(R.id.btn_videoview_live);
		assertTrue(AppStart.waitFor(() -> "Live View".equals(text(R.id.txt_videoview_title)), 5000));
		assertTrue(m_Dvr.waitForLog("PB_CONTROL control=32 stop", 2000) != null);
		assertFalse(m_Dvr.getLog("REQ_FRAME live").isEmpty());
		// Leaving playback must also clear the shared playback socket, not just stop the stream.
		assertNull(NetworkLive.g_PlayBackSocket);
		assertFalse(m_View.findViewById(R.id.lin_playback_controller).isShown());
	}

	@Test
	public void instantPlaybackOnADvrWithoutRecordSaysSo() throws Exception {
		// With recording off, the viewer has to refuse playback before it asks for any playback
		// frames.
		m_Dvr.record(false);
		openViewer();
		click(R.id.btn_videoview_instantplayback);
		assertTrue(AppStart.waitFor(() -> "Cannot access video data.  Please check your record settings.".equals(AppStart.alert()), 5000));
		assertEquals("Live View", text(R.id.txt_videoview_title));
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").isEmpty());
	}

	// ---- helpers ----

	private void instantPlayback() throws Exception {
		openViewer();
		click(R.id.btn_videoview_instantplayback);
		// Waits for the first playback frame request, then idles 200 ms so the title, speed label
		// and OSD catch up.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME playback").isEmpty(), 5000));
		AppStart.idle(Duration.ofMillis(200));
	}

	/** Registers the DVR as AddUnit stores it, lets the Site List log it in and opens channel 1 of it. */
	private void openViewer() throws Exception {
		// start() returns the port the DVR took, and seedDvr stores the DVR under that port with
		// four channels named from "Camera ".
		AppStart.seedDvr("Home", "Front", m_Dvr.start(), "Camera ", 4);
		Activity main = AppStart.startMain(false);
		ListView sites = main.findViewById(R.id.list_sitelist_ex);
		AppStart.tapRow(sites, "Home");
		AppStart.tapRow(sites, "Front");
		// m_View is the activity started by tapping channel 0, so it holds whatever the channel
		// list opened.
		m_View = AppStart.follow(AppStart.tapChannel(main, 0));
		// The result is not asserted; the 3000 ms wait only gives live streaming time to begin.
		AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live").isEmpty(), 3000);
	}

	private void click(int id) {
		m_View.findViewById(id).performClick();
		// A 20 ms idle after each click lets posted UI work and network replies run before the
		// next step.
		AppStart.idle(Duration.ofMillis(20));
	}

	private String text(int id) {
		return Viewer.text(m_View, id);
	}

	private long osdTime(long millis) throws Exception {
		return Viewer.osdTime(m_View, m_View, millis);
	}
}
