/*
 * Builds groups Shop and Home with one DVR and one channel each, then deletes Shop with
 * deleteSiteListGroup. It checks that Shop's DVR and channel rows are gone while Home's remain.
 */
package com.velledex.mobile3.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.velledex.mobile3.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterTest {

	@Test
	public void deletingASiteGroupTakesItsDvrsAndChannelsOnly() {
		DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		// The 8 by 8 bitmap is only there to fill the thumbnail argument of insertChannelList.
		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		int gone = (int) db.insertGroupList("Shop", "SiteList");
		int kept = (int) db.insertGroupList("Home", "SiteList");
		int dvrGone = (int) db.insertSiteList(gone, 0, "dvr1", "00:11", "127.0.0.1", 7000, "admin", "1234", "1", "1", 0, 0);
		int dvrKept = (int) db.insertSiteList(kept, 0, "dvr2", "00:22", "127.0.0.1", 7001, "admin", "1234", "1", "1", 0, 0);
		db.insertChannelList(dvrGone, 0, "Door", thumb, 0);
		db.insertChannelList(dvrKept, 0, "Gate", thumb, 0);

		db.deleteSiteListGroup(gone);

		assertEquals(0, AppStart.count(db.selectSiteListSameGList(gone)));
		assertEquals(0, AppStart.count(db.selectChannelListAll(dvrGone)));
		// The counts of 1 for Home show that the delete did not spill into the other group's rows.
		assertEquals(1, AppStart.count(db.selectSiteListSameGList(kept)));
		assertEquals(1, AppStart.count(db.selectChannelListAll(dvrKept)));
		db.close();
	}
}
