/*
 * Robolectric tests of the buy-full-version screen's four message pages. They check which page the
 * screen opens on and how Next and Back step through the pages. Next on the last page starts a
 * market view intent for the full app. Back on the opening page finishes the activity. Each test
 * starts from a freshly loaded app.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BuyFullVersionLiteTest
{
	/**
	 * Page n is checked against MESSAGES[n - 1].
	 */
	private static final int[] MESSAGES = {
		R.string.buyfullversion_msg_1, R.string.buyfullversion_msg_2,
		R.string.buyfullversion_msg_3, R.string.buyfullversion_msg_4
	};
	
	private BuyFullVersionActivity buy;
	
	@Before
	public void loadApp() throws Exception
	{
		LoadedApp.load();
	}
	
	/**
	 * Clicks a button, then checks that message expectedMsg is shown.
	 */
	private void click(int id, int expectedMsg)
	{
		buy.findViewById(id).performClick();
		assertMessage(expectedMsg);
	}
	
	private void assertMessage(int n)
	{
		assertEquals(buy.getString(MESSAGES[n - 1]), ((TextView) buy.findViewById(R.id.buyfullvers_text)).getText().toString());
	}
	
	@Test
	public void menuBannerStartsAtTheSecondMessageAndNextEndsAtTheMarket()
	{
		// The activity started by the app load is built as the main menu; its full version banner
		// opens this screen at page 2.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
		menu.findViewById(R.id.mainmenu_fullversionbanner).performClick();
		buy = Robolectric.buildActivity(BuyFullVersionActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertMessage(2);
		click(R.id.buyfullvers_buttonNext, 3);
		click(R.id.buyfullvers_buttonNext, 4);
		click(R.id.buyfullvers_buttonBack, 3);
		click(R.id.buyfullvers_buttonNext, 4);
		// Next on the last page stays on page 4 and starts the market intent checked below.
		click(R.id.buyfullvers_buttonNext, 4);
		Intent market = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.veltavan.full", market.getDataString());
		
		click(R.id.buyfullvers_buttonBack, 3);
		click(R.id.buyfullvers_buttonBack, 2);
		// Opened from the banner at page 2, the screen finishes on the next Back from page 2
		// rather than showing page 1.
		assertFalse(buy.isFinishing());
		buy.findViewById(R.id.buyfullvers_buttonBack).performClick();
		assertTrue(buy.isFinishing());
	}
	
	@Test
	public void withoutTheExtraItStartsAtTheFirstMessageAndBackLeaves()
	{
		buy = Robolectric.buildActivity(BuyFullVersionActivity.class).setup().get();
		assertMessage(1);
		buy.findViewById(R.id.buyfullvers_buttonBack).performClick();
		assertTrue(buy.isFinishing());
	}
}
