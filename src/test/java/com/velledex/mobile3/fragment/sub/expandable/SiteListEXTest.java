/*
 * Seeds groups Home (Front, Back) and Shop (Till) as SiteList rows pointing at one DvrStandIn,
 * then drives the Site List's add, rename, delete and drag flows through clicks and synthetic
 * touch events. Results are checked both in the database and on screen through shown(). The
 * database helpers query db_grouplist and db_sitelist and pass each name through
 * BASE64.getBase64decodeS. Rows are found by their visible name, so a DVR row can only be reached
 * after its group has been tapped open. NetworkLive.g_LiveSocket is static, so tearDown closes and
 * clears it before stopping the DVR.
 */
package com.velledex.mobile3.fragment.sub.expandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.DragNDropListView;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Site List editing: groups Home (Front, Back) and Shop (Till) on one stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class SiteListEXTest {

	private DvrStandIn m_Dvr;
	/**
	 * Row ids returned by the inserts in setUp. The group ids filter dvrsOf, and the Front and
	 * Back ids select their channel rows after deletes.
	 */
	private int m_iHome, m_iShop, m_iFront, m_iBack;
	private Activity m_Main;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(4);
		int port = m_Dvr.start();
		DataBaseAdapter db = AppStart.db();
		m_iHome = (int) db.insertGroupList("Home", "SiteList");
		m_iShop = (int) db.insertGroupList("Shop", "SiteList");
		m_iFront = AppStart.seedDvr(db, m_iHome, 0, "Front", port, "CAM", 4);
		m_iBack = AppStart.seedDvr(db, m_iHome, 1, "Back", port, "CAM", 4);
		AppStart.seedDvr(db, m_iShop, 0, "Till", port, "CAM", 4);
		db.close();
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		// The field is static, so a socket left open here would still be set when the next test
		// starts.
		if (NetworkLive.g_LiveSocket != null)
			NetworkLive.g_LiveSocket.close();
		NetworkLive.g_LiveSocket = null;
		m_Dvr.stop();
	}

	@Test
	public void addsASiteGroupAfterRefusingAnEmptyAndADuplicateName() {
		open(false);
		click(R.id.btn_sitelist_add);
		Dialog add = ShadowDialog.getLatestDialog();
		// Pressing OK with the field still empty must be refused before any name is checked.
		click(add, R.id.dlg_btn_addnrename_ok);
		assertEquals("Enter Name", AppStart.alert());
		// "Home" already exists from setUp, so the dialog must refuse it.
		name(add, "Home");
		click(add, R.id.dlg_btn_addnrename_ok);
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", AppStart.alert());
		// After the duplicate warning, the field is emptied rather than left holding the refused
		// name.
		assertEquals("", name(add));
		name(add, "Office");
		click(add, R.id.dlg_btn_addnrename_ok);
		assertFalse(add.isShowing());
		assertTrue(shown().contains("Office"));
		// groups() orders by glist_index, so the new group comes last.
		assertEquals(List.of("Home", "Shop", "Office"), groups());
	}

	@Test
	public void renamesASiteGroupByLongPressInEditMode() {
		open(false);
		click(R.id.btn_sitelist_edit);
		longPress(row("Home"));
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("Home", name(rename));
		// Renaming to another existing group's name gets the same duplicate warning as adding one.
		name(rename, "Shop");
		click(rename, R.id.dlg_btn_addnrename_ok);
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", AppStart.alert());
		name(rename, "House");
		click(rename, R.id.dlg_btn_addnrename_ok);
		assertFalse(rename.isShowing());
		// House keeps Home's place ahead of Shop, so the rename does not change the glist_index
		// order.
		assertEquals(List.of("House", "Shop"), groups());
		assertTrue(shown().contains("House"));
	}

	@Test
	public void deletesASiteGroupWithItsDvrsOnlyWhenConfirmed() {
		open(false);
		click(R.id.btn_sitelist_edit);
		row("Home").findViewById(R.id.btn_sitelist_group_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Home] Are you sure you want to delete?", shadowOf(confirm).getMessage().toString());
		// The negative button comes first: cancelling must leave both groups in place, and the
		// delete is repeated below with the positive button.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.idle(Duration.ZERO);
		assertEquals(List.of("Home", "Shop"), groups());

		row("Home").findViewById(R.id.btn_sitelist_group_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ZERO);
		assertEquals(List.of("Shop"), groups());
		// Deleting Home also removes its DVRs Front and Back from db_sitelist. The next check
		// covers their channel rows.
		assertEquals(List.of("Till"), dvrs());
		assertEquals(0, count("select * from db_channellist where slist_index in (" + m_iFront + "," + m_iBack + ")"));
		assertFalse(shown().contains("Home"));
	}

	@Test
	public void renamesADvrAfterRefusingAnEmptyAndADuplicateName() {
		open(false);
		click(R.id.btn_sitelist_edit);
		// Tapping Home expands it. row() only finds attached children of the list, so Front cannot
		// be reached before this.
		tap(row("Home"));
		longPress(row("Front"));
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.dlg_btn_addnrename_rename);
		// The field is cleared first so that the empty-name check can be hit.
		name(dlg, "");
		click(dlg, R.id.dlg_btn_addnrename_ok);
		assertEquals("Enter Name", AppStart.alert());
		// Till belongs to the other group, so DVR names must be unique across all groups, not just
		// within Home.
		name(dlg, "Till");
		click(dlg, R.id.dlg_btn_addnrename_ok);
		assertEquals("Caution: Duplicate name exists.  Please re-enter Device name.", AppStart.alert());
		name(dlg, "Gate");
		click(dlg, R.id.dlg_btn_addnrename_ok);
		assertFalse(dlg.isShowing());
		// dvrs() orders by slist_index, so the renamed Front keeps first place as Gate.
		assertEquals(List.of("Gate", "Back", "Till"), dvrs());
		assertTrue(shown().contains("Gate"));
	}

	@Test
	public void deletesADvrWithItsChannels() {
		open(false);
		click(R.id.btn_sitelist_edit);
		tap(row("Home"));
		row("Front").findViewById(R.id.btn_sitelist_child_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Front] Are you sure you want to delete?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle(Duration.ZERO);
		assertEquals(List.of("Back", "Till"), dvrs());
		assertEquals(0, count("select * from db_channellist where slist_index=" + m_iFront));
		assertFalse(shown().contains("Front"));
	}

	@Test
	public void dragsDvrsToReorderAndToMoveThemToAnotherGroup() {
		open(false);
		click(R.id.btn_sitelist_edit);
		// Both groups are opened so that every DVR row is on screen for drag().
		tap(row("Home"));
		tap(row("Shop"));
		// Dropping Back onto Front puts Back ahead of it within Home.
		drag(row("Back"), row("Front"));
		// Dropping Till onto the Home group row moves it into Home at the head. That gives Till,
		// Back, Front, and leaves Shop empty.
		drag(row("Till"), row("Home"));
		click(R.id.btn_sitelist_edit);
		assertEquals(List.of("Till", "Back", "Front"), dvrsOf(m_iHome));
		assertEquals(List.of(), dvrsOf(m_iShop));
	}

	@Test
	public void leavingTheSiteListWhileEditingKeepsTheNewOrder() {
		open(false);
		click(R.id.btn_sitelist_edit);
		tap(row("Home"));
		drag(row("Back"), row("Front"));
		// Goes to settings while edit mode is still on; the new order must be in the table anyway.
		click(R.id.btn_settings);
		assertEquals(List.of("Back", "Front"), dvrsOf(m_iHome));
	}

	/**
	 * A tablet keeps the Site List on screen during live view. The live socket is opened as
	 * DeviceConnectThread opens it (a real live view leaves the MJPEG draw thread spinning here,
	 * with no surface, which can hang the teardown).
	 */
	@Test
	public void refusesEditingWhileALiveSocketIsOpen() {
		open(true);
		NetworkLive.g_LiveSocket = new NetworkClass(new Handler(Looper.getMainLooper()), new ArrayList<Integer>());
		// connect returns 0 here once the socket has reached the DvrStandIn's port.
		assertEquals(0, NetworkLive.g_LiveSocket.connect("127.0.0.1", m_Dvr.getPort()));
		click(R.id.btn_sitelist_edit);
		assertEquals("Editing is prohibited during Live View.", AppStart.alert());
		// The button still reads Edit, showing that edit mode was not entered.
		assertEquals("Edit", ((Button) m_Main.findViewById(R.id.btn_sitelist_edit)).getText().toString());
	}

	// ---- helpers ----

	/** Launches the app, answers the first-run HD question, and waits out the device check of the Site List. */
	private void open(boolean tablet) {
		m_Main = AppStart.startMain(tablet);
		// Fails early if the main fragment is not SiteListEX, since every helper reads its
		// list_sitelist_ex.
		assertTrue(((FragmentActivity) m_Main).getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof SiteListEX);
		AppStart.idle(Duration.ofMillis(100));
	}

	private DragNDropListView list() {
		return (DragNDropListView) m_Main.findViewById(R.id.list_sitelist_ex);
	}

	private void click(int id) {
		m_Main.findViewById(id).performClick();
		AppStart.idle(Duration.ZERO);
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		AppStart.idle(Duration.ZERO);
	}

	private static void name(Dialog d, String s) {
		AppStart.type(d, R.id.dlg_edt_addnrename_name, s);
	}

	private static String name(Dialog d) {
		return ((EditText) d.findViewById(R.id.dlg_edt_addnrename_name)).getText().toString();
	}

	private List<String> shown() {
		return AppStart.texts(list());
	}

	/** The list row (group or DVR) that shows this name. */
	private View row(String name) {
		AppStart.idle(Duration.ZERO);
		DragNDropListView l = list();
		// Only attached children are scanned. Rows of a collapsed group, or rows scrolled out of
		// view, are never found and end in the AssertionError below.
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			// Group rows carry txt_sitelist_group_name and DVR rows txt_sitelist_child_name; a row
			// with neither is skipped.
			TextView t = r.findViewById(R.id.txt_sitelist_group_name);
			if (t == null)
				t = r.findViewById(R.id.txt_sitelist_child_name);
			if (t != null && name.equals(t.getText().toString()))
				return r;
		}
		throw new AssertionError("no row " + name + " in " + shown());
	}

	private void tap(View row) {
		int pos = list().getPositionForView(row);
		list().performItemClick(row, pos, list().getItemIdAtPosition(pos));
		AppStart.idle(Duration.ZERO);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		list().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Holds a finger on the row's name past the long-press time. */
	private void longPress(View row) {
		// x is the middle of the row's width. y comes from getTop, which is relative to the list,
		// so both are in the list's own coordinates. Example: a row at top 120 with height 60 gets
		// y = 150.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The finger is held for 1000 ms of idle time before ACTION_UP, past the platform's
		// long-press timeout.
		AppStart.idle(Duration.ofMillis(1000));
		touch(MotionEvent.ACTION_UP, x, y);
		AppStart.idle(Duration.ZERO);
	}

	/** Drags a DVR row by its move handle and drops it on the target row. */
	private void drag(View from, View to) {
		// The press lands at the horizontal centre of the row's state image and at the row's
		// vertical centre.
		View handle = from.findViewById(R.id.img_sitelist_child_state);
		float x = handle.getLeft() + handle.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		float toY = to.getTop() + to.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A first move goes half a row height toward the target before the jump to it. Example:
		// from y = 150 to toY = 30 with a row height of 60, signum gives -1, so the first move is
		// to 120 and the second to 30.
		touch(MotionEvent.ACTION_MOVE, x, y + Math.signum(toY - y) * from.getHeight() / 2f);
		touch(MotionEvent.ACTION_MOVE, x, toY);
		touch(MotionEvent.ACTION_UP, x, toY);
		AppStart.idle(Duration.ZERO);
	}

	private static List<String> names(String sql, String column) {
		DataBaseAdapter db = AppStart.db();
		Cursor c = db.rawQuery(sql);
		List<String> out = new ArrayList<>();
		while (c.moveToNext())
			out.add(BASE64.getBase64decodeS(c.getString(c.getColumnIndex(column))));
		c.close();
		// Both the cursor and the database are closed on every call, so each helper opens its own
		// AppStart.db().
		db.close();
		return out;
	}

	private static List<String> groups() {
		return names("select * from db_grouplist order by glist_index", "dvr_group");
	}

	private static List<String> dvrs() {
		// Covers all groups, in slist_index order.
		return names("select * from db_sitelist order by slist_index", "dvr_name");
	}

	private static List<String> dvrsOf(int group) {
		// Covers one group only, in dvr_child_index order, which is the order drag() changes.
		return names("select * from db_sitelist where glist_index=" + group + " order by dvr_child_index", "dvr_name");
	}

	private static int count(String sql) {
		DataBaseAdapter db = AppStart.db();
		Cursor c = db.rawQuery(sql);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
