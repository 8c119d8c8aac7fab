/*
 * Phone tests of editing a stored DVR through Edit Unit. The DVR is first registered with
 * AppStart.addDvr, its form is then opened with openEditUnit and saved with new values. m_Dvr
 * accepts admin / 1234, while m_Other accepts guard / 5678 and has two channels named Lobby and
 * Dock and its own MAC, so an edit that reaches m_Other shows in the stored credentials and
 * channel names. The cancel check is public and static so that EditUnitDialogTest can run it on a
 * tablet.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.BASE64;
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

/** Changing a DVR's address, port or credentials on a phone: Site List → Edit → long press → Edit Unit. */
@RunWith(RobolectricTestRunner.class)
public class EditUnitTest {

	private DvrStandIn m_Dvr, m_Other;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234");
		m_Other = new DvrStandIn().port(0).login("guard", "5678").channels(2).names("Lobby", "Dock").mac("00:1a:2b:3c:4d:99");
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
		m_Other.stop();
	}

	@Test
	public void movesTheDvrToAnotherPortAndAccount() throws Exception {
		Activity main = AppStart.addDvr(AppStart.launch(false), "127.0.0.1", m_Dvr.start(), "admin", "1234");
		// m_Other is started only now, and its returned port is what the edited port field gets.
		int port = m_Other.start();
		View form = AppStart.openEditUnit(main, 0);
		AppStart.type(form, R.id.edt_editunit_dvrport, String.valueOf(port));
		AppStart.type(form, R.id.edt_editunit_dvrid, "guard");
		AppStart.type(form, R.id.edt_editunit_dvrpassword, "5678");
		// The save waits through the progress dialog, so the edited row is stored before the
		// database is read.
		AppStart.clickAndWait(form.findViewById(R.id.btn_editunit_save));

		assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("127.0.0.1"));
		DataBaseAdapter db = AppStart.db();
		Cursor c = db.selectSiteListAll("127.0.0.1");
		assertTrue(c.moveToNext());
		assertEquals(port, c.getInt(c.getColumnIndex("dvr_port")));
		assertEquals("guard", BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_id"))));
		assertEquals("5678", BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_password"))));
		// The stored channels are now m_Other's two names instead of m_Dvr's.
		assertEquals(List.of("Lobby", "Dock"), AppStart.channelNames(db, c.getInt(c.getColumnIndex("slist_index"))));
		db.close();
	}

	@Test
	public void cancellingWhileTheDvrIsProbedStopsAfterTheLogin() throws Exception {
		cancellingWhileTheDvrIsProbedStopsAfterTheLogin(false, m_Dvr);
	}

	/** Cancels Edit Unit (phone) / EditUnitDialog (tablet) while the DVR's probe is unanswered: no service-info connection follows the login's. */
	public static void cancellingWhileTheDvrIsProbedStopsAfterTheLogin(boolean tablet, DvrStandIn stored) throws Exception {
		// The stored DVR must accept the registration first. Only the edited port then points at
		// the socket that answers nothing.
		Activity main = AppStart.addDvr(AppStart.launch(tablet), "127.0.0.1", stored.start(), "admin", "1234");
		try (ServerSocket dvr = new ServerSocket(0)) {
			View form = AppStart.openEditUnit(main, 0);
			AppStart.type(form, R.id.edt_editunit_dvrport, String.valueOf(dvr.getLocalPort()));
			// One connection after the probe means the login with nothing after it.
			assertEquals(1, AppStart.connectionsAfterACancel(dvr, form.findViewById(R.id.btn_editunit_save)));
		}
	}

	@Test
	public void saveTellsWhatIsMissingOrWrong() throws Exception {
		Activity main = AppStart.addDvr(AppStart.launch(false), "127.0.0.1", m_Dvr.start(), "admin", "1234");
		View form = AppStart.openEditUnit(main, 0);
		int[] fields = {R.id.edt_editunit_dvraddress, R.id.edt_editunit_dvrport, R.id.edt_editunit_dvrid, R.id.edt_editunit_dvrpassword};
		String[] messages = {"Enter Hostname or IP", "Enter Port", "Enter ID", "Enter Password"};
		// Each field in turn is emptied, saved, checked against its own toast and refilled with
		// its kept text, so every round fails only on that field.
		for (int i = 0; i < fields.length; i++) {
			String kept = ((TextView) form.findViewById(fields[i])).getText().toString();
			AppStart.type(form, fields[i], "");
			form.findViewById(R.id.btn_editunit_save).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			AppStart.type(form, fields[i], kept);
		}
		// Only the password now differs from what m_Dvr accepts, so the DVR refuses the login and
		// the app shows an alert.
		AppStart.type(form, R.id.edt_editunit_dvrpassword, "9999");
		AppStart.clickAndWait(form.findViewById(R.id.btn_editunit_save));
		assertEquals("The user name or password is incorrect.", AppStart.alert());
	}
}
