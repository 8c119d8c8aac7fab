package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;

import dvr.DvrStandIn;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Search playback from the Search tab: a DVR "Front" recorded from 21:13:20 to 22:13:20 GMT on
 * 11/14/2023; the wheels are turned to 21:30 (inside) or 21:13 / 22:13 (outside or on the edge).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPlaybackTest {
	/**
	 * REC_FROM is REC_TO minus 3600 s, so the record is one hour long. AT_2130 is REC_FROM plus
	 * 1000 s, the 21:30:00 the wheels are turned to, and it is compared as a raw second count in
	 * the DVR log.
	 */
	private static final long REC_TO = 1700000000L, REC_FROM = REC_TO - 3600, AT_2130 = 1699997400L;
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
	public void phonePlaysFromTheTimeSetOnTheWheels() throws Exception {
		openSearch(false);
		tapRow("Camera 2");
		// The fragment does not swap in during the tap itself, so the check polls for up to 5000
		// ms rather than testing at once.
		assertTrue(AppStart.waitFor(() -> screen() instanceof PlaybackTimeSet, 5000));
		View set = screen().getView();
		assertEquals("Playback : Front:Camera 2", ((TextView) set.findViewById(R.id.txt_playbacktimeset_title)).getText().toString());
		// The minute wheel opens on 13, the minute of REC_TO, so the default time is the end of
		// the record.
		assertEquals(13, ((WheelView) set.findViewById(R.id.wheel_min)).getCurrentItem()); // the record's end, 22:13
		turn(set, R.id.wheel_hour, 21);
		turn(set, R.id.wheel_min, 30);
		set.findViewById(R.id.btn_playbacktimeset_next).performClick();
		// Next starts a new activity. The test waits for its intent, then AppStart.follow brings
		// that activity up and returns it.
		assertTrue(AppStart.waitFor(() -> shadowOf(m_Main).peekNextStartedActivity() != null, 5000));
		Activity view = AppStart.follow(m_Main);
		// The wheels read 21:30, and the DVR must receive AT_2130, which is 1000 s into the
		// record.
		assertNotNull(m_Dvr.waitForLog("REQ_FRAME playback start=" + AT_2130, 2000));
		AppStart.idle(Duration.ofMillis(100));
		// The expected text keeps the label's trailing space, so the match is exact.
		assertEquals("SearchPlayback ", ((TextView) view.findViewById(R.id.txt_videoview_mode)).getText().toString());
		// The seeded channel name is "Camera " plus the number, shown after the channel number.
		assertTrue(AppStart.texts(view.getWindow().getDecorView()).contains("2 Camera 2"));
	}

	@Test
	public void phoneRefusesATimeOutsideOrOnTheEdgeOfTheRecord() throws Exception {
		openSearch(false);
		tapRow("Camera 1");
		assertTrue(AppStart.waitFor(() -> screen() instanceof PlaybackTimeSet, 5000));
		View set = screen().getView();
		turn(set, R.id.wheel_hour, 21);
		// 21:13:00 is 20 s before REC_FROM (21:13:20), so it lies outside the record.
		turn(set, R.id.wheel_min, 13); // 21:13:00, before the start
		set.findViewById(R.id.btn_playbacktimeset_next).performClick();
		assertEquals("Invalid date/time for playback.", AppStart.alert());
		// 22:13:00 is 20 s before REC_TO and would be accepted. Minute 14 makes 22:14:00, which is
		// 40 s past REC_TO.
		turn(set, R.id.wheel_hour, 22); // 22:13:00 is inside; 22:14 is past the end
		turn(set, R.id.wheel_min, 14);
		set.findViewById(R.id.btn_playbacktimeset_next).performClick();
		assertEquals("Invalid date/time for playback.", AppStart.alert());
		assertTrue(screen() instanceof PlaybackTimeSet);
		// Neither refused time may reach the DVR as a playback request.
		assertTrue(m_Dvr.getLog("REQ_FRAME playback").isEmpty());
		set.findViewById(R.id.btn_playbacktimeset_back).performClick(); // back to the Search list
		AppStart.idle(Duration.ofMillis(100));
		assertTrue(screen() instanceof SearchList);
	}

	@Test
	public void refusesADvrWhoseLoginHasNoPlaybackRight() throws Exception {
		// With the playback right off, the refusal comes on the row tap itself, so no time screen
		// opens and no RECEVENT query is sent.
		m_Dvr.playbackRight(false);
		openSearch(false);
		tapRow("Camera 1");
		assertTrue(AppStart.waitFor(() -> "You do not have Playback privileges.".equals(AppStart.alert()), 5000));
		assertTrue(screen() instanceof SearchList);
		assertTrue(m_Dvr.getLog("RECEVENT").isEmpty());
	}

	@Test
	public void tabletPlaysFromTheSearchDialogAfterRefusingTheRecordEnd() throws Exception {
		openSearch(true);
		tapRow("Camera 2");
		assertTrue(AppStart.waitFor(() -> searchDialog() != null, 5000));
		Dialog search = searchDialog();
		// The dialog shows the record's end with its seconds, which the wheels cannot select.
		assertTrue(AppStart.texts(search.getWindow().getDecorView()).contains("To   : 11/14/2023 22:13:20"));
		assertEquals(13, ((WheelView) search.findViewById(R.id.dlg_wheel_min)).getCurrentItem());
		turn(search.getWindow().getDecorView(), R.id.dlg_wheel_min, 13);
		// The hour wheel stays on its opening 22, so this is 22:14:00, 40 s past REC_TO.
		turn(search.getWindow().getDecorView(), R.id.dlg_wheel_min, 14); // 22:14, past the end
		search.findViewById(R.id.dlg_btn_search_ok).performClick();
		assertEquals("Invalid date/time for playback.", AppStart.alert());
		// After the refusal the dialog stays open, so the same wheels can be corrected and OK
		// pressed again.
		assertTrue(search.isShowing());
		turn(search.getWindow().getDecorView(), R.id.dlg_wheel_hour, 21);
		turn(search.getWindow().getDecorView(), R.id.dlg_wheel_min, 30);
		search.findViewById(R.id.dlg_btn_search_ok).performClick();
		// On a tablet, playback runs inside m_Main, so the wait is on the DVR log rather than on a
		// started activity.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME playback start=" + AT_2130).isEmpty(), 5000));
		AppStart.idle(Duration.ofMillis(100));
		assertEquals("SearchPlayback ", ((TextView) m_Main.findViewById(R.id.txt_videoview_mode)).getText().toString());
		assertTrue(m_Main.findViewById(R.id.btn_searchlist_group_disconnect).isShown());
	}

	// ---- helpers ----

	private android.support.v4.app.Fragment screen() {
		// Returns whatever fragment occupies the main container; the tests use its class to tell
		// which screen is current.
		return ((FragmentActivity) m_Main).getSupportFragmentManager().findFragmentById(R.id.fragment_main);
	}

	/** Registers the DVR as AddUnit stores it, lets the Site List log it in, then opens it on the Search tab. */
	private void openSearch(boolean tablet) throws Exception {
		// Seeds group "Home" and DVR "Front" with 4 channels whose names take the prefix "Camera
		// ", giving "Camera 1" to "Camera 4".
		AppStart.seedDvr("Home", "Front", m_Dvr.start(), "Camera ", 4);
		m_Main = AppStart.startMain(tablet);
		m_Main.findViewById(R.id.btn_search).performClick();
		tapRow("Front");
	}

	private void tapRow(String name) {
		// Runs the looper's pending tasks so the list has its rows before tapRow searches them by
		// text.
		AppStart.idle(Duration.ZERO); // lets the Search tab show its list
		AppStart.tapRow(m_Main.findViewById(R.id.list_searchlist), name);
	}

	/** Turns a wheel (hour and minute wheels start at 0) to the value, as a finger would. */
	private static void turn(View parent, int wheel, int value) {
		((WheelView) parent.findViewById(wheel)).setCurrentItem(value);
	}

	private static Dialog searchDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that holds the search OK button counts. An alert or any other
		// dialog yields null, so waitFor keeps polling.
		return d != null && d.isShowing() && d.findViewById(R.id.dlg_btn_search_ok) != null ? d : null;
	}
}
