/*
 * Checks the channel list a registered DVR shows, and renaming a channel on it. setUp only
 * configures a DvrStandIn with four names. openChannelList or the seeding test starts it, and
 * tearDown stops it whether or not it was started. openChannelList registers the device, taps it
 * and waits for loading; on a tablet it first waits for the device to log a frame request. rename
 * enters edit mode, long-presses a row and confirms the dialog, and each result is checked both on
 * the device and in the shown list.
 */
package com.velledex.mobile3.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dvr.DvrStandIn;

/** A DVR's channel list (ChannelList on a phone, ChannelList_tablet on a tablet) and renaming a channel on the DVR. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	private DvrStandIn m_Dvr;

	@Before
	public void setUp() throws Exception {
		AppStart.resetStatics();
		AppStart.prefs().edit().putInt("hd_display", 2).commit();
		m_Dvr = new DvrStandIn().port(0).login("admin", "1234").names("Door", "Yard", "Gate", "Hall");
	}

	@After
	public void tearDown() {
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void phoneShowsTheChannelsTheDvrNames() throws Exception {
		Activity main = openChannelList(false);
		List<String> shown = AppStart.texts(main.findViewById(R.id.fragment_main));
		// The shown texts are passed as the failure message, so a miss reports what was actually
		// on screen.
		assertTrue(shown.toString(), shown.containsAll(List.of("Channel List 127.0.0.1", "Door", "Yard", "Gate", "Hall")));
	}

	@Test
	public void tabletShowsTheChannelsTheDvrNames() throws Exception {
		Activity main = openChannelList(true);
		// On a tablet the channel list sits in the side pane fragment_sub rather than in
		// fragment_main.
		List<String> shown = AppStart.texts(main.findViewById(R.id.fragment_sub));
		assertTrue(shown.toString(), shown.containsAll(List.of("Channel List 127.0.0.1", "Door", "Yard", "Gate", "Hall")));
	}

	@Test
	public void phoneRenamesAChannelOnTheDvr() throws Exception {
		Activity main = openChannelList(false);
		rename(main, 1, "Garage");
		// Position 1 is the second channel, so Yard becomes Garage and the other three keep their
		// names.
		assertEquals(List.of("Door", "Garage", "Gate", "Hall"), m_Dvr.getChannelNames());
		assertTrue(AppStart.texts(main.findViewById(R.id.list_channellist)).contains("Garage"));
	}

	@Test
	public void tabletRenamesAChannelOnTheDvr() throws Exception {
		Activity main = openChannelList(true);
		rename(main, 1, "Garage");
		assertEquals(List.of("Door", "Garage", "Gate", "Hall"), m_Dvr.getChannelNames());
		assertTrue(AppStart.texts(main.findViewById(R.id.list_channellist)).contains("Garage"));
	}

	@Test
	public void phoneOpensADvrThatNowReportsFewerChannelsThanStored() throws Exception {
		// The site is stored with four channels while the device is set to report only two.
		AppStart.seedDvr("Home", "dvr1", m_Dvr.channels(2).start(), "CAM", 4);
		Activity main = AppStart.startMain(false);
		AppStart.openFirstGroup(main);
		AppStart.tapFirstDvr(main);
		AppStart.waitForProgress(15000);
		ListView channels = main.findViewById(R.id.list_channellist);
		// The list keeps the four stored rows rather than the two the device reports.
		assertEquals(4, channels.getCount());

		channels.performItemClick(channels.getChildAt(0), 0, 0);
		AppStart.waitForProgress(15000);
		// After tapping the first channel, the list must still be on screen.
		assertTrue(main.findViewById(R.id.list_channellist).isShown());
	}

	/** Registers the stand-in and taps it in the Site List. */
	private Activity openChannelList(boolean tablet) throws Exception {
		Activity main = AppStart.addDvr(AppStart.launch(tablet), "127.0.0.1", m_Dvr.start(), "admin", "1234");
		AppStart.tapFirstDvr(main);
		if (tablet) // the tablet also connects for live view, which ends with the frame request
			AppStart.waitFor(() -> !m_Dvr.getLog("REQ_FRAME").isEmpty(), 15000);
		AppStart.waitForProgress(tablet ? 0 : 15000);
		return main;
	}

	/** Edit, long press on the channel, the new name, OK. */
	private static void rename(Activity main, int pos, String name) {
		main.findViewById(R.id.btn_channellist_edit).performClick();
		ListView list = main.findViewById(R.id.list_channellist);
		// The long-click listener is called directly; getChildAt(pos) treats pos as an index among
		// visible rows, which matches the row only while the list is scrolled to its top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		Dialog d = ShadowDialog.getLatestDialog();
		AppStart.type(d, R.id.dlg_edt_channel_name, name);
		AppStart.clickAndWait(d.findViewById(R.id.dlg_btn_channel_ok));
	}
}
