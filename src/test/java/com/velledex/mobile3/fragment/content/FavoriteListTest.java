/*
 * Drives the Favorite screen end to end. Each test seeds the database directly with a site group
 * Home, DVRs stored as AddUnit stores them with channels CAM1 to CAMn, and favourite groups that
 * hold chlist indexes. It then runs the app from launch to the Favorite tab and acts through taps,
 * long presses, synthetic drags and dialogs. Live DVRs are DvrStandIns kept for tearDown to stop.
 * The checks read both the rows on screen and the stored favourites. The row helpers turn packed
 * expandable-list positions into view indexes and run the main looper after each action, so that
 * the list has been redrawn.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.DataBaseAdapter;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourite groups: create, rename, delete, choose channels, reorder, watch live. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

	/**
	 * Every DVR started through dvr(), kept so that tearDown can stop each one after finishAll.
	 */
	private final List<DvrStandIn> m_Dvrs = new ArrayList<>();
	/**
	 * One adapter serves the whole test: it seeds rows before launch and reads them afterwards,
	 * and tearDown closes it.
	 */
	private DataBaseAdapter m_Db;
	/**
	 * The index of the Home site group, where every seeded DVR is stored.
	 */
	private int m_iSiteGroup;

	@Before
	public void setUp() {
		AppStart.resetStatics();
		m_Db = AppStart.db();
		m_iSiteGroup = (int) m_Db.insertGroupList("Home", "SiteList");
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Db.close();
		for (DvrStandIn d : m_Dvrs)
			d.stop();
	}

	@Test
	public void createsAGroupAfterEmptyAndDuplicateNames() {
		Activity main = favorites(false);
		main.findViewById(R.id.btn_favorite_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		EditText name = add.findViewById(R.id.dlg_edt_addnrename_name);
		// OK on an empty name brings the Enter Name alert and leaves the dialog open.
		add.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
		assertEquals("Enter Name", AppStart.alert());
		name.setText("Lobby");
		add.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
		assertFalse(add.isShowing());

		// Adding the same name again brings the duplicate alert and empties the field, and Cancel
		// then leaves one Lobby group both on screen and in the database.
		main.findViewById(R.id.btn_favorite_add).performClick();
		add = ShadowDialog.getLatestDialog();
		name = add.findViewById(R.id.dlg_edt_addnrename_name);
		name.setText("Lobby");
		add.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", AppStart.alert());
		assertEquals("", name.getText().toString());
		add.findViewById(R.id.dlg_btn_addnrename_cancel).performClick();

		assertEquals(Arrays.asList("Lobby"), groupsShown(main));
		assertEquals(1, AppStart.count(m_Db.selectGroupListAll("Lobby", "Favorite")));
	}

	@Test
	public void renamesAGroupInEditMode() {
		favoriteGroup("Lobby");
		favoriteGroup("Yard");
		Activity main = favorites(false);
		main.findViewById(R.id.btn_favorite_edit).performClick();
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		// In edit mode, a long press on a group opens the rename dialog, filled with the group's
		// current name.
		longClickGroup(list, 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = rename.findViewById(R.id.dlg_edt_addnrename_name);
		assertEquals("Lobby", name.getText().toString());
		// A rename to another group's name is refused; Porch then takes Lobby's place, and Lobby
		// is gone from the database.
		name.setText("Yard");
		rename.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", AppStart.alert());
		name.setText("Porch");
		rename.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
		assertFalse(rename.isShowing());

		assertEquals(Arrays.asList("Porch", "Yard"), groupsShown(main));
		assertEquals(1, AppStart.count(m_Db.selectGroupListAll("Porch", "Favorite")));
		assertEquals(0, AppStart.count(m_Db.selectGroupListAll("Lobby", "Favorite")));
	}

	@Test
	public void deletesAChannelThenTheGroupButNoDvrOrChannel() {
		int[] ch = dvrChannels("Door", dvr(2), 2);
		int lobby = favoriteGroup("Lobby", ch[0], ch[1]);
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		// The group is opened before edit mode, so its channel rows, and their delete buttons,
		// exist.
		clickGroup(list, 0);
		main.findViewById(R.id.btn_favorite_edit).performClick();
		AppStart.idle(Duration.ZERO);

		// Packed child (0, 1) is Door's CAM2, and confirm() reads the question and answers Ok.
		rowAt(list, ExpandableListView.getPackedPositionForChild(0, 1)).findViewById(R.id.btn_favorite_child_delete).performClick();
		assertEquals("[Door:CAM2] Are you sure you want to delete?", confirm());
		assertEquals(Arrays.asList("Door CAM1"), favorites(lobby));

		// Deleting the group removes it and its favourites, while Door's two channels stay stored.
		rowAt(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.btn_sitelist_group_delete).performClick();
		assertEquals("[Lobby] Are you sure you want to delete?", confirm());
		assertEquals(Arrays.asList(), groupsShown(main));
		assertEquals(0, AppStart.count(m_Db.selectGroupListAll("Lobby", "Favorite")));
		assertEquals(Arrays.asList(), favorites(lobby));
		assertEquals(2, AppStart.count(m_Db.selectChannelListAll(slist("Door"))));
	}

	@Test
	public void dragsAChannelUpAndKeepsTheOrderOnDone() {
		int[] ch = dvrChannels("Door", dvr(3), 3);
		int lobby = favoriteGroup("Lobby", ch[0], ch[1], ch[2]);
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		main.findViewById(R.id.btn_favorite_edit).performClick();

		// Door's third channel, CAM3, is dropped on the first channel's row and takes first place.
		drag(list, 0, 2, ExpandableListView.getPackedPositionForChild(0, 0));
		assertEquals(Arrays.asList("Door CAM1", "Door CAM2", "Door CAM3"), favorites(lobby)); // not before Done
		// Tapping the edit button again stores the new order, which both the database and the rows
		// then show.
		main.findViewById(R.id.btn_favorite_edit).performClick();
		assertEquals(Arrays.asList("Door CAM3", "Door CAM1", "Door CAM2"), favorites(lobby));
		assertEquals(Arrays.asList("CAM3", "CAM1", "CAM2"), channelsShown(list));
	}

	@Test
	public void movesAChannelToAnotherGroupAtOnceUnlessItIsThere() {
		int[] ch = dvrChannels("Door", dvr(2), 2);
		int lobby = favoriteGroup("Lobby", ch[0], ch[1]);
		int yard = favoriteGroup("Yard", ch[1]);
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		clickGroup(list, 1);
		main.findViewById(R.id.btn_favorite_edit).performClick();

		// dropped on the Yard row: the first place of that group
		drag(list, 0, 1, ExpandableListView.getPackedPositionForGroup(1));
		// Lobby's CAM2 is already in Yard, so the drop is refused with an alert and nothing moves.
		assertEquals("This Channel has already been added.", AppStart.alert());
		// CAM1 is not in Yard, so it moves there at once, with no Done needed, and Lobby keeps
		// only CAM2.
		drag(list, 0, 0, ExpandableListView.getPackedPositionForGroup(1));
		assertEquals(Arrays.asList("Door CAM2"), favorites(lobby));
		// The test does not fix Yard's order, so Yard's channels are compared sorted.
		assertEquals(Arrays.asList("Door CAM1", "Door CAM2"), new ArrayList<>(new java.util.TreeSet<>(favorites(yard))));
		// The rows now show Lobby's CAM2 and then Yard's two channels.
		assertEquals(Arrays.asList("CAM2", "CAM1", "CAM2"), channelsShown(list));
	}

	@Test
	public void choosesTheGroupsChannelsFromLoggedInDvrs() {
		// Door and Gate share one live DVR; Shed points at a closed port, so the Site List's check
		// cannot log it in.
		int port = dvr(4);
		int[] door = dvrChannels("Door", port, 2);
		dvrChannels("Gate", port, 1);
		dvrChannels("Shed", AppStart.closedPort(), 1);
		int lobby = favoriteGroup("Lobby", door[0]);
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		// The group's Add opens the site selection list, with Door, Gate and Shed as its groups;
		// Lobby's CAM1 starts ticked.
		rowAt(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.btn_sitelist_group_add).performClick();
		AppStart.idle(Duration.ZERO);
		ExpandableListView sites = main.findViewById(R.id.list_selectsite);

		clickGroup(sites, 2);
		assertFalse(sites.isGroupExpanded(2)); // Shed is not logged in
		clickGroup(sites, 0);
		clickGroup(sites, 1);
		clickChild(sites, 0, 0); // untick CAM1
		clickChild(sites, 0, 1);
		// Gate's channel is ticked through its checkbox rather than a row tap, and it is saved
		// just the same.
		rowAt(sites, ExpandableListView.getPackedPositionForChild(1, 0)).findViewById(R.id.chk_selectsite_child_check).performClick();
		main.findViewById(R.id.btn_selectsite_save).performClick();
		AppStart.idle(Duration.ZERO);

		// The stored favourites are Door CAM2 and then Gate CAM1, in the order they were ticked.
		assertEquals(Arrays.asList("Door CAM2", "Gate CAM1"), favorites(lobby));
		list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		assertEquals(Arrays.asList("CAM2", "CAM1"), channelsShown(list));
	}

	@Test
	public void refusesASeventeenthChannelAndAFifthDvr() {
		// One DVR with 14 channels serves all five stored DVRs, A with 14 channels and B to E with
		// one each.
		int port = dvr(14);
		dvrChannels("A", port, 14);
		for (String name : new String[] {"B", "C", "D", "E"})
			dvrChannels(name, port, 1);
		int lobby = favoriteGroup("Lobby");
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		rowAt(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.btn_sitelist_group_add).performClick();
		AppStart.idle(Duration.ZERO);
		ExpandableListView sites = main.findViewById(R.id.list_selectsite);
		for (int g = 0; g < 5; g++)
			clickGroup(sites, g);

		// Twelve of A's channels plus the first of B, C and D make 15 channels from 4 DVRs.
		for (int c = 0; c < 12; c++)
			clickChild(sites, 0, c);
		for (int g = 1; g <= 3; g++)
			clickChild(sites, g, 0);
		clickChild(sites, 4, 0); // E would be a fifth DVR
		assertEquals("You have exceeded maximum number of devices that can be added. The limit is 4 devices per Favorite Group.", AppStart.alert());
		clickChild(sites, 0, 12); // the 16th channel
		// A 17th channel, A's CAM14, ticked by its checkbox, is refused.
		rowAt(sites, ExpandableListView.getPackedPositionForChild(0, 13)).findViewById(R.id.chk_selectsite_child_check).performClick();
		assertEquals("Maximum number of cameras are being displayed.", AppStart.alert());
		main.findViewById(R.id.btn_selectsite_save).performClick();

		List<String> saved = favorites(lobby);
		// 16 are saved: A's CAM1 to CAM13 and the first channel of B, C and D, with neither
		// refused pick among them.
		assertEquals(16, saved.size());
		assertFalse(saved.contains("A CAM14"));
		assertFalse(saved.contains("E CAM1"));
	}

	@Test
	public void watchesAGroupFromTwoDvrsOnPhone() {
		// Lobby holds Door's second channel and Gate's first, each from its own DVR.
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2)[1], dvrChannels("Gate", dvr(2), 2)[0]);
		Activity main = favorites(false);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		clickChild(list, 0, 0);
		// On a phone the tap starts the viewer as a new activity, which follow then opens.
		assertTrue(AppStart.waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
		Activity view = AppStart.follow(main);

		// The viewer numbers the channels in the group's order.
		assertTrue(AppStart.texts(view.getWindow().getDecorView()).containsAll(Arrays.asList("1. Door CAM2", "2. Gate CAM1")));
		// That is channel 1 of the group's first DVR and channel 0 of its second.
		assertTrue(framesArrive(1, 0));
	}

	@Test
	public void watchesAGroupFromTwoDvrsOnTablet() {
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2)[1], dvrChannels("Gate", dvr(2), 2)[0]);
		Activity main = favorites(true);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		clickChild(list, 0, 0);
		// On a tablet no activity starts, so the wait is for NetworkLive to mark group 0 as the
		// connected favourite group.
		assertTrue(AppStart.waitFor(() -> NetworkLive.g_iFavoriteConnectGroupPos == 0, 5000));

		assertTrue(framesArrive(1, 0));
		// the names the grid draws over each channel
		assertEquals("Door CAM2", NetworkLive.g_ArrDeviceInfo.get(0).getDeviceChannelName(1));
		assertEquals("Gate CAM1", NetworkLive.g_ArrDeviceInfo.get(1).getDeviceChannelName(0));
		// While the group is live, its Add button reads Disconnect.
		assertEquals("Disconnect", ((TextView) rowAt(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.btn_sitelist_group_add)).getText().toString());
	}

	@Test
	public void failsTheWholeGroupWhenOneDvrIsGoneAtConnectTime() {
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2)[1], dvrChannels("Gate", dvr(2), 2)[0]);
		Activity main = favorites(false);
		m_Dvrs.get(1).stop(); // Gate went away after the Site List's check
		assertTheGroupFails(main);
	}

	@Test
	public void failsTheWholeGroupWhenOneDvrRefusesTheLogin() {
		int gate = dvr(2);
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2)[1], dvrChannels("Gate", gate, 2)[0]);
		Activity main = favorites(false);
		// Gate's stored password changed after the Site List's check
		m_Db.updateSiteListEditUnit(slist("Gate"), "00:1a:2b:3c:4d:5e", "127.0.0.1", gate, "admin", "4321", "1.2.3.4", "1.0.0.0", 0);
		assertTheGroupFails(main);
	}

	@Test
	public void cancellingTheLoginOpensNoLiveSocketAndClosesTheLoginOne() throws Exception {
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2)[0]);
		Activity main = favorites(false);
		try (ServerSocket dvr = new ServerSocket(0)) { // Door now takes connections and answers none
			// Door's stored port now points at this socket, set after the Site List's check and
			// before the tap.
			m_Db.updateSiteListEditUnit(slist("Door"), "00:1a:2b:3c:4d:5e", "127.0.0.1", dvr.getLocalPort(), "admin", "1234", "1.2.3.4", "1.0.0.0", 0);
			dvr.setSoTimeout(5000);
			ExpandableListView list = main.findViewById(R.id.list_favorite);
			clickGroup(list, 0);
			clickChild(list, 0, 0);
			// The first connection is the login, and cancelling Loading... must then stop the
			// task.
			try (Socket login = dvr.accept()) {
				ShadowDialog.getLatestDialog().cancel();
				AppStart.idle(Duration.ZERO);
				dvr.setSoTimeout(1000);
				// No second connection arrives within a second, so no live socket was opened.
				assertThrows(SocketTimeoutException.class, dvr::accept);
				AppStart.idle(Duration.ofMillis(100));
				login.setSoTimeout(5000);
				// Reading until end of stream shows that the app closed the login socket; if it
				// stays open, the read timeout throws and fails the test.
				while (login.getInputStream().read() != -1) {
				}
			}
		}
		main.findViewById(R.id.btn_favorite_edit).performClick();
		assertEquals("Done", ((TextView) main.findViewById(R.id.btn_favorite_edit)).getText().toString()); // editing is not held up
	}

	@Test
	public void openingTheListLeavesNoCursorOpen() {
		favoriteGroup("Lobby", dvrChannels("Door", dvr(2), 2));
		favoriteGroup("Yard");
		favorites(false);
		AppStart.idle(Duration.ofMillis(600)); // the thumbnails are reloaded 500 ms after each resume
		// ShadowCloseGuard records an error for each resource left unclosed, and a stack trace
		// through FavoriteList or one of its inner classes fails the test.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			String where = Arrays.toString(open.getStackTrace());
			assertFalse(where, where.contains(FavoriteList.class.getName() + ".") || where.contains(FavoriteList.class.getName() + "$"));
		}
	}

	/** Taps the first channel of the first group: an alert, no viewer and no live socket follow. */
	private static void assertTheGroupFails(Activity main) {
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		clickGroup(list, 0);
		clickChild(list, 0, 0);
		// The login runs on the app's own threads, so the test waits for the alert's message view
		// to appear.
		assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_txt_utils_alert_msg) != null, 5000));

		assertEquals("Cannot connect to device. Please check the network connection and try again.", AppStart.alert());
		// No viewer was started and g_FLiveSocket is still null.
		assertEquals(null, org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity());
		assertEquals(null, NetworkLive.g_FLiveSocket);
	}

	// ---- helpers ----

	/** Drags a channel row by its handle, as a finger would, and drops it on another row. */
	private static void drag(ExpandableListView list, int g, int c, long to) {
		View row = rowAt(list, ExpandableListView.getPackedPositionForChild(g, c));
		View handle = row.findViewById(R.id.img_favorite_child_state);
		// The press point is the handle's centre in list coordinates: the row's offset plus the
		// handle's offset within the row.
		float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		View target = rowAt(list, to);
		float toY = target.getTop() + target.getHeight() / 2f;
		// All four events share one down time, so the list sees them as a single gesture.
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, x, y);
		touch(list, t, MotionEvent.ACTION_MOVE, x, (y + toY) / 2);
		touch(list, t, MotionEvent.ACTION_MOVE, x, toY);
		touch(list, t, MotionEvent.ACTION_UP, x, toY);
		AppStart.idle(Duration.ZERO);
	}

	private static void touch(View v, long down, int action, float x, float y) {
		// A meta state of 0 is used, and the event is recycled once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static List<String> channelsShown(ExpandableListView list) {
		AppStart.idle(Duration.ZERO);
		List<String> out = new ArrayList<>();
		// Only rows that hold a channel-name view count, so group rows are skipped, and channels
		// of closed groups have no rows at all.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.txt_favorite_child_cname);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}


	/** Runs the app from its start (the Site List's automatic check included) to the Favorite screen. */
	private static Activity favorites(boolean tablet) {
		Activity main = AppStart.startMain(tablet);
		main.findViewById(R.id.btn_favorite).performClick();
		AppStart.idle(Duration.ofMillis(100));
		return main;
	}

	private int dvr(int channels) {
		// Each DVR accepts admin / 1234 with the given channel count, and an IOException from
		// start is rethrown unchecked.
		DvrStandIn d = new DvrStandIn().port(0).login("admin", "1234").channels(channels);
		m_Dvrs.add(d);
		try {
			return d.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether frames of the given channel of each DVR (in the group's order) reach the viewer's queues. */
	private static boolean framesArrive(int... channels) {
		return AppStart.waitFor(() -> {
			for (int i = 0; i < channels.length; i++)
				if (NetworkLive.g_FLiveSocket == null || NetworkLive.g_FLiveSocket[i].getQueueSize(channels[i]) == 0)
					return false;
			return true;
		}, 5000);
	}

	/** Stores a DVR and its channels as AddUnit does; returns the channels' chlist_index. */
	private int[] dvrChannels(String name, int port, int channels) {
		// Channels take the prefix CAM, so a DVR with n channels gets CAM1 to CAMn.
		return AppStart.channelIndexes(m_Db, AppStart.seedDvr(m_Db, m_iSiteGroup, 99, name, port, "CAM", channels));
	}

	private int favoriteGroup(String name, int... chlist) {
		// The channels are stored under a new Favorite group in argument order, and with no
		// channels the group stays empty.
		int g = (int) m_Db.insertGroupList(name, "Favorite");
		for (int c : chlist)
			m_Db.insertFavoriteList(c, g);
		return g;
	}

	private int slist(String dvr) {
		Cursor c = m_Db.selectSiteListAll(dvr);
		// The name must already be stored, because the row is read without checking moveToNext's
		// result.
		c.moveToNext();
		int s = c.getInt(c.getColumnIndex("slist_index"));
		c.close();
		return s;
	}

	/** The group's stored favourites in their stored order, as "DVR channel". */
	private List<String> favorites(int glist) {
		List<String> out = new ArrayList<>();
		Cursor c = m_Db.getFavoriteListData(glist);
		// Both the DVR and channel names are stored encoded and are decoded with
		// BASE64.getBase64decodeS.
		while (c.moveToNext())
			out.add(com.velledex.mobile3.utils.BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_name"))) + " "
					+ com.velledex.mobile3.utils.BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_channel_name"))));
		c.close();
		return out;
	}

	private static List<String> groupsShown(Activity main) {
		AppStart.idle(Duration.ZERO);
		ExpandableListView list = main.findViewById(R.id.list_favorite);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.txt_sitelist_group_name);
			// Channel rows have no group-name view, so only group names are collected.
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	private static View rowAt(ExpandableListView list, long packed) {
		AppStart.idle(Duration.ZERO);
		// The flat position minus the first visible position gives the child index, so a row off
		// screen gives null.
		return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
	}

	private static void clickGroup(ExpandableListView list, int g) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		// This taps the group row at its flat position; whether the group opens is up to the app,
		// as Shed's case shows.
		list.performItemClick(rowAt(list, ExpandableListView.getPackedPositionForGroup(g)), flat, list.getItemIdAtPosition(flat));
		AppStart.idle(Duration.ZERO);
	}

	/** Taps a child row, scrolled into view first. */
	private static void clickChild(ExpandableListView list, int g, int c) {
		// setSelectedChild first scrolls the row into view so that rowAt can find it, which A's
		// later channels need.
		list.setSelectedChild(g, c, true);
		long packed = ExpandableListView.getPackedPositionForChild(g, c);
		View row = rowAt(list, packed);
		int flat = list.getFlatListPosition(packed);
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		AppStart.idle(Duration.ZERO);
	}

	private static void longClickGroup(ExpandableListView list, int g) {
		rowAt(list, ExpandableListView.getPackedPositionForGroup(g)).performLongClick();
		AppStart.idle(Duration.ZERO);
	}

	/** The message of the confirmation showing now, which is then answered Ok. */
	private static String confirm() {
		// This reads the platform AlertDialog, not the app's own alert layout that AppStart.alert
		// reads.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = org.robolectric.Shadows.shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ZERO);
		return msg;
	}
}
