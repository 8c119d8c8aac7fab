package com.velledex.mobile3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velledex.mobile3.activity.Logo;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric, as a launcher would, and prints each screen it
 * reaches. Not a test (surefire runs it only when named):
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=tablet] [-Dapp.password=PWD]
 * On a first run the splash asks for the HD setting; the start answers OK with the box as it is.
 * -Dapp.password stores an app password first, as Settings would, so the start stops at the login screen.
 * -Ddvr=HOST:PORT[:ID:PASSWORD] (ID and password default to admin / 1234) then registers that DVR, e.g. the
 * stand-in DVR, through Add Unit (phone) / AddUnitDialog (tablet) and prints the site list it reaches.
 * The tests use its helpers to reach the screen where their job begins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final List<ActivityController<?>> controllers = new ArrayList<>();

	@Test
	public void start() {
		String password = System.getProperty("app.password");
		if (password != null)
			prefs().edit().putString("app_password", com.velledex.mobile3.utils.BASE64.getBase64encodeS(password)).commit();
		Activity screen = launch("tablet".equals(System.getProperty("screen")));
		System.out.println(describe(screen));
		if (screen instanceof Logo) {
			screen = answerHd(screen);
			System.out.println(describe(screen));
		}
		String dvr = System.getProperty("dvr");
		if (dvr != null) {
			String[] a = (dvr + ":admin:1234").split(":");
			System.out.println(describe(addDvr(screen, a[0], Integer.parseInt(a[1]), a[2], a[3])));
		}
	}

	/**
	 * Registers a DVR on the Site List as a user would: adds a group "Site" when there is none, taps the
	 * first group's Add, fills Add Unit (phone) / AddUnitDialog (tablet), saves, waits up to 15 s for the
	 * app to finish, then opens the group. A message the app shows instead stays up.
	 */
	public static Activity addDvr(Activity main, String host, int port, String id, String password) {
		View form = openAddUnit(main);
		type(form, R.id.edt_addunit_dvraddress, host);
		type(form, R.id.edt_addunit_dvrport, String.valueOf(port));
		type(form, R.id.edt_addunit_dvrid, id);
		type(form, R.id.edt_addunit_dvrpassword, password);
		clickAndWait(form.findViewById(R.id.btn_addunit_save));
		ExpandableListView list = main.findViewById(R.id.list_sitelist_ex);
		if (list != null && list.getExpandableListAdapter().getGroupCount() > 0 && !list.isGroupExpanded(0))
			list.performItemClick(list.getChildAt(0), 0, 0);
		idle(Duration.ofMillis(100));
		return main;
	}

	/** From the Site List: adds a group "Site" when there is none, taps the first group's Add and returns the form shown. */
	public static View openAddUnit(Activity main) {
		idle(Duration.ofMillis(300)); // the Site List starts its DVR check after 200 ms
		waitForProgress(15000);
		ExpandableListView list = main.findViewById(R.id.list_sitelist_ex);
		if (list.getExpandableListAdapter().getGroupCount() == 0) {
			main.findViewById(R.id.btn_sitelist_add).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			type(d, R.id.dlg_edt_addnrename_name, "Site");
			d.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
			idle(Duration.ofMillis(100));
		}
		main.findViewById(R.id.btn_sitelist_group_add).performClick();
		idle(Duration.ofMillis(100));
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.btn_addunit_save) != null ? d.getWindow().getDecorView()
				: main.getWindow().getDecorView();
	}

	/** From the Site List: Edit, long press on the DVR at that place in the first group, Edit Unit; returns the form shown. */
	public static View openEditUnit(Activity main, int child) {
		main.findViewById(R.id.btn_sitelist_edit).performClick();
		idle(Duration.ofMillis(100));
		ExpandableListView list = main.findViewById(R.id.list_sitelist_ex);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1 + child), 1 + child, list.getItemIdAtPosition(1 + child));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_addnrename_editunit).performClick();
		idle(Duration.ofMillis(100));
		Dialog d = ShadowDialog.getLatestDialog();
		return d.isShowing() && d.findViewById(R.id.btn_editunit_save) != null ? d.getWindow().getDecorView()
				: main.getWindow().getDecorView();
	}

	/** Waits, running the main looper, until no progress dialog ("Loading...", "Verifying ...") is up. */
	public static boolean waitForProgress(long millis) {
		boolean done = waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing(), millis);
		idle(Duration.ofMillis(100));
		return done;
	}

	/** The app's statics as a new process has them: no DVR playing or checked, no socket open. */
	public static void resetStatics() {
		new NetworkLive.NetworkCloseALL().run();
		NetworkLive.g_iCurrentPlayDeviceUnitSListIndex = 0;
		NetworkLive.g_strCurrentDeviceUnitName = null;
		NetworkLive.g_iGroupPos = -1;
		NetworkLive.g_iChildPos = -1;
		NetworkLive.g_iNetworkState = 0;
		UTILS.DEVICE_UNIT_STATE_CHECK = false;
		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
	}

	/** Answers the splash's first-run HD question (shown when launch returns Logo) with OK, the box as it is. */
	public static Activity answerHd(Activity logo) {
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_hd_display_ok).performClick();
		return follow(logo);
	}

	/** Launches the app, answers the HD question if asked, and waits for the Site List's check of the DVRs. */
	public static Activity startMain(boolean tablet) {
		Activity main = launch(tablet);
		if (main instanceof Logo)
			main = answerHd(main);
		assertTrue("Site List check", waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		return main;
	}

	/** Opens the Site List's first group. */
	public static ExpandableListView openFirstGroup(Activity main) {
		ExpandableListView sites = main.findViewById(R.id.list_sitelist_ex);
		sites.expandGroup(0);
		idle(Duration.ofMillis(100));
		return sites;
	}

	/** Taps the first DVR of the Site List's first group (open). */
	public static void tapFirstDvr(Activity main) {
		ExpandableListView sites = main.findViewById(R.id.list_sitelist_ex);
		sites.performItemClick(sites.getChildAt(1), 1, sites.getItemIdAtPosition(1));
		idle(Duration.ofMillis(100));
	}

	/** Site List → first group → its first DVR → the channel at that row; see tapChannel. */
	public static Activity openChannel(Activity main, int row) {
		openFirstGroup(main);
		tapFirstDvr(main);
		return tapChannel(main, row);
	}

	/** Taps the channel at that row of the phone's channel list and waits until the app starts the viewer; follow(main) opens it. */
	public static Activity tapChannel(Activity main, int row) {
		ListView channels = main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(row), row, row);
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		return main;
	}

	/** Taps the row of the list that shows this text. */
	public static void tapRow(ListView l, String name) {
		idle(Duration.ZERO);
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			if (texts(r).contains(name)) {
				int pos = l.getPositionForView(r);
				l.performItemClick(r, pos, l.getItemIdAtPosition(pos));
				idle(Duration.ZERO);
				return;
			}
		}
		throw new AssertionError("no row " + name + " in " + texts(l));
	}

	public static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	public static void type(Dialog d, int id, String text) {
		type(d.getWindow().getDecorView(), id, text);
	}

	/** Clicks the button and waits, running the main looper, until the app's progress dialog is gone. */
	public static void clickAndWait(View button) {
		button.performClick();
		waitForProgress(15000);
	}

	/** The message of the app's alert (UTILS.AlertDialog) showing on top, which is then closed with its OK; null if none shows. */
	public static String alert() {
		idle(Duration.ZERO);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.dlg_txt_utils_alert_msg);
		if (msg == null)
			return null;
		d.findViewById(R.id.dlg_btn_utils_alert_ok).performClick();
		idle(Duration.ZERO);
		return msg.getText().toString();
	}

	public static DataBaseAdapter db() {
		return new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Stores a DVR on 127.0.0.1 as AddUnit stores the stand-in DVR (admin / 1234, its MAC and versions, PTZ on
	 * the first channel), with channels named channel + 1, channel + 2, ...; returns its slist_index.
	 */
	public static int seedDvr(DataBaseAdapter db, int group, int index, String name, int port, String channel, int channels) {
		int s = (int) db.insertSiteList(group, index, name, "00:1a:2b:3c:4d:5e", "127.0.0.1", port, "admin", "1234",
				"1.2.3.4", "1.0.0.0", R.drawable.state_login, 0);
		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < channels; i++)
			db.insertChannelList(s, i, channel + (i + 1), thumb, i == 0 ? 1 : 0);
		return s;
	}

	/** A new site group with one DVR stored as above; returns the DVR's slist_index. */
	public static int seedDvr(String group, String name, int port, String channel, int channels) {
		DataBaseAdapter db = db();
		int s = seedDvr(db, (int) db.insertGroupList(group, "SiteList"), 99, name, port, channel, channels);
		db.close();
		return s;
	}

	/** The chlist_index of the DVR's channels, in channel order. */
	public static int[] channelIndexes(DataBaseAdapter db, int slist) {
		Cursor c = db.selectChannelListAll(slist);
		int[] out = new int[c.getCount()];
		while (c.moveToNext())
			out[c.getPosition()] = c.getInt(c.getColumnIndex("chlist_index"));
		c.close();
		return out;
	}

	/** The names of the DVR's channels, in channel order. */
	public static List<String> channelNames(DataBaseAdapter db, int slist) {
		List<String> names = new ArrayList<>();
		Cursor c = db.selectChannelListAll(slist);
		while (c.moveToNext())
			names.add(BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_channel_name"))));
		c.close();
		return names;
	}

	public static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Taps a unit form's save against a DVR that answers nothing but its HTTP probe, and that only after
	 * "Loading..." has been cancelled; returns how many connections the task opens after the probe.
	 */
	public static int connectionsAfterACancel(ServerSocket dvr, View save) throws IOException {
		dvr.setSoTimeout(5000);
		save.performClick();
		try (Socket probe = dvr.accept()) {
			ShadowDialog.getLatestDialog().cancel();
			idle(Duration.ZERO);
			BufferedReader request = new BufferedReader(new InputStreamReader(probe.getInputStream()));
			for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
			}
			probe.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nunittype=DVR\n".getBytes());
		}
		List<Socket> opened = new ArrayList<>();
		dvr.setSoTimeout(1000);
		try {
			while (true)
				opened.add(dvr.accept());
		} catch (SocketTimeoutException e) {
			for (Socket s : opened)
				s.close();
		}
		return opened.size();
	}

	/** A loopback port where nothing listens. */
	public static int closedPort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("nvkr", Context.MODE_PRIVATE);
	}

	/** Starts the launcher activity on a phone or tablet screen and runs the main looper through the splash. */
	public static Activity launch(boolean tablet) {
		RuntimeEnvironment.setQualifiers(tablet ? "xlarge-land" : "normal-port");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Logo.class);
		Activity logo = start(Logo.class, intent);
		idle(Duration.ofMillis(1100));
		Dialog hd = ShadowDialog.getLatestDialog();
		return hd != null && hd.isShowing() ? logo : follow(logo);
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			return from;
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle(Duration.ZERO);
		return c.get();
	}

	public static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** Runs the main looper while the app's own threads work, until the condition holds or the time is up. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** Destroys every activity the helpers started, so that the app's statics are reset between tests. */
	public static void finishAll() {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		controllers.clear();
		// The app's AsyncTasks run one after another on one executor for the whole JVM: let the
		// tasks this test left (a login, a device check) end, while its DVR still answers, so that
		// the next test's tasks don't wait behind them.
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		waitFor(() -> drained.getCount() == 0, 15000);
	}

	/** The activity, its fragments and the texts shown, with a dialog's texts when one is showing. */
	public static String describe(Activity a) {
		StringBuilder sb = new StringBuilder("Screen: ").append(a.getClass().getSimpleName());
		if (a instanceof FragmentActivity) {
			for (int id : new int[] {R.id.fragment_main, R.id.fragment_sub, R.id.fragment_view}) {
				Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(id);
				if (f != null && f.isVisible())
					sb.append(" / ").append(f.getClass().getSimpleName());
			}
		}
		sb.append("\n  texts: ").append(texts(a.getWindow().getDecorView()));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			sb.append("\n  dialog: ").append(texts(d.getWindow().getDecorView()));
		return sb.toString();
	}

	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
