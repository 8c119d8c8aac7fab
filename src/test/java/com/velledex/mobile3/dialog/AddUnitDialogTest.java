/*
 * Runs the three checks that AddUnitTest exposes as public static methods, with the tablet flag
 * set, so the same steps go through AddUnitDialog. Each test starts from reset statics and a
 * DvrStandIn that accepts admin / 1234 and gives four channel names, and the port that start()
 * returns is passed on to the checks.
 */
package com.velledex.mobile3.dialog;

import com.velledex.mobile3.AppStart;
import com.velledex.mobile3.fragment.content.AddUnitTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dvr.DvrStandIn;

/** Registering a DVR on a tablet: Site List → group Add → AddUnitDialog. */
@RunWith(RobolectricTestRunner.class)
public class AddUnitDialogTest {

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
		// finishAll runs before the DVR stops, so that tasks this test left can still reach the
		// DVR while the app's task queue drains.
		AppStart.finishAll();
		m_Dvr.stop();
	}

	@Test
	public void registersTheDvrWithTheChannelNamesItGives() {
		AddUnitTest.registersTheDvrWithTheChannelNamesItGives(true, m_iPort);
	}

	@Test
	public void saveTellsWhatIsMissingOrWrong() throws Exception {
		AddUnitTest.saveTellsWhatIsMissingOrWrong(true, m_iPort);
	}

	@Test
	public void cancellingWhileTheDvrIsProbedStopsAfterTheLogin() throws Exception {
		AddUnitTest.cancellingWhileTheDvrIsProbedStopsAfterTheLogin(true);
	}
}
