/*
 * Seeds one group with three sites at child indexes 0 to 2. The first site logs in to a running
 * DvrStandIn. The second uses a wrong password, which that same DvrStandIn answers with login
 * result 1. The third points at a port where nothing listens. After launch and the progress wait,
 * the group is expanded and each child's state icon is read. A second DvrStandIn is then started
 * on the once-closed port, and only that row is tapped, so only its icon should turn to
 * state_login.
 */
package com.velledex.mobile3.fragment.sub.expandable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.DataBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import dvr.DvrStandIn;

/** The Site List's check of which DVRs answer, and the re-check of one DVR by a tap. */
@RunWith(RobolectricTestRunner.class)
public class SiteListEXStateCheckTest {

	/**
	 * m_Late stays null unless the test reaches its second half, which is why tearDown checks it
	 * before stopping.
	 */
	private DvrStandIn m_Dvr, m_Late;

	@Before
	public void setUp() {
		AppStart.resetStatics();
		// commit() stores the value synchronously, so it is in place before the launch below.
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
		if (m_Late != null)
			m_Late.stop();
	}

	@Test
	public void stateIconsShowWhichDvrsAnswerAndATapChecksOneAgain() throws Exception {
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234");
		int port = m_Dvr.start();
		int offPort = AppStart.closedPort();
		DataBaseAdapter db = AppStart.db();
		int group = (int) db.insertGroupList("Site", "SiteList");
		db.insertSiteList(group, 0, "good", "00:00:00:00:00:01", "127.0.0.1", port, "admin", "1234", "1.0.0", "1.0.0", 0, 0);
		db.insertSiteList(group, 1, "badpw", "00:00:00:00:00:02", "127.0.0.1", port, "admin", "0000", "1.0.0", "1.0.0", 0, 0);
		db.insertSiteList(group, 2, "off", "00:00:00:00:00:03", "127.0.0.1", offPort, "admin", "1234", "1.0.0", "1.0.0", 0, 0);
		db.close();

		Activity main = AppStart.launch(false);
		AppStart.idle(Duration.ofMillis(300));
		AppStart.waitForProgress(15000);
		ExpandableListView list = main.findViewById(R.id.list_sitelist_ex);
		// Position 0 is the group row. Expanding it makes the three sites the children at
		// positions 1 to 3, which icons() relies on.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppStart.idle(Duration.ofMillis(100));
		assertEquals(List.of(R.drawable.state_login, R.drawable.state_loginfail, R.drawable.state_disconnect), icons(list));

		m_Late = new DvrStandIn().port(offPort).login("admin", "1234");
		m_Late.start();
		// Position 3 is the third child, the "off" site whose port now has a listener.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		AppStart.waitForProgress(15000);
		assertEquals(List.of(R.drawable.state_login, R.drawable.state_loginfail, R.drawable.state_login), icons(list));
	}

	private static List<Integer> icons(ExpandableListView list) {
		Integer[] ids = new Integer[3];
		for (int i = 0; i < 3; i++)
			ids[i] = shadowOf(((ImageView) list.getChildAt(1 + i).findViewById(R.id.img_sitelist_child_state)).getDrawable())
					.getCreatedFromResId();
		return List.of(ids);
	}
}
