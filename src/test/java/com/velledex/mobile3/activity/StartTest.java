/*
 * Tests the first start and the password gate. launch runs the splash, the HD dialog's choice is
 * checked in preferences and in the static stream fields, and follow shows which screen the app
 * opened. Login tests seed app_password and hd_display before launch. They call finishAll mid-test
 * to simulate a second start that reads what the first one saved.
 */
package com.velledex.mobile3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash with its one-time HD question, then the app login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		// Destroys this test's activities and drains its AsyncTasks so the next test starts clean.
		AppStart.finishAll();
	}

	/** A password stored earlier, as Settings → App Password stores it. */
	private static void storePassword(String pwd) {
		// Stored Base64-encoded, the same way AppStart.start stores it.
		AppStart.prefs().edit().putString("app_password", BASE64.getBase64encodeS(pwd)).commit();
	}

	private static Activity login(Activity screen, String pwd) {
		((EditText) screen.findViewById(R.id.edt_app_login_pwd)).setText(pwd);
		screen.findViewById(R.id.btn_app_login_login).performClick();
		// follow returns the same screen when the login started nothing, so an AppLogin result
		// means the password was refused.
		return AppStart.follow(screen);
	}

	@Test
	public void firstRunOkWithHdTickedStoresHdAndOpensTheMainScreen() {
		Activity logo = AppStart.launch(false);
		Dialog hd = ShadowDialog.getLatestDialog();
		// Back can't close the question, which would leave the app on the splash.
		hd.onBackPressed();
		assertTrue(hd.isShowing());
		// The click toggles the box, so one click ticks it from its unticked default.
		hd.findViewById(R.id.dlg_chk_hd_diplay).performClick();
		hd.findViewById(R.id.dlg_btn_hd_display_ok).performClick();

		// OK with the box ticked stores 0 in hd_display and in NetworkDefine.STREAM and sets
		// g_bHD_Display. Cancel, in the next test, stores 2 even when the box is ticked.
		assertEquals(0, AppStart.prefs().getInt("hd_display", -1));
		assertEquals(0, NetworkDefine.STREAM);
		assertTrue(NetworkLive.g_bHD_Display);
		assertTrue(AppStart.follow(logo) instanceof FragmentMain);
	}

	@Test
	public void firstRunCancelOnTabletStoresNotHdEvenWithTheBoxTickedAndAsksForThePassword() {
		storePassword("1234");
		Activity logo = AppStart.launch(true);
		Dialog hd = ShadowDialog.getLatestDialog();
		hd.findViewById(R.id.dlg_chk_hd_diplay).performClick();
		hd.findViewById(R.id.dlg_btn_hd_display_cancel).performClick();

		assertEquals(2, AppStart.prefs().getInt("hd_display", -1));
		assertEquals(2, NetworkDefine.STREAM);
		assertFalse(NetworkLive.g_bHD_Display);
		// A stored password sends the tablet to AppLogin_tablet instead of the main screen.
		assertTrue(AppStart.follow(logo) instanceof AppLogin_tablet);
	}

	@Test
	public void phoneLoginRejectsEmptyAndWrongPasswordsAndAutoLoginSkipsItNextStart() {
		storePassword("1234");
		// An hd_display value already stored means the question is not asked, so launch goes
		// straight on to the login.
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		Activity screen = AppStart.launch(false);
		assertTrue(screen instanceof AppLogin);

		assertTrue(login(screen, "") instanceof AppLogin);
		assertEquals(screen.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		assertTrue(login(screen, "4321") instanceof AppLogin);
		assertEquals(screen.getString(R.string.notmatch_password), ShadowToast.getTextOfLatestToast());
		// A wrong password also empties the field.
		assertEquals("", ((EditText) screen.findViewById(R.id.edt_app_login_pwd)).getText().toString());

		// Auto login ticked here is stored, so the next launch skips the login and lands on
		// FragmentMain.
		screen.findViewById(R.id.chk_app_login_auto).performClick();
		assertTrue(login(screen, "1234") instanceof FragmentMain);
		AppStart.finishAll();
		assertTrue(AppStart.launch(false) instanceof FragmentMain);
	}

	@Test
	public void tabletLoginWithSavedPasswordIsPrefilledNextStart() {
		storePassword("1234");
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		Activity screen = AppStart.launch(true);
		// Ticking save keeps the password, so on the next start Login works without typing.
		screen.findViewById(R.id.chk_app_login_save).performClick();
		assertTrue(login(screen, "1234") instanceof FragmentMain);
		AppStart.finishAll();

		screen = AppStart.launch(true);
		assertTrue(screen instanceof AppLogin_tablet);
		// Clicked with nothing typed; the prefilled password must be accepted.
		screen.findViewById(R.id.btn_app_login_login).performClick();
		assertTrue(AppStart.follow(screen) instanceof FragmentMain);
	}
}
