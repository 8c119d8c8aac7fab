package com.velledex.mobile3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Adding the channel being watched to a favourite group, from the viewer's More → Favorite. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAddDialogTest {

	private DvrStandIn m_Dvr;
	private DataBaseAdapter m_Db;
	private int[] m_iChannels = new int[2];

	@Before
	public void setUp() throws Exception {
		new NetworkLive.NetworkCloseALL().run();
		NetworkLive.g_strCurrentDeviceUnitName = null; // fresh at process start; an earlier test's DVR counts as playing
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(2);
		int port = m_Dvr.start();
		m_Db = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		int g = (int) m_Db.insertGroupList("Home", "SiteList");
		int s = (int) m_Db.insertSiteList(g, 99, "Door", "00:1a", "127.0.0.1", port, "admin", "1234", "1", "1", R.drawable.state_login, 0);
		for (int i = 0; i < 2; i++)
			m_iChannels[i] = (int) m_Db.insertChannelList(s, i, "CAM" + (i + 1), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0);
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Db.close();
		m_Dvr.stop();
	}

	@Test
	public void addsTheWatchedChannelToANewGroupOnPhone() {
		Activity view = watchOnPhone(1);
		FavoriteAddDialog add = moreFavorite(view);
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		((EditText) add.findViewById(R.id.dlg_edt_addfavorite_name)).setText("Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(0, favorites("Lobby")); // the group only

		add = moreFavorite(view);
		chooseGroup(add);
		assertEquals("Lobby", ((Spinner) add.findViewById(R.id.dlg_spn_addfavorite_spinner)).getSelectedItem());
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(1, count(m_Db.checkFavorite(m_iChannels[1], glist("Lobby"))));
	}

	@Test
	public void asksForAGroupAndRefusesEmptyDuplicateAndRepeatedAdds() {
		Activity view = watchOnPhone(0);
		FavoriteAddDialog add = moreFavorite(view);
		chooseGroup(add);
		assertEquals("Please create a Favorite Group first, then try again.", closeAlert());
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertEquals("Enter Group Name", closeAlert());
		((EditText) add.findViewById(R.id.dlg_edt_addfavorite_name)).setText("Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();

		add = moreFavorite(view);
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		((EditText) add.findViewById(R.id.dlg_edt_addfavorite_name)).setText("Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", closeAlert());
		assertTrue(add.isShowing());
		add.findViewById(R.id.dlg_btn_addfavorite_cancel).performClick();

		for (int i = 0; i < 2; i++) {
			add = moreFavorite(view);
			chooseGroup(add);
			add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		}
		assertEquals("This Channel has already been added.", closeAlert());
		assertEquals(1, count(m_Db.rawQuery("select * from db_grouplist where dvr_group_location='"
				+ com.velledex.mobile3.utils.BASE64.getBase64encodeS("Favorite") + "'")));
		assertEquals(1, favorites("Lobby"));
	}

	@Test
	public void addsTheWatchedChannelToANewGroupOnTablet() {
		Activity main = AppStart.launch(true);
		Dialog hd = ShadowDialog.getLatestDialog();
		if (hd != null && hd.isShowing()) {
			hd.findViewById(R.id.dlg_btn_hd_display_ok).performClick();
			main = AppStart.follow(main);
		}
		assertTrue(AppStart.waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		ExpandableListView sites = main.findViewById(R.id.list_sitelist_ex);
		sites.expandGroup(0);
		AppStart.idle(Duration.ZERO);
		sites.performItemClick(sites.getChildAt(1), 1, sites.getItemIdAtPosition(1));
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME").isEmpty(), 5000));
		main.findViewById(R.id.btn_videoview_1x1).performClick();
		AppStart.idle(Duration.ofMillis(100));

		FavoriteAddDialog add = hiddenMenuFavorite(main);
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		((EditText) add.findViewById(R.id.dlg_edt_addfavorite_name)).setText("Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		add = hiddenMenuFavorite(main);
		chooseGroup(add);
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(1, count(m_Db.checkFavorite(m_iChannels[0], glist("Lobby"))));
	}

	/** The tablet viewer's hidden-menu More → Favorite (offered in single view). */
	private static FavoriteAddDialog hiddenMenuFavorite(Activity main) {
		main.findViewById(R.id.hidemenu_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_more_favorite).performClick();
		return (FavoriteAddDialog) ShadowDialog.getLatestDialog();
	}

	/** From the app's start: Site List → the DVR → its channel list → the channel, live on a phone. */
	private static Activity watchOnPhone(int channel) {
		Activity launched = AppStart.launch(false);
		Dialog hd = ShadowDialog.getLatestDialog();
		if (hd != null && hd.isShowing()) {
			hd.findViewById(R.id.dlg_btn_hd_display_ok).performClick();
			launched = AppStart.follow(launched);
		}
		Activity main = launched;
		assertTrue(AppStart.waitFor(() -> UTILS.DEVICE_UNIT_STATE_CHECK, 5000));
		ExpandableListView sites = main.findViewById(R.id.list_sitelist_ex);
		sites.expandGroup(0);
		AppStart.idle(Duration.ZERO);
		sites.performItemClick(sites.getChildAt(1), 1, sites.getItemIdAtPosition(1));
		AppStart.idle(Duration.ZERO);
		ListView channels = main.findViewById(R.id.list_channellist);
		channels.performItemClick(channels.getChildAt(channel), channel, channel);
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000));
		return AppStart.follow(main);
	}

	private static FavoriteAddDialog moreFavorite(Activity view) {
		view.findViewById(R.id.btn_videoview_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_more_favorite).performClick();
		return (FavoriteAddDialog) ShadowDialog.getLatestDialog();
	}

	/** Add to group, with the spinner laid out and its first group picked, as the user sees it. */
	private static void chooseGroup(FavoriteAddDialog add) {
		add.findViewById(R.id.dlg_btn_addfavorite_channel).performClick();
		AppStart.idle(Duration.ZERO);
	}

	private int glist(String group) {
		Cursor c = m_Db.selectGroupListAll(group, "Favorite");
		c.moveToNext();
		int g = c.getInt(c.getColumnIndex("glist_index"));
		c.close();
		return g;
	}

	private int favorites(String group) {
		return count(m_Db.getFavoriteListData(glist(group)));
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The message of the app's alert showing now, which is then closed with its OK. */
	private static String closeAlert() {
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		String msg = ((TextView) alert.findViewById(R.id.dlg_txt_utils_alert_msg)).getText().toString();
		alert.findViewById(R.id.dlg_btn_utils_alert_ok).performClick();
		return msg;
	}
}
