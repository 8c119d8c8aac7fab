/*
 * Checks FavoriteAddDialog, reached from the viewer's More menu on a phone or from the hidden menu
 * in tablet single view. setUp seeds one two-channel DVR, opens the database and looks up the
 * channels' row indexes, which glist and favorites combine with a group's glist_index to count
 * saved favourites. Each test creates the group "Lobby" through the dialog, then reopens the
 * dialog to add the watched channel. tearDown closes the database and stops the DVR after
 * finishing the activities.
 */
package com.velledex.mobile3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Spinner;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.DataBaseAdapter;

import dvr.DvrStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Adding the channel being watched to a favourite group, from the viewer's More → Favorite. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAddDialogTest {

	private DvrStandIn m_Dvr;
	private DataBaseAdapter m_Db;
	private int[] m_iChannels;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics(); // an earlier test's DVR would count as playing
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").channels(2);
		// s identifies the seeded DVR, from which the database indexes of its channels are read.
		int s = AppStart.seedDvr("Home", "Door", m_Dvr.start(), "CAM", 2);
		m_Db = AppStart.db();
		// m_iChannels is ordered by channel number, so m_iChannels[1] is the second channel.
		m_iChannels = AppStart.channelIndexes(m_Db, s);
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
		AppStart.type(add, R.id.dlg_edt_addfavorite_name, "Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		// Creating a group adds no favourite yet.
		assertEquals(0, favorites("Lobby")); // the group only

		add = moreFavorite(view);
		chooseGroup(add);
		// The new group is the only one, so the spinner already has it selected.
		assertEquals("Lobby", ((Spinner) add.findViewById(R.id.dlg_spn_addfavorite_spinner)).getSelectedItem());
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(1, AppStart.count(m_Db.checkFavorite(m_iChannels[1], glist("Lobby"))));
	}

	@Test
	public void asksForAGroupAndRefusesEmptyDuplicateAndRepeatedAdds() {
		Activity view = watchOnPhone(0);
		FavoriteAddDialog add = moreFavorite(view);
		chooseGroup(add);
		// Choosing Add to group before any group exists shows an alert.
		assertEquals("Please create a Favorite Group first, then try again.", AppStart.alert());
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		// OK with an empty name is refused.
		assertEquals("Enter Group Name", AppStart.alert());
		AppStart.type(add, R.id.dlg_edt_addfavorite_name, "Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();

		add = moreFavorite(view);
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		AppStart.type(add, R.id.dlg_edt_addfavorite_name, "Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		// A name already used is refused, and the dialog stays open so it can be re-entered.
		assertEquals("Caution: Duplicated Group Name exists.  Please re-enter Group Name.", AppStart.alert());
		assertTrue(add.isShowing());
		add.findViewById(R.id.dlg_btn_addfavorite_cancel).performClick();

		// The same channel is added twice; only the second attempt must be refused.
		for (int i = 0; i < 2; i++) {
			add = moreFavorite(view);
			chooseGroup(add);
			add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		}
		assertEquals("This Channel has already been added.", AppStart.alert());
		// Group locations are stored Base64-encoded, so the query compares against the encoded
		// "Favorite"; a single row shows the duplicate name made no new group.
		assertEquals(1, AppStart.count(m_Db.rawQuery("select * from db_grouplist where dvr_group_location='"
				+ com.velledex.mobile3.utils.BASE64.getBase64encodeS("Favorite") + "'")));
		assertEquals(1, favorites("Lobby"));
	}

	@Test
	public void addsTheWatchedChannelToANewGroupOnTablet() {
		Activity main = AppStart.startMain(true);
		AppStart.openFirstGroup(main);
		AppStart.tapFirstDvr(main);
		// On a tablet the video plays inside the main activity; any frame request shows the viewer
		// is running.
		assertTrue(AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME").isEmpty(), 5000));
		// Favorite is offered in single view only, so the layout is switched to 1x1 first.
		main.findViewById(R.id.btn_videoview_1x1).performClick();
		AppStart.idle(Duration.ofMillis(100));

		FavoriteAddDialog add = hiddenMenuFavorite(main);
		add.findViewById(R.id.dlg_btn_addfavorite_group).performClick();
		AppStart.type(add, R.id.dlg_edt_addfavorite_name, "Lobby");
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		add = hiddenMenuFavorite(main);
		chooseGroup(add);
		add.findViewById(R.id.dlg_btn_addfavorite_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(1, AppStart.count(m_Db.checkFavorite(m_iChannels[0], glist("Lobby"))));
	}

	/** The tablet viewer's hidden-menu More → Favorite (offered in single view). */
	private static FavoriteAddDialog hiddenMenuFavorite(Activity main) {
		main.findViewById(R.id.hidemenu_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_more_favorite).performClick();
		return (FavoriteAddDialog) ShadowDialog.getLatestDialog();
	}

	/** From the app's start: Site List → the DVR → its channel list → the channel, live on a phone. */
	private static Activity watchOnPhone(int channel) {
		return AppStart.follow(AppStart.openChannel(AppStart.startMain(false), channel));
	}

	private static FavoriteAddDialog moreFavorite(Activity view) {
		view.findViewById(R.id.btn_videoview_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_more_favorite).performClick();
		return (FavoriteAddDialog) ShadowDialog.getLatestDialog();
	}

	/** Add to group, with the spinner laid out and its first group picked, as the user sees it. */
	private static void chooseGroup(FavoriteAddDialog add) {
		add.findViewById(R.id.dlg_btn_addfavorite_channel).performClick();
		// The idle lets the spinner lay out and pick its first group before the test reads it or
		// presses OK.
		AppStart.idle(Duration.ZERO);
	}

	private int glist(String group) {
		// Reads the first group named group under the "Favorite" location and returns its
		// glist_index.
		Cursor c = m_Db.selectGroupListAll(group, "Favorite");
		c.moveToNext();
		int g = c.getInt(c.getColumnIndex("glist_index"));
		c.close();
		return g;
	}

	private int favorites(String group) {
		// Counts the favourite rows stored for that group's index.
		return AppStart.count(m_Db.getFavoriteListData(glist(group)));
	}
}
