/*
 * Checks the tablet viewer's tools against a DvrStandIn whose channel 0 has PTZ. openViewer seeds
 * the DVR, opens its grid and picks channel 1 in single view, then waits for the GL renderer. Each
 * test then uses one tool and checks its effect: PTZ lines in the DVR log, relay states, a saved
 * snapshot file, bytes written to an AudioTrack, or the fragment or intent a More menu item leads
 * to.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.DataBaseAdapter;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The tablet viewer's tools: PTZ panel and keypad, relays, snapshot, audio and the More menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTabletToolsTest {
	private DvrStandIn m_Dvr;
	private int m_iPort;
	private FragmentActivity m_Main;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		// PTZ is enabled on channel 0, so every expected PTZ log line carries ch=0.
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4).ptzChannels(0);
		m_iPort = m_Dvr.start();
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	/** Site List → tap the logged-in DVR (seeded as AddUnit stores it) → grid → channel 1 in the side list → single view. */
	private VideoPlayView_tablet openViewer() {
		AppStart.seedDvr("Shop", "Office", m_iPort, "Camera ", 4);
		// hd_display is stored before the main activity starts, so the launch does not depend on a
		// value left from earlier.
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Main = (FragmentActivity) AppStart.startMain(true);
		AppStart.openFirstGroup(m_Main);
		AppStart.tapFirstDvr(m_Main);
		VideoPlayView_tablet v = (VideoPlayView_tablet) m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
		// Live mode is play mode 0 with a live socket open. The wait is up to 8000 ms, since the
		// login and connection happen after the tap.
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_iPlayMode == 0 && NetworkLive.g_LiveSocket != null, 8000));
		AppStart.idle(Duration.ofMillis(500));
		ListView channels = m_Main.findViewById(R.id.list_channellist);
		// Side-list row 0 opens channel 1 in single view. The renderer field is read by reflection
		// and becomes set only once that view is drawing.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		assertTrue(AppStart.waitFor(() -> ReflectionHelpers.getField(v, "m_GLRenderer") != null, 3000));
		return v;
	}

	private View view(int id) {
		return m_Main.findViewById(id);
	}

	/** Presses and releases a PTZ button; returns the first PTZ packet the DVR got. */
	private String hold(int id) throws Exception {
		return Viewer.hold(m_Dvr, view(id));
	}

	@Test
	public void ptzPanelMovesZoomsAndFocusesWhileHeldAndStopsOnRelease() throws Exception {
		openViewer();
		view(R.id.btn_videoview_ptz).performClick();
		assertEquals(View.VISIBLE, view(R.id.frm_ptz_layer).getVisibility());

		String down = hold(R.id.btn_ptz_down);
		// A held Down moves with tilt DOWN, and the PTZ line's speed field starts with "0/1/".
		assertTrue(down, down.contains("cmd=MOVE") && down.contains("tilt=DOWN") && down.contains("speed=0/1/"));
		assertTrue(hold(R.id.btn_ptz_right).contains("pan=RIGHT"));
		assertTrue(hold(R.id.btn_ptz_plus).contains("cmd=ZOOM_IN"));
		assertTrue(hold(R.id.btn_ptz_minus).contains("cmd=ZOOM_OUT"));
		String near = hold(R.id.btn_ptz_near), far = hold(R.id.btn_ptz_far);
		// Near and Far must both send a FOCUS_ command, but different ones.
		assertTrue(near + far, near.contains("cmd=FOCUS_") && far.contains("cmd=FOCUS_") && !near.equals(far));

		m_Dvr.clearLog();
		Viewer.touch(view(R.id.btn_ptz_turbo), MotionEvent.ACTION_DOWN);
		Viewer.touch(view(R.id.btn_ptz_turbo), MotionEvent.ACTION_UP);
		// A touch down and up on Turbo toggles its selected state instead of moving the camera.
		assertTrue(view(R.id.btn_ptz_turbo).isSelected());
		// Every release sends a STOP, including Turbo's.
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=STOP", 3000)); // every release sends a stop
		String turbo = hold(R.id.btn_ptz_left);
		// With Turbo selected, the speed field changes from "0/1/" to "6/".
		assertTrue(turbo, turbo.contains("pan=LEFT") && turbo.contains("speed=6/"));
	}

	@Test
	public void keypadGoesToAndSavesPresetsAndSendsCameraKeys() throws Exception {
		openViewer();
		view(R.id.btn_videoview_ptz).performClick();
		// The keys in each row are pressed together, so keypad 4 with shift saves preset 4. The
		// rows pair by index with the commands in sent.
		int[][] keys = { { R.id.dlg_btn_ptz_keypad_3 }, { R.id.dlg_btn_ptz_keypad_4, R.id.dlg_btn_ptz_keypad_shift },
				{ R.id.dlg_btn_ptz_keypad_home }, { R.id.dlg_btn_ptz_keypad_enter }, { R.id.dlg_btn_ptz_keypad_esc } };
		String[] sent = { "PRESET_MOVE preset=3", "PRESET_SAVE preset=4", "HOME", "OSD_ENTER", "OSD_ESC" };
		for (int i = 0; i < keys.length; i++) {
			Viewer.keypad(view(R.id.btn_ptz_command), keys[i]);
			assertNotNull(sent[i], m_Dvr.waitForLog("PTZ ch=0 cmd=" + sent[i], 3000));
		}
	}

	@Test
	public void relayRowsShowTheDvrStateAndASwitchChangesIt() throws Exception {
		openViewer();
		ListView rows = Viewer.openRelays(view(R.id.btn_videoview_relay));
		assertFalse(Viewer.relay(rows, 2).isChecked());
		Viewer.relay(rows, 2).performClick();
		assertNotNull(m_Dvr.waitForLog("RELAY id=2 on=1", 3000));
		assertTrue(AppStart.waitFor(() -> m_Dvr.getRelayStates()[2], 3000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_relay_ok).performClick();

		// The reopened dialog reads the states anew: relay 2 is now on and relay 1 is still off.
		rows = Viewer.openRelays(view(R.id.btn_videoview_relay));
		assertTrue(Viewer.relay(rows, 2).isChecked());
		assertFalse(Viewer.relay(rows, 1).isChecked());
	}

	@Test
	public void captureSavesThePictureAndSaysSo() {
		// The capture plays a sound, and ShadowMediaPlayer needs media info for any source before
		// it can prepare one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the capture sound
		VideoPlayView_tablet v = openViewer();
		Display_H264Rederer r = ReflectionHelpers.getField(v, "m_GLRenderer");
		// Capture needs a decoded frame, so frames are drawn until the renderer holds a bitmap.
		assertTrue(Viewer.drawUntil(v, () -> ReflectionHelpers.getField(r, "m_Bitmap") != null));

		view(R.id.btn_videoview_capture).performClick();
		AppStart.idle(Duration.ZERO);

		File[] shots = new File(Environment.getExternalStorageDirectory(), "EasyNetTouch").listFiles();
		assertEquals(1, shots.length);
		// One file is saved, named after the DVR "Office" and CH1, followed by an 8-digit and a
		// 6-digit number.
		assertTrue(shots[0].getName(), shots[0].getName().matches("Office_CH1_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(AppStart.texts(ShadowToast.getLatestToast().getView()).contains("Snapshot successful!"));
	}

	@Test
	public void audioButtonAppearsWithAudioAndPlaysTheDvrSoundUntilOff() {
		AtomicInteger written = new AtomicInteger();
		// Sums the bytes written to any AudioTrack, so playback can be measured without real
		// output.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
		VideoPlayView_tablet v = openViewer();
		View audio = view(R.id.btn_videoview_audio);
		// The audio button is hidden until the stream carries audio, so frames are drawn until it
		// becomes visible.
		assertEquals(View.GONE, audio.getVisibility());
		assertTrue(Viewer.drawUntil(v, () -> audio.getVisibility() == View.VISIBLE));

		audio.performClick();
		assertTrue(audio.isSelected());
		assertTrue(AppStart.waitFor(() -> written.get() > 0, 5000));

		audio.performClick();
		assertFalse(audio.isSelected());
		// After switching off, 300 ms lets the last queued data drain. The count must then stay
		// fixed through a further 1000 ms wait, which waitFor on a false condition provides.
		AppStart.idle(Duration.ofMillis(300));
		int stopped = written.get();
		AppStart.waitFor(() -> false, 1000);
		assertEquals(stopped, written.get());
	}

	/** Opens the top bar's More menu and picks the item with that title. */
	private void more(String item) {
		view(R.id.btn_videoview_more).performClick();
		// The More menu is a popup window, and its items are the children of R.id.tracks, matched
		// by their text.
		ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < items.getChildCount(); i++)
			if (AppStart.texts(items.getChildAt(i)).contains(item)) {
				items.getChildAt(i).performClick();
				AppStart.idle(Duration.ZERO);
				return;
			}
		// Lists the texts found, so a renamed item shows what the menu holds instead.
		throw new AssertionError(item + " not in " + AppStart.texts(items));
	}

	@Test
	public void moreFavoriteAddsTheChannelToAFavoriteGroup() {
		openViewer();
		more("Favorite");
		Dialog fav = ShadowDialog.getLatestDialog();
		// The first pass creates a favorite group named "Home". The second adds the current
		// channel to it, leaving one row in db_favoritelist.
		fav.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		AppStart.type(fav, R.id.dlg_edt_addfavorite_name, "Home");
		fav.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();

		more("Favorite");
		fav = ShadowDialog.getLatestDialog();
		fav.findViewById(R.id.dlg_btn_addfavorite_channel).performClick();
		AppStart.idle(Duration.ZERO);
		fav.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(fav.isShowing());

		DataBaseAdapter db = AppStart.db();
		assertEquals(1, AppStart.count(db.getAllColumns("db_favoritelist")));
		// AppStart.db() opens the database for this check, so it is closed afterward.
		db.close();
	}

	@Test
	public void moreAppConfigShowsSettingsWhileTheVideoRuns() {
		VideoPlayView_tablet v = openViewer();
		more("App Config");
		// App Config swaps Settings into fragment_main while the viewer stays visible and keeps
		// its renderer.
		assertTrue(m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof Settings);
		assertTrue(v.isVisible());
		assertNotNull(ReflectionHelpers.getField(v, "m_GLRenderer"));
	}

	@Test
	public void moreSetupMenuOpensTheDvrWebPage() {
		openViewer();
		more("Setup Menu");
		Intent web = shadowOf(m_Main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:" + m_iPort, web.getDataString());
	}
}
