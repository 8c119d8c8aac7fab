/*
 * Drives the main screen through AppStart. mainScreen launches the app and answers the HD
 * question. tab taps a navigation button and reads the fragment then held in fragment_main, and
 * back sends a raw Back key-down event. The phone test checks that each button yields its section
 * and that Back must be pressed twice within a time window to finish. The tablet tests check the
 * side pane fragment_sub and, with native graphics, that text fits its views. tearDown finishes
 * every activity, so each test starts from a new launch.
 */
package com.velledex.mobile3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.FavoriteList;
import com.velledex.mobile3.fragment.content.SearchList;
import com.velledex.mobile3.fragment.content.Settings;
import com.velledex.mobile3.fragment.sub.expandable.SiteListEX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The four sections of the main screen, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

	/**
	 * The toast shown on the first Back press, compared exactly, so any change of wording in the
	 * app must be made here too.
	 */
	private static final String BACK_AGAIN = "Pressing \"Back\" button again will terminate the app.";

	@After
	public void tearDown() {
		AppStart.finishAll();
	}

	/** First run: the HD question answered OK, then the main screen. */
	private static FragmentMain mainScreen(boolean tablet) {
		return (FragmentMain) AppStart.answerHd(AppStart.launch(tablet));
	}

	/** Taps a navigation button and returns the section then shown. */
	private static Fragment tab(FragmentMain main, int button) {
		main.findViewById(button).performClick();
		// The 100 ms idle lets the click's fragment change run before the selected state and the
		// shown fragment are read.
		AppStart.idle(Duration.ofMillis(100));
		assertTrue(main.findViewById(button).isSelected());
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
	}

	private static void back(FragmentMain main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void phoneSectionsFollowTheButtonsAndBackTwiceLeaves() {
		FragmentMain main = mainScreen(false);
		Fragment siteList = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
		// Tapping the Site List button while it is already selected must keep the very same
		// fragment instance.
		assertSame(siteList, tab(main, R.id.btn_sitelist));
		assertTrue(tab(main, R.id.btn_search) instanceof SearchList);
		assertFalse(main.findViewById(R.id.btn_sitelist).isSelected());
		assertTrue(tab(main, R.id.btn_settings) instanceof Settings);
		assertTrue(tab(main, R.id.btn_favorite) instanceof FavoriteList);
		// Coming back to the Site List is checked by type only, so a new SiteListEX instance also
		// passes.
		assertTrue(tab(main, R.id.btn_sitelist) instanceof SiteListEX);

		back(main);
		assertEquals(BACK_AGAIN, ShadowToast.getTextOfLatestToast());
		// Waiting 2100 ms lets the first press lapse, so the next Back counts as a new first press
		// and the activity stays; the third press, right after it, finishes the activity.
		AppStart.idle(Duration.ofMillis(2100));
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabletSidePaneShowsOnlyWithTheSiteList() {
		FragmentMain main = mainScreen(true);
		View side = main.findViewById(R.id.fragment_sub);
		tab(main, R.id.btn_search);
		assertEquals(View.GONE, side.getVisibility());
		tab(main, R.id.btn_sitelist);
		assertEquals(View.VISIBLE, side.getVisibility());
	}

	/** On a 960-dp landscape tablet the Site List's group names and the navigation labels show whole. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	public void tabletListPaneShowsWholeGroupNamesAndLabels() {
		com.velledex.mobile3.utils.DataBaseAdapter db = AppStart.db();
		// Stored before launch so the Site List has a group row whose txt_sitelist_group_name can
		// be measured.
		db.insertGroupList("Riverside Depot", "SiteList");
		db.close();
		FragmentMain main = mainScreen(true);
		AppStart.idle(Duration.ofMillis(300));
		View video = main.findViewById(R.id.fragment_view);
		// Both list panes must come out narrower than the video pane fragment_view.
		for (int pane : new int[] {R.id.fragment_main, R.id.fragment_sub})
			assertTrue(video.getWidth() > main.findViewById(pane).getWidth());
		for (int id : new int[] {R.id.txt_sitelist_group_name, R.id.btn_sitelist, R.id.btn_search, R.id.btn_settings, R.id.btn_favorite}) {
			TextView t = main.findViewById(id);
			// Usable width is the view width less its total padding; a 200 px label with 16 px on
			// each side leaves 168 px, and the measured text must not exceed that.
			float room = t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
			assertTrue(t.getText() + " in " + room, t.getPaint().measureText(t.getText().toString()) <= room);
		}
	}
}
