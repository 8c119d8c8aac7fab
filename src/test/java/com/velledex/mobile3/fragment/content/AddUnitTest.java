/*
 * Phone tests of registering a DVR through Add Unit. Three of the checks are public static methods
 * that take a tablet flag, so AddUnitDialogTest runs the same steps on AddUnitDialog. Each test
 * starts from reset statics and a DvrStandIn that accepts admin / 1234 with four channel names.
 * tearDown destroys the activities and drains the app's task queue before it stops that DVR.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.DataBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import dvr.DvrStandIn;

/** Registering a DVR on a phone: Site List → group Add → Add Unit. */
@RunWith(RobolectricTestRunner.class)
public class AddUnitTest {

	private DvrStandIn m_Dvr;
	private int m_iPort;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").names("Door", "Yard", "Gate", "Hall");
		m_iPort = m_Dvr.start();
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void registersTheDvrWithTheChannelNamesItGives() {
		registersTheDvrWithTheChannelNamesItGives(false, m_iPort);
	}

	/** Registers the stand-in (names Door, Yard, Gate, Hall) on a phone or a tablet and checks what is stored and shown. */
	public static void registersTheDvrWithTheChannelNamesItGives(boolean tablet, int port) {
		// addDvr returns the Site List after saving and after opening the first group, so the new
		// DVR's name is among the screen's texts.
		Activity main = AppStart.addDvr(AppStart.launch(tablet), "127.0.0.1", port, "admin", "1234");

		assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("127.0.0.1"));
		DataBaseAdapter db = AppStart.db();
		Cursor c = db.selectSiteListAll("127.0.0.1");
		assertTrue(c.moveToNext());
		assertEquals(port, c.getInt(c.getColumnIndex("dvr_port")));
		// The stored channel names, read back in channel order, must be the four that the DVR
		// gave.
		assertEquals(List.of("Door", "Yard", "Gate", "Hall"), AppStart.channelNames(db, c.getInt(c.getColumnIndex("slist_index"))));
		db.close();
	}

	@Test
	public void aSecondDvrOnTheSameHostGetsANumberedName() throws Exception {
		DvrStandIn other = new DvrStandIn().port(0).login("admin", "1234").mac("00:11:22:33:44:55");
		try {
			Activity main = AppStart.addDvr(AppStart.launch(false), "127.0.0.1", m_iPort, "admin", "1234");
			AppStart.addDvr(main, "127.0.0.1", other.start(), "admin", "1234");

			DataBaseAdapter db = AppStart.db();
			assertEquals(1, db.selectSiteListAll("127.0.0.1").getCount());
			assertEquals(1, db.selectSiteListAll("127.0.0.1_1").getCount());
			db.close();
		} finally {
			other.stop();
		}
	}

	@Test
	public void saveTellsWhatIsMissingOrWrong() throws Exception {
		saveTellsWhatIsMissingOrWrong(false, m_iPort);
	}

	@Test
	public void cancellingWhileTheDvrIsProbedStopsAfterTheLogin() throws Exception {
		cancellingWhileTheDvrIsProbedStopsAfterTheLogin(false);
	}

	/** Cancels Add Unit (phone) / AddUnitDialog (tablet) while the DVR's probe is unanswered: no service-info connection follows the login's. */
	public static void cancellingWhileTheDvrIsProbedStopsAfterTheLogin(boolean tablet) throws Exception {
		// A bare ServerSocket accepts the app's connections, but it answers nothing except what
		// connectionsAfterACancel writes to the first one.
		try (ServerSocket dvr = new ServerSocket(0)) {
			View form = AppStart.openAddUnit(AppStart.launch(tablet));
			AppStart.type(form, R.id.edt_addunit_dvraddress, "127.0.0.1");
			AppStart.type(form, R.id.edt_addunit_dvrport, String.valueOf(dvr.getLocalPort()));
			AppStart.type(form, R.id.edt_addunit_dvrid, "admin");
			AppStart.type(form, R.id.edt_addunit_dvrpassword, "1234");
			// Exactly one connection follows the probe. That is the login, and nothing comes after
			// it once Loading... was cancelled.
			assertEquals(1, AppStart.connectionsAfterACancel(dvr, form.findViewById(R.id.btn_addunit_save)));
		}
	}

	/** Walks the form's messages on a phone (Add Unit) or a tablet (AddUnitDialog); nothing is stored. */
	public static void saveTellsWhatIsMissingOrWrong(boolean tablet, int port) throws Exception {
		Activity main = AppStart.launch(tablet);
		View form = AppStart.openAddUnit(main);
		// An empty form reports the address first. Once the address and port are filled, it
		// reports ID and then Password, each as a toast and with no network call.
		form.findViewById(R.id.btn_addunit_save).performClick();
		assertEquals("Enter Hostname or IP", ShadowToast.getTextOfLatestToast());
		AppStart.type(form, R.id.edt_addunit_dvraddress, "127.0.0.1");
		AppStart.type(form, R.id.edt_addunit_dvrport, String.valueOf(port));
		form.findViewById(R.id.btn_addunit_save).performClick();
		assertEquals("Enter ID", ShadowToast.getTextOfLatestToast());
		AppStart.type(form, R.id.edt_addunit_dvrid, "admin");
		form.findViewById(R.id.btn_addunit_save).performClick();
		assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());

		AppStart.type(form, R.id.edt_addunit_dvrpassword, "9999");
		// A wrong password passes the form checks, and the DVR refuses it.
		assertEquals("The user name or password is incorrect.", save(form));

		AppStart.type(form, R.id.edt_addunit_dvrpassword, "1234");
		// closedPort returns a loopback port whose socket has already been closed, so the connect
		// fails.
		AppStart.type(form, R.id.edt_addunit_dvrport, String.valueOf(AppStart.closedPort()));
		assertEquals("Cannot connect to device. Please check the network connection and try again.", save(form));

		DataBaseAdapter db = AppStart.db();
		// Neither failed save leaves a row in db_sitelist.
		assertEquals(0, db.getAllColumns("db_sitelist").getCount());
		db.close();
	}

	/** Saves and returns the message the app shows. */
	private static String save(View form) {
		AppStart.clickAndWait(form.findViewById(R.id.btn_addunit_save));
		return AppStart.alert();
	}
}
