package com.velledex.mobile3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.activity.Logo;
import com.velledex.mobile3.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
		Dialog hd = ShadowDialog.getLatestDialog();
		if (hd != null && hd.isShowing()) {
			hd.findViewById(R.id.dlg_btn_hd_display_ok).performClick();
			screen = follow(screen);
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
		((TextView) form.findViewById(R.id.edt_addunit_dvraddress)).setText(host);
		((TextView) form.findViewById(R.id.edt_addunit_dvrport)).setText(String.valueOf(port));
		((TextView) form.findViewById(R.id.edt_addunit_dvrid)).setText(id);
		((TextView) form.findViewById(R.id.edt_addunit_dvrpassword)).setText(password);
		form.findViewById(R.id.btn_addunit_save).performClick();
		waitForProgress(15000);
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
			((TextView) d.findViewById(R.id.dlg_edt_addnrename_name)).setText("Site");
			d.findViewById(R.id.dlg_btn_addnrename_ok).performClick();
			idle(Duration.ofMillis(100));
		}
		main.findViewById(R.id.btn_sitelist_group_add).performClick();
		idle(Duration.ofMillis(100));
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.btn_addunit_save) != null ? d.getWindow().getDecorView()
				: main.getWindow().getDecorView();
	}

	/** Waits, running the main looper, until no progress dialog ("Loading...", "Verifying ...") is up. */
	public static boolean waitForProgress(long millis) {
		boolean done = waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing(), millis);
		idle(Duration.ofMillis(100));
		return done;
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
