/*
 * In the lite build, loads the app, opens the main menu from the intent the splash started, and
 * checks that its visible full-version banner opens the buy screen.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainMenuLiteTest
{
	@Test
	public void splashOpensTheMenuWhoseBannerOffersTheFullVersion() throws Exception
	{
		LoadedApp.load();
		assertTrue(Global.isLiteVersion);
		// The intent comes from the application, where the splash started it, not from an
		// activity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
		
		View banner = menu.findViewById(R.id.mainmenu_fullversionbanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Intent buy = shadowOf(menu).getNextStartedActivity();
		assertEquals(BuyFullVersionActivity.class.getName(), buy.getComponent().getClassName());
		// The default of false makes this fail unless the banner sets skipFirstMsg to true.
		assertTrue(buy.getBooleanExtra("skipFirstMsg", false));
	}
}
