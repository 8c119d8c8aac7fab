package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dvr.DvrStandIn;

/** Live view on a tablet: Site List → VideoPlayView_tablet, against the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayView_tabletTest {

	private DvrStandIn m_Dvr;
	private FragmentActivity m_Main;
	private ExpandableListView m_Sites;

	@After
	public void tearDown() {
		AppStart.finishAll();
		// The viewer closes its sockets on another thread; let it end before the next test.
		AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null && NetworkLive.g_FrameMjpegQueue == null, 3000);
		if (m_Dvr != null)
			m_Dvr.stop();
	}

	/** Registers a DVR as AddUnit stores it, starts the app on a tablet and taps the DVR once it is logged in. */
	private VideoPlayView_tablet watch(int channels) throws Exception {
		new NetworkLive.NetworkCloseALL().run();
		UTILS.DEVICE_UNIT_STATE_CHECK = false;
		NetworkLive.g_strCurrentDeviceUnitName = null;
		NetworkLive.g_iGroupPos = -1;
		NetworkLive.g_iChildPos = -1;
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(channels);
		int port = m_Dvr.start();
		if (!AppStart.prefs().contains("hd_display"))
			AppStart.prefs().edit().putInt("hd_display", 2).commit();
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		int g = (int) db.insertGroupList("Home", "SiteList");
		int s = (int) db.insertSiteList(g, 99, "dvr1", "00:1a:2b:3c:4d:5e", "127.0.0.1", port, "admin", "1234",
				"1.2.3.4", "1.0.0.0", R.drawable.state_login, 0);
		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < channels; i++)
			db.insertChannelList(s, i, "CAM" + (i + 1), thumb, i == 0 ? 1 : 0);
		db.close();

		m_Main = (FragmentActivity) AppStart.launch(true);
		assertTrue(AppStart.waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		m_Sites = m_Main.findViewById(R.id.list_sitelist_ex);
		m_Sites.expandGroup(0);
		AppStart.idle(Duration.ofMillis(100));
		m_Dvr.clearLog();
		tapDvr();
		return (VideoPlayView_tablet) m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
	}

	private void tapDvr() {
		m_Sites.performItemClick(m_Sites.getChildAt(1), 1, m_Sites.getItemIdAtPosition(1));
		AppStart.idle(Duration.ofMillis(100));
	}

	/** Does the GL thread's part: draws until the renderer has a picture, then lets its OSD messages reach the viewer. */
	private void drawSingle(VideoPlayView_tablet v) {
		assertTrue(AppStart.waitFor(() -> {
			Display_H264Rederer r = ReflectionHelpers.getField(v, "m_GLRenderer");
			if (r != null)
				r.onDrawFrame(null);
			return r != null && ReflectionHelpers.getField(r, "m_Bitmap") != null;
		}, 8000));
		AppStart.idle(Duration.ZERO);
	}

	/** Does the surface's part for the grid: draws every cell until each shows a frame from the DVR. */
	private void drawGrid(VideoPlayView_tablet v, int mode) {
		Display_MJPEGView view = ReflectionHelpers.getField(v, "m_MJPEGView");
		view.surfaceCreated(view.getHolder()); // its own loop then waits between passes (it gets no canvas here)
		Object thread = ReflectionHelpers.getField(view, "thread");
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		ReflectionHelpers.callInstanceMethod(thread, "setSurfaceSize", ClassParameter.from(int.class, 320),
				ClassParameter.from(int.class, 240));
		List<Integer> cells = ReflectionHelpers.getField(view, "m_ArrayCh");
		Bitmap[] frames = ReflectionHelpers.getField(view, "m_Bitmap_temp");
		assertTrue(AppStart.waitFor(() -> {
			boolean all = true;
			for (int i = 0; i < cells.size() && i < mode * mode; i++) {
				ReflectionHelpers.callInstanceMethod(thread, "onDrawBitmap", ClassParameter.from(Canvas.class, canvas),
						ClassParameter.from(int.class, mode), ClassParameter.from(int.class, i),
						ClassParameter.from(int.class, cells.get(i)));
				all &= frames[i] != null;
			}
			return all && NetworkLive.g_bChannelChange;
		}, 8000));
	}

	/** Channels the viewer asked for on the main live socket (stream change to MJPEG2) since the log was cleared. */
	private List<Integer> shown(int count) {
		List<Integer> out = new ArrayList<>();
		AppStart.waitFor(() -> m_Dvr.getLog("LIVE_CONTROL").stream().filter(l -> l.contains("nstream=2")).count() >= count, 5000);
		for (String l : m_Dvr.getLog("LIVE_CONTROL"))
			if (l.contains("control=68 nstream=2"))
				out.add(Integer.valueOf(l.replaceAll(".*ch=(\\d+).*", "$1")));
		m_Dvr.clearLog();
		return out;
	}

	private String mode(VideoPlayView_tablet v) {
		return ((TextView) v.getView().findViewById(R.id.txt_videoview_mode)).getText().toString().trim();
	}

	@Test
	public void tappingALoggedInDvrShowsItsChannelsInAGrid() throws Exception {
		VideoPlayView_tablet v = watch(4);

		assertEquals(List.of(0, 1, 2, 3), shown(4));
		assertEquals("Live", mode(v));
		drawGrid(v, 2);
	}

	@Test
	public void sideListLayoutsAndPagingPickChannels() throws Exception {
		VideoPlayView_tablet v = watch(10);
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), shown(10));
		drawGrid(v, 4);

		ListView channels = m_Main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(5), 5, 5);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=10 ch5:s2").isEmpty(), 5000));
		drawSingle(v);
		TextView title = v.getView().findViewById(R.id.txt_osd_number);
		assertEquals("6 Camera 6", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, v.getView().findViewById(R.id.txt_osd_pps).getVisibility());
		m_Dvr.clearLog();
		v.getView().findViewById(R.id.btn_videoview_2x2).performClick();
		assertEquals(List.of(4, 5, 6, 7), shown(4));
		drawGrid(v, 2);
		v.getView().findViewById(R.id.btn_channel_swipe_right).performClick();
		assertEquals(List.of(6, 7, 8, 9), shown(4));
		drawGrid(v, 2);
		v.getView().findViewById(R.id.btn_videoview_3x3).performClick();
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), shown(9));
		drawGrid(v, 3);
	}

	@Test
	public void tappingThePlayingDvrAgainDisconnects() throws Exception {
		VideoPlayView_tablet v = watch(4);
		shown(4);
		drawGrid(v, 2);

		tapDvr();
		assertEquals("disconnected", mode(v));
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null, 3000));
		assertFalse(m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_sub) instanceof ChannelList_tablet);
	}

	@Test
	public void screenOffAndALostLinkDisconnect() throws Exception {
		VideoPlayView_tablet v = watch(4);
		shown(4);
		drawGrid(v, 2);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppStart.idle(Duration.ofMillis(100));
		assertEquals("disconnected", mode(v));
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_LiveSocket == null, 3000));

		tapDvr();
		shown(4);
		drawGrid(v, 2);
		m_Dvr.stop();
		assertTrue(AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error while connecting to Device. Please verify network settings and try again.",
				shadowOf(lost).getMessage().toString());
		lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ofMillis(100));
		assertEquals("disconnected", mode(v));
	}

	@Test
	public void fullDisplayHidesTheListsAndMinBringsThemBack() throws Exception {
		VideoPlayView_tablet v = watch(4);
		shown(4);
		drawGrid(v, 2);

		v.getView().findViewById(R.id.btn_videoview_fulldisplay).performClick();
		assertEquals(View.GONE, FragmentMain.m_Lin_Fragment.getVisibility());
		View min = v.getView().getRootView().findViewById(R.id.btn_screen_min);
		assertEquals(View.VISIBLE, min.getVisibility());
		drawGrid(v, 2);
		min.performClick();
		assertEquals(View.VISIBLE, FragmentMain.m_Lin_Fragment.getVisibility());
		assertEquals(View.GONE, min.getVisibility());
		drawGrid(v, 2);
	}

	@Test
	public void turningHdOnInSettingsSwitchesTheRunningStream() throws Exception {
		VideoPlayView_tablet v = watch(4);
		shown(4);
		drawGrid(v, 2);
		ListView channels = m_Main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(2), 2, 2);
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME live count=4 ch2:s2").isEmpty(), 5000));

		FragmentMain.m_Btn_Navi_Settings.performClick();
		AppStart.idle(Duration.ofMillis(100));
		ExpandableListView settings = m_Main.findViewById(R.id.list_settings);
		int hd = settings.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 1));
		settings.setSelection(hd);
		AppStart.idle(Duration.ofMillis(100));
		settings.performItemClick(settings.getChildAt(hd - settings.getFirstVisiblePosition()), hd, 0);
		m_Main.findViewById(R.id.btn_settings_save).performClick();
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("LIVE_CONTROL ch=2 control=68 nstream=0").isEmpty(), 5000));
	}
}
