package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkLive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import dvr.DvrStandIn;

/** Live view on a tablet: Site List → VideoPlayView_tablet, against the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayView_tabletTest {

	private DvrStandIn m_Dvr;
	private FragmentActivity m_Main;

	@After
	public void tearDown() {
		AppStart.finishAll();
		// The viewer closes its sockets on another thread; let it end before the next test.
		AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null && NetworkLive.g_FrameMjpegQueue == null, 3000);
		// Tests that fail before watch leave m_Dvr null.
		if (m_Dvr != null)
			m_Dvr.stop();
	}

	/** Registers a DVR as AddUnit stores it, starts the app on a tablet and taps the DVR once it is logged in. */
	private VideoPlayView_tablet watch(int channels) throws Exception {
		// There is no @Before, so the statics are reset here. watch is meant to run once per test.
		AppStart.resetStatics();
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(channels);
		AppStart.seedDvr("Home", "dvr1", m_Dvr.start(), "CAM", channels);
		// The value is written only when absent, so one already stored is kept.
		if (!AppStart.prefs().contains("hd_display"))
			AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Main = (FragmentActivity) AppStart.startMain(true);
		AppStart.openFirstGroup(m_Main);
		// Clearing the log before the tap leaves only this connection's frame requests for
		// liveChannels.
		m_Dvr.clearLog();
		AppStart.tapFirstDvr(m_Main);
		return (VideoPlayView_tablet) m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
	}

	private String mode(VideoPlayView_tablet v) {
		return ((TextView) v.getView().findViewById(R.id.txt_videoview_mode)).getText().toString().trim();
	}

	@Test
	public void tappingALoggedInDvrShowsItsChannelsInAGrid() throws Exception {
		VideoPlayView_tablet v = watch(4);

		// Four channels are requested as 0 to 3 and drawn as a 2x2 grid.
		assertEquals(List.of(0, 1, 2, 3), Viewer.liveChannels(m_Dvr, 4));
		assertEquals("Live", mode(v));
		Viewer.drawGrid(v, 2);
	}

	@Test
	public void sideListLayoutsAndPagingPickChannels() throws Exception {
		// With ten channels, all ten are requested at once and drawn in a 4x4 grid.
		VideoPlayView_tablet v = watch(10);
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), Viewer.liveChannels(m_Dvr, 10));
		Viewer.drawGrid(v, 4);

		ListView channels = m_Main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(5), 5, 5);
		// Row 5 requests the single channel 5, which the OSD numbers as 6.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch5:s2").isEmpty(), 5000));
		Viewer.drawSingle(v);
		TextView title = v.getView().findViewById(R.id.txt_osd_number);
		assertEquals("6 Camera 6", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, v.getView().findViewById(R.id.txt_osd_pps).getVisibility());
		m_Dvr.clearLog();
		v.getView().findViewById(R.id.btn_videoview_2x2).performClick();
		// From single channel 5, 2x2 shows the page 4 to 7.
		assertEquals(List.of(4, 5, 6, 7), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.getView().findViewById(R.id.btn_channel_swipe_right).performClick();
		// Swiping right from 4 to 7 ends on the last four of the ten channels, 6 to 9.
		assertEquals(List.of(6, 7, 8, 9), Viewer.liveChannels(m_Dvr, 4));
		Viewer.drawGrid(v, 2);
		v.getView().findViewById(R.id.btn_videoview_3x3).performClick();
		// 3x3 starts again from channel 0 and shows 0 to 8.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), Viewer.liveChannels(m_Dvr, 9));
		Viewer.drawGrid(v, 3);
	}

	@Test
	public void tappingThePlayingDvrAgainDisconnects() throws Exception {
		VideoPlayView_tablet v = watch(4);
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);

		AppStart.tapFirstDvr(m_Main);
		assertEquals("disconnected", mode(v));
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null, 3000));
		// Disconnecting also removes the channel list from fragment_sub.
		assertFalse(m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_sub) instanceof ChannelList_tablet);
	}

	@Test
	public void screenOffAndALostLinkDisconnect() throws Exception {
		VideoPlayView_tablet v = watch(4);
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);
		// A screen-off broadcast disconnects the viewer just as a second tap does.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppStart.idle(Duration.ofMillis(100));
		assertEquals("disconnected", mode(v));
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null, 3000));

		// Tapping the DVR again reconnects after the screen-off disconnect.
		AppStart.tapFirstDvr(m_Main);
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);
		m_Dvr.stop();
		// A progress dialog can also be the latest alert, so the wait skips it until the error
		// alert is shown.
		assertTrue(AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error while connecting to Device. Please verify network settings and try again.",
				shadowOf(lost).getMessage().toString());
		lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ofMillis(100));
		// Pressing OK on the error leaves the viewer in the disconnected state.
		assertEquals("disconnected", mode(v));
	}

	@Test
	public void fullDisplayHidesTheListsAndMinBringsThemBack() throws Exception {
		VideoPlayView_tablet v = watch(4);
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);

		v.getView().findViewById(R.id.btn_videoview_fulldisplay).performClick();
		// Full display hides the static fragment container and shows btn_screen_min in the root
		// view, while the grid keeps drawing 2x2.
		assertEquals(View.GONE, FragmentMain.m_Lin_Fragment.getVisibility());
		View min = v.getView().getRootView().findViewById(R.id.btn_screen_min);
		assertEquals(View.VISIBLE, min.getVisibility());
		Viewer.drawGrid(v, 2);
		min.performClick();
		assertEquals(View.VISIBLE, FragmentMain.m_Lin_Fragment.getVisibility());
		assertEquals(View.GONE, min.getVisibility());
		Viewer.drawGrid(v, 2);
	}

	@Test
	public void turningHdOnInSettingsSwitchesTheRunningStream() throws Exception {
		VideoPlayView_tablet v = watch(4);
		Viewer.liveChannels(m_Dvr, 4);
		Viewer.drawGrid(v, 2);
		ListView channels = m_Main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(2), 2, 2);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=1 ch2:s2").isEmpty(), 5000));

		FragmentMain.m_Btn_Navi_Settings.performClick();
		AppStart.idle(Duration.ofMillis(100));
		ExpandableListView settings = m_Main.findViewById(R.id.list_settings);
		// Child 1 of group 4 is the HD row. Its flat position is scrolled to, and the click uses
		// its view index relative to the first visible row.
		int hd = settings.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 1));
		settings.setSelection(hd);
		AppStart.idle(Duration.ofMillis(100));
		settings.performItemClick(settings.getChildAt(hd - settings.getFirstVisiblePosition()), hd, 0);
		m_Main.findViewById(R.id.btn_settings_save).performClick();
		// The running channel 2, first requested as "ch2:s2", must be switched by a LIVE_CONTROL
		// with nstream=0 after Save.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("LIVE_CONTROL ch=2 control=68 nstream=0").isEmpty(), 5000));
	}
}
