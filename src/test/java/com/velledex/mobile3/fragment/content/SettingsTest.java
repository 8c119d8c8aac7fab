/*
 * Exercises the Settings tab. Toggled check boxes are saved, copied at once into static flags of
 * NetworkLive and NetworkDefine, and read back on the next launch. It also covers App Password, an
 * activity on a phone and a dialog on a tablet, which validates its three fields and stores the
 * password Base64-encoded under app_password. Each test launches the app, answers the first-run HD
 * question and opens Settings. The helpers find rows by their visible label, so renaming a label
 * breaks control().
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.AppLogin;
import com.velledex.mobile3.activity.AppLogin_tablet;
import com.velledex.mobile3.activity.AppPassword;
import com.velledex.mobile3.activity.R;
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

import java.time.Duration;

/** Settings (check boxes, Save) and Settings → Security → App Password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		AppStart.finishAll();
	}

	/** First run: the HD question answered OK with the box as it is, then the Settings tab. */
	private static FragmentMain settings(boolean tablet) {
		// answerHd accepts the first-run HD question with its box unchanged, which is what lets
		// the launch reach FragmentMain.
		FragmentMain main = (FragmentMain) AppStart.answerHd(AppStart.launch(tablet));
		main.findViewById(R.id.btn_settings).performClick();
		AppStart.idle(Duration.ofMillis(100));
		return main;
	}

	/** The control (check box or button) of the Settings row with that name, scrolled into view. */
	private static View control(Activity main, String name, int id) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_settings);
		// The ExpandableListView only builds views for rows on screen, so each position is
		// scrolled to and laid out (setSelection, then idle) before its visible children are
		// searched.
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			AppStart.idle(Duration.ofMillis(50));
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView txt = (TextView) list.getChildAt(i).findViewById(R.id.txt_settings_child_name);
				// Group header rows have no child-name view, so txt is null and they are skipped.
				if (txt != null && txt.getText().toString().equals(name))
					return list.getChildAt(i).findViewById(id);
			}
		}
		// Reached only after every position has been shown without a matching label.
		throw new AssertionError("no Settings row " + name);
	}

	/** Saves, answers the app's alert with OK and returns its message. */
	private static String save(Activity main) {
		main.findViewById(R.id.btn_settings_save).performClick();
		// AppStart.alert presses OK on the shown alert and returns its message.
		return AppStart.alert();
	}

	private static void register(View screen, String current, String pwd, String confirm) {
		// The fields are filled as current, new and confirm, then Register is pressed. An empty
		// string leaves a field blank.
		AppStart.type(screen, R.id.edt_app_pwd_fpwd, current);
		AppStart.type(screen, R.id.edt_app_pwd_pwd, pwd);
		AppStart.type(screen, R.id.edt_app_pwd_cpwd, confirm);
		screen.findViewById(R.id.btn_app_pwd_reg).performClick();
	}

	private static String stored() {
		// An absent preference decodes from the "" default.
		return BASE64.getBase64decodeS(AppStart.prefs().getString("app_password", ""));
	}

	@Test
	public void savedSettingsTakeEffectAndAreReadOnTheNextStart() {
		FragmentMain main = settings(false);
		// Three boxes are flipped from their defaults, and the save must apply them at once: the
		// title OSD flag goes false and STREAM becomes 0.
		control(main, "Camera Title", R.id.chk_settings_child_edit).performClick();
		control(main, "Enable 3G/LTE Connection Disclaimer", R.id.chk_settings_child_edit).performClick();
		control(main, "Enable HD Display over Full Screen", R.id.chk_settings_child_edit).performClick();
		assertEquals("Settings saved successfully!", save(main));
		assertFalse(NetworkLive.g_bOSDFlag_TITLE);
		assertEquals(0, NetworkDefine.STREAM);

		// a new process: the flags as the app starts them, then the splash reads the stored ones
		AppStart.finishAll();
		// The statics are set to values opposite to what was saved, so the asserts after launch
		// prove they were loaded from preferences and not simply left over.
		NetworkLive.g_bOSDFlag_TITLE = true;
		NetworkLive.g_bNetworkWarning = false;
		NetworkLive.g_bHD_Display = false;
		NetworkDefine.STREAM = 2;
		assertTrue(AppStart.launch(false) instanceof FragmentMain);
		assertFalse(NetworkLive.g_bOSDFlag_TITLE);
		// The time OSD flag was not touched and stays true.
		assertTrue(NetworkLive.g_bOSDFlag_TIME);
		assertTrue(NetworkLive.g_bNetworkWarning);
		assertTrue(NetworkLive.g_bHD_Display);
		assertEquals(0, NetworkDefine.STREAM);
	}

	@Test
	public void phoneAppPasswordChecksItsFieldsThenSetsAndChangesThePassword() {
		FragmentMain main = settings(false);
		control(main, "App Password", R.id.btn_settings_child_edit).performClick();
		Activity screen = AppStart.follow(main);
		assertTrue(screen instanceof AppPassword);
		View v = screen.getWindow().getDecorView();

		// With all fields empty, the screen shows the enter_password toast and stays open.
		register(v, "", "", "");
		assertEquals(screen.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		register(v, "", "1111", "2222");
		// A mismatched confirmation also clears the confirm field, as the next assert checks.
		assertEquals(screen.getString(R.string.notmatch_password), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) v.findViewById(R.id.edt_app_pwd_cpwd)).getText().toString());
		// With no password stored yet, an empty current field is accepted. The screen finishes and
		// "1111" is stored.
		register(v, "", "1111", "1111");
		assertTrue(screen.isFinishing());
		assertEquals("1111", stored());

		control(main, "App Password", R.id.btn_settings_child_edit).performClick();
		screen = AppStart.follow(main);
		v = screen.getWindow().getDecorView();
		// A wrong current password shows the same notmatch_password toast, leaves the screen open
		// and keeps "1111".
		register(v, "9999", "2222", "2222");
		assertEquals(screen.getString(R.string.notmatch_password), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("1111", stored());
		register(v, "1111", "2222", "2222");
		assertEquals("2222", stored());

		AppStart.finishAll();
		// Once a password is stored, the next launch opens AppLogin instead of FragmentMain.
		assertTrue(AppStart.launch(false) instanceof AppLogin);
	}

	@Test
	public void tabletAppPasswordDialogSetsThePasswordAndEnablesAutoLogin() {
		FragmentMain main = settings(true);
		// App Auto Login stays disabled until a password exists.
		assertFalse(control(main, "App Auto Login", R.id.chk_settings_child_edit).isEnabled());
		control(main, "App Password", R.id.btn_settings_child_edit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		register(dialog.getWindow().getDecorView(), "", "1111", "1111");
		// On the tablet the dialog closes on success, much as the phone screen finishes.
		assertFalse(dialog.isShowing());
		assertEquals("1111", stored());

		View autoLogin = control(main, "App Auto Login", R.id.chk_settings_child_edit);
		assertTrue(autoLogin.isEnabled());
		autoLogin.performClick();
		save(main);
		AppStart.finishAll();
		// With a password stored and Auto Login saved on, a tablet launch lands on
		// AppLogin_tablet.
		assertTrue(AppStart.launch(true) instanceof AppLogin_tablet);
	}
}
