/*
 * In the lite build, checks that the pack-select and level-select screens end their frame layouts
 * with an ad. It also checks that packs 2 and 3 stay locked and lead to the buy screen even when
 * levels 1 to 4 have scores.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelPackSelectLiteTest
{
	/**
	 * True when the frame's last child, the one drawn on top, is an AdView.
	 */
	private static boolean hasAd(Activity act, int frameLayoutId)
	{
		ViewGroup frame = act.findViewById(frameLayoutId);
		return frame.getChildAt(frame.getChildCount() - 1) instanceof AdView;
	}
	
	@Test
	public void laterPacksOpenTheBuyScreenAndSelectScreensCarryTheAd() throws Exception
	{
		SplashScreenActivity splash = LoadedApp.load();
		// Drops the intents the splash started, so the next intents read belong to the pack
		// screen.
		shadowOf(splash).clearNextStartedActivities();
		// In the full build, scores for levels 1 to 4 would unlock packs 2 and 3. Any lock seen
		// below therefore comes from the lite build.
		for (int n = 1; n <= 4; n++)
			new Settings(splash).saveScore(n, 10, 20000, 1000);
		GlobalResources.LoadScores(splash);
		
		LevelPackSelectActivity packs = Robolectric.buildActivity(LevelPackSelectActivity.class).setup().get();
		assertTrue(hasAd(packs, R.id.levelpackselect_framelayout));
		ViewGroup gallery = packs.findViewById(R.id.levelpackselect_gallery);
		for (int p = 2; p <= 3; p++)
		{
			assertEquals(View.VISIBLE, gallery.getChildAt(p - 1).findViewById(R.id.levelpackselect_lock).getVisibility());
			gallery.getChildAt(p - 1).performClick();
			Intent buy = shadowOf(packs).getNextStartedActivity();
			assertEquals(BuyFullVersionActivity.class.getName(), buy.getComponent().getClassName());
			// With a default of false, this passes whether skipFirstMsg is false or absent.
			assertFalse(buy.getBooleanExtra("skipFirstMsg", false));
		}
		
		// Pack 1 stays playable in the lite build. The level select it opens must carry the ad
		// too.
		gallery.getChildAt(0).performClick();
		Intent levels = shadowOf(packs).getNextStartedActivity();
		assertTrue(hasAd(Robolectric.buildActivity(LevelSelectActivity.class, levels).setup().get(), R.id.levelselect_framelayout));
	}
}
