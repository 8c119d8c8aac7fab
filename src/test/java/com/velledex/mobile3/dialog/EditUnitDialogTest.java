/*
 * Checks the tablet's edit flow. DVRs are registered through AppStart.addDvr, their form is opened
 * with openEditUnit, and then it is saved with new values. The Site List's texts and the stored
 * row are compared afterwards. The cancel case reuses EditUnitTest's shared method with the tablet
 * flag, and the validation case empties each field in turn before it tries a wrong password.
 */
package com.velledex.mobile3.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.EditUnitTest;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import dvr.DvrStandIn;

/** Changing a DVR's address, port or credentials on a tablet: Site List → Edit → long press → EditUnitDialog. */
@RunWith(RobolectricTestRunner.class)
public class EditUnitDialogTest {

	/**
	 * The DVRs are told apart by MAC, and only m_Other is given guard / 5678, so reaching it
	 * proves that the new credentials were used.
	 */
	private DvrStandIn m_First, m_Second, m_Other;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_First = new DvrStandIn().port(0).mac("00:00:00:00:00:01");
		m_Second = new DvrStandIn().port(0).mac("00:00:00:00:00:02");
		m_Other = new DvrStandIn().port(0).login("guard", "5678").mac("00:00:00:00:00:03");
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_First.stop();
		m_Second.stop();
		m_Other.stop();
	}

	@Test
	public void movesTheSecondDvrToAnotherPortAndAccount() throws Exception {
		Activity main = AppStart.addDvr(AppStart.launch(true), "127.0.0.1", m_First.start(), "admin", "1234");
		AppStart.addDvr(main, "127.0.0.1", m_Second.start(), "admin", "1234");
		int port = m_Other.start();
		View form = AppStart.openEditUnit(main, 1);
		AppStart.type(form, R.id.edt_editunit_dvrport, String.valueOf(port));
		AppStart.type(form, R.id.edt_editunit_dvrid, "guard");
		AppStart.type(form, R.id.edt_editunit_dvrpassword, "5678");
		AppStart.clickAndWait(form.findViewById(R.id.btn_editunit_save));
		main.findViewById(R.id.btn_sitelist_edit).performClick();
		AppStart.idle(Duration.ofMillis(100));

		List<String> shown = AppStart.texts(main.findViewById(R.id.list_sitelist_ex));
		// The expected order is the group, its Add, then each DVR's name and MAC. The edited DVR
		// keeps its name but now shows m_Other's MAC.
		assertEquals(List.of("Site", "Add", "127.0.0.1", "00:00:00:00:00:01", "127.0.0.1_1", "00:00:00:00:00:03"), shown);
		DataBaseAdapter db = AppStart.db();
		// The edited row is found by its name, which the edit leaves unchanged.
		Cursor c = db.selectSiteListAll("127.0.0.1_1");
		c.moveToNext();
		assertEquals(port, c.getInt(c.getColumnIndex("dvr_port")));
		assertEquals("5678", BASE64.getBase64decodeS(c.getString(c.getColumnIndex("dvr_password"))));
		c.close();
		db.close();
	}

	@Test
	public void cancellingWhileTheDvrIsProbedStopsAfterTheLogin() throws Exception {
		EditUnitTest.cancellingWhileTheDvrIsProbedStopsAfterTheLogin(true, m_First);
	}

	@Test
	public void saveTellsWhatIsMissingOrWrong() throws Exception {
		Activity main = AppStart.addDvr(AppStart.launch(true), "127.0.0.1", m_First.start(), "admin", "1234");
		View form = AppStart.openEditUnit(main, 0);
		int[] fields = {R.id.edt_editunit_dvraddress, R.id.edt_editunit_dvrport, R.id.edt_editunit_dvrid, R.id.edt_editunit_dvrpassword};
		String[] messages = {"Enter Hostname or IP", "Enter Port", "Enter ID", "Enter Password"};
		// Each round empties one field, taps save, expects that field's toast and then puts the
		// kept text back, so the next round fails only on its own field.
		for (int i = 0; i < fields.length; i++) {
			String kept = ((TextView) form.findViewById(fields[i])).getText().toString();
			AppStart.type(form, fields[i], "");
			form.findViewById(R.id.btn_editunit_save).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			AppStart.type(form, fields[i], kept);
		}
		// With every field filled, a wrong password reaches the DVR, and alert() reads and closes
		// the refusal.
		AppStart.type(form, R.id.edt_editunit_dvrpassword, "9999");
		AppStart.clickAndWait(form.findViewById(R.id.btn_editunit_save));
		assertEquals("The user name or password is incorrect.", AppStart.alert());
	}
}
