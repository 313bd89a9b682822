/*
 * Checks, in the lite build, that the play screen's frame layout has an ad as its last child, and
 * that Continue on the completion screen of the first pack's last level opens the buy screen.
 * Level 1 is preloaded before GamePlayActivity starts with it.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GamePlayLiteTest
{
	@Test
	public void gameShowsTheAdAndTheLastLiteLevelContinuesToBuying() throws Exception
	{
		GamePlayActivityTest.loadApp();
		Global.preloadLevel(RuntimeEnvironment.getApplication(), 1);
		GamePlayActivity game = GamePlayActivityTest.start(new Intent().putExtra("levelNum", 1));
		ViewGroup frame = (ViewGroup) game.findViewById(R.id.gamePlayFrameLayout);
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof AdView);
		
		// Global.LEVELS_PER_PACK is the first pack's last level number. Continue there opens
		// BuyFullVersionActivity, not the next pack. The default of true on the next check makes
		// the test fail if skipFirstMsg is missing, so the extra must be present and false.
		LevelCompleteActivity complete = LevelCompleteActivityTest.open(Global.LEVELS_PER_PACK, 20000, 10);
		Intent next = LevelCompleteActivityTest.click(complete, R.id.levelcomplete_buttonContinue);
		assertEquals(BuyFullVersionActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("skipFirstMsg", true));
	}
}
