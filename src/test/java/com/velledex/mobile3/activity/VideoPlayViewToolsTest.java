package com.velledex.mobile3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.Viewer;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.fragment.content.Settings;
import com.velledex.mobile3.utils.DataBaseAdapter;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The phone viewer's tools: PTZ panel and keypad, relays, snapshot, audio and the More menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewToolsTest {
	private DvrStandIn m_Dvr;
	private int m_iPort;
	private FragmentActivity m_Main;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		// PTZ packets in these tests are logged against ch=0, the channel the viewer opens.
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4).ptzChannels(0);
		// The port is kept for seeding the DVR and for the setup-menu address checked at the end.
		m_iPort = m_Dvr.start();
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	/** Site List → the DVR (seeded as AddUnit stores it) → ChannelList → channel 1 → VideoPlayView. */
	private VideoPlayView openViewer() {
		AppStart.seedDvr("Shop", "Office", m_iPort, "Camera ", 4);
		// Single view uses stream 2 here, as in the other viewer tests.
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Main = (FragmentActivity) AppStart.startMain(false);
		return (VideoPlayView) AppStart.follow(AppStart.openChannel(m_Main, 0));
	}

	/** Presses and releases a PTZ button; returns the first PTZ packet the DVR got meanwhile. */
	private String hold(VideoPlayView v, int id) throws Exception {
		// hold returns the first PTZ packet logged while the button was down, so each assert sees
		// only that press.
		return Viewer.hold(m_Dvr, v.findViewById(id));
	}

	@Test
	public void ptzPanelMovesZoomsAndFocusesWhileHeldAndStopsOnRelease() throws Exception {
		VideoPlayView v = openViewer();
		v.findViewById(R.id.hidemenu_ptz).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.frm_ptz_layer).getVisibility());

		String up = hold(v, R.id.btn_ptz_up);
		// At normal speed, moves carry a speed field starting "0/1/"; turbo changes it to "6/"
		// below.
		assertTrue(up, up.contains("cmd=MOVE") && up.contains("tilt=UP") && up.contains("speed=0/1/"));
		assertTrue(hold(v, R.id.btn_ptz_left).contains("pan=LEFT"));
		assertTrue(hold(v, R.id.btn_ptz_plus).contains("cmd=ZOOM_IN"));
		assertTrue(hold(v, R.id.btn_ptz_minus).contains("cmd=ZOOM_OUT"));
		String near = hold(v, R.id.btn_ptz_near), far = hold(v, R.id.btn_ptz_far);
		// Near and far must both be focus commands and must differ from each other.
		assertTrue(near + far, near.contains("cmd=FOCUS_") && far.contains("cmd=FOCUS_") && !near.equals(far));

		// Cleared so the STOP waited for below can only come from the turbo button's release.
		m_Dvr.clearLog();
		Viewer.touch(v.findViewById(R.id.btn_ptz_turbo), MotionEvent.ACTION_DOWN);
		Viewer.touch(v.findViewById(R.id.btn_ptz_turbo), MotionEvent.ACTION_UP);
		// A down-up touch pair toggles turbo to selected.
		assertTrue(v.findViewById(R.id.btn_ptz_turbo).isSelected());
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=STOP", 3000)); // every release sends a stop
		String turbo = hold(v, R.id.btn_ptz_right);
		assertTrue(turbo, turbo.contains("pan=RIGHT") && turbo.contains("speed=6/"));
	}

	private void keypad(VideoPlayView v, int... keys) {
		Viewer.keypad(v.findViewById(R.id.btn_ptz_command), keys);
	}

	@Test
	public void keypadGoesToAndSavesPresetsAndSendsCameraKeys() throws Exception {
		VideoPlayView v = openViewer();
		v.findViewById(R.id.hidemenu_ptz).performClick();

		// Digits 1 and 2 followed by nothing go to preset 12; digits 0 and 7 followed by shift
		// save preset 7, with the leading zero dropped.
		keypad(v, R.id.dlg_btn_ptz_keypad_1, R.id.dlg_btn_ptz_keypad_2);
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=PRESET_MOVE preset=12", 3000));
		keypad(v, R.id.dlg_btn_ptz_keypad_0, R.id.dlg_btn_ptz_keypad_7, R.id.dlg_btn_ptz_keypad_shift);
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=PRESET_SAVE preset=7", 3000));
		keypad(v, R.id.dlg_btn_ptz_keypad_home);
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=HOME", 3000));
		keypad(v, R.id.dlg_btn_ptz_keypad_enter);
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=OSD_ENTER", 3000));
		keypad(v, R.id.dlg_btn_ptz_keypad_esc);
		assertNotNull(m_Dvr.waitForLog("PTZ ch=0 cmd=OSD_ESC", 3000));
	}

	@Test
	public void relayRowsShowTheDvrStateAndASwitchChangesIt() throws Exception {
		VideoPlayView v = openViewer();
		ListView rows = Viewer.openRelays(v.findViewById(R.id.hidemenu_relay));
		// Row labels are numbered from 1 while the ON/OFF state text is stripped, so only the
		// names are compared.
		assertEquals("[Relay - 1, Relay - 2, Relay - 3, Relay - 4]", AppStart.texts(rows).toString().replaceAll(", (OFF|ON)", ""));
		// Row index 1 is "Relay - 2"; it starts off.
		assertFalse(Viewer.relay(rows, 1).isChecked());

		// The click must send relay id 1 on, matching the row index, and the DVR must hold it as
		// on.
		Viewer.relay(rows, 1).performClick();
		assertNotNull(m_Dvr.waitForLog("RELAY id=1 on=1", 3000));
		assertTrue(AppStart.waitFor(() -> m_Dvr.getRelayStates()[1], 3000));
		// OK closes the dialog; reopening shows the state read back, with only row 1 on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_relay_ok).performClick();

		rows = Viewer.openRelays(v.findViewById(R.id.hidemenu_relay));
		assertTrue(Viewer.relay(rows, 1).isChecked());
		assertFalse(Viewer.relay(rows, 0).isChecked());
	}

	@Test
	public void captureSavesThePictureAndSaysSo() {
		// Robolectric's MediaPlayer shadow needs media info for any source it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the capture sound
		VideoPlayView v = openViewer();
		Display_H264Rederer r = ReflectionHelpers.getField(v, "m_GLRenderer");
		// Capture needs a decoded frame, so the test draws until the renderer holds a bitmap.
		assertTrue(Viewer.drawUntil(v, () -> ReflectionHelpers.getField(r, "m_Bitmap") != null));

		v.findViewById(R.id.hidemenu_capture).performClick();
		AppStart.idle(Duration.ZERO);

		// Only one file may exist in the snapshot folder, the one this capture wrote.
		File[] shots = new File(Environment.getExternalStorageDirectory(), "EasyNetTouch").listFiles();
		assertEquals(1, shots.length);
		// The name is the DVR name, the 1-based channel, then eight and six digits, and the file
		// must not be empty.
		assertTrue(shots[0].getName(), shots[0].getName().matches("Office_CH1_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(shots[0].length() > 0);
		assertTrue(AppStart.texts(ShadowToast.getLatestToast().getView()).contains("Snapshot successful!"));
	}

	@Test
	public void audioButtonAppearsWithAudioAndPlaysTheDvrSoundUntilOff() {
		AtomicInteger written = new AtomicInteger();
		// The listener counts bytes written to any AudioTrack, which is how DVR sound is detected.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
		VideoPlayView v = openViewer();
		View audio = v.findViewById(R.id.hidemenu_audio);
		assertEquals(View.GONE, audio.getVisibility());
		// The audio button stays hidden until the stream shows it has audio, so the test keeps
		// drawing until it appears.
		assertTrue(Viewer.drawUntil(v, () -> audio.getVisibility() == View.VISIBLE));

		audio.performClick();
		assertTrue(audio.isSelected());
		assertTrue(AppStart.waitFor(() -> written.get() > 0, 5000));

		audio.performClick();
		assertFalse(audio.isSelected());
		// After switching off, 300 ms lets writing stop; then one more second must add no bytes.
		AppStart.idle(Duration.ofMillis(300));
		int stopped = written.get();
		AppStart.waitFor(() -> false, 1000);
		assertEquals(stopped, written.get());
	}

	private static Dialog more(VideoPlayView v) {
		v.findViewById(R.id.btn_videoview_more).performClick();
		// The More dialog is the newest dialog straight after the click.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void moreFavoriteAddsTheChannelToAFavoriteGroup() {
		VideoPlayView v = openViewer();
		more(v).findViewById(R.id.dlg_btn_more_favorite).performClick();
		Dialog fav = ShadowDialog.getLatestDialog();
		// The first pass creates the group; the second adds the watched channel to it.
		fav.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		AppStart.type(fav, R.id.dlg_edt_addfavorite_name, "Home");
		fav.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(fav.isShowing());

		more(v).findViewById(R.id.dlg_btn_more_favorite).performClick();
		fav = ShadowDialog.getLatestDialog();
		fav.findViewById(R.id.dlg_btn_addfavorite_channel).performClick();
		AppStart.idle(Duration.ZERO);
		fav.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(fav.isShowing());

		DataBaseAdapter db = AppStart.db();
		// Exactly one favourite row means the channel was added once.
		assertEquals(1, AppStart.count(db.getAllColumns("db_favoritelist")));
		db.close();
	}

	@Test
	public void moreAppConfigClosesTheViewerAndOpensSettings() {
		VideoPlayView v = openViewer();
		more(v).findViewById(R.id.dlg_btn_more_appconfig).performClick();
		assertTrue(v.isFinishing());
		// back on the list, as the system would pause and resume it around the viewer
		android.app.Instrumentation system = ReflectionHelpers.getField(m_Main, "mInstrumentation");
		system.callActivityOnPause(m_Main);
		system.callActivityOnResume(m_Main);
		AppStart.idle(Duration.ZERO);
		// The Settings fragment is expected in the main fragment slot only after the resume.
		assertTrue(m_Main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof Settings);
	}

	@Test
	public void moreSetupMenuOpensTheDvrWebPage() {
		VideoPlayView v = openViewer();
		more(v).findViewById(R.id.dlg_btn_more_setupmenu).performClick();
		Intent web = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:" + m_iPort, web.getDataString());
		assertTrue(v.isFinishing());
	}
}
