/*
 * Tests the level-complete screen. It checks the static score and award rules, and what the screen
 * shows and where Continue leads. The helpers open and click are used by the lite tests too. open
 * builds a fully set-up activity from the level, time and moves extras. click taps a button and
 * returns the intent that tap started.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelCompleteActivityTest
{
	/**
	 * The score extra comes from getScore on the same time and moves, so the shown score always
	 * matches the numbers passed.
	 */
	static LevelCompleteActivity open(int levelNum, long time, int moves)
	{
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LevelCompleteActivity.class);
		i.putExtra("levelNum", levelNum);
		i.putExtra("time", time);
		i.putExtra("moves", moves);
		i.putExtra("score", LevelCompleteActivity.getScore(time, moves));
		return Robolectric.buildActivity(LevelCompleteActivity.class, i).setup().get();
	}
	
	static Intent click(LevelCompleteActivity act, int buttonId)
	{
		act.findViewById(buttonId).performClick();
		// Returns null when the click started no activity.
		return shadowOf(act).getNextStartedActivity();
	}
	
	@Test
	public void scoreFallsWithTimeAndMovesAndGivesAwards()
	{
		// Zero time and zero moves give the top score of 10000. Each extra millisecond or move
		// lowers it, but even an hour (3600000 ms) with 1000 moves stays above 0.
		assertEquals(10000, LevelCompleteActivity.getScore(0, 0));
		assertTrue(LevelCompleteActivity.getScore(5000, 3) > LevelCompleteActivity.getScore(6000, 3));
		assertTrue(LevelCompleteActivity.getScore(5000, 3) > LevelCompleteActivity.getScore(5000, 4));
		assertTrue(LevelCompleteActivity.getScore(3600000, 1000) > 0);
		
		// Each pair sits on either side of an award threshold. Below 2000 gives no award, 2000 to
		// 2999 gives 1, 3000 to 4999 gives 2, and 5000 or more gives 3.
		int[] scores = { 0, 1999, 2000, 2999, 3000, 4999, 5000, 10000 };
		int[] awards = { 0, 0, 1, 1, 2, 2, 3, 3 };
		for (int i = 0; i < scores.length; i++)
			assertEquals("score " + scores[i], awards[i], LevelCompleteActivity.getAward(scores[i]));
	}
	
	@Test
	public void noAwardHidesItAndLastLevelContinuesToItsSelect() throws Exception
	{
		GamePlayActivityTest.loadApp();
		LevelCompleteActivity act = open(6, 125000, 30);
		
		// Time is in milliseconds: 125000 ms is 125 s, or 2 minutes and 5 seconds, shown as
		// "2:05".
		assertEquals("2:05", ((TextView) act.findViewById(R.id.text_time_value)).getText().toString());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.levelcomplete_award).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.levelcomplete_awardtext).getVisibility());
		
		Intent next = click(act, R.id.levelcomplete_buttonContinue);
		assertEquals(LevelSelectActivity.class.getName(), next.getComponent().getClassName());
		// Level 6 is the last of pack 3, with two levels per pack. Continue goes back to that
		// pack's level select and finishes this screen.
		assertEquals(3, next.getIntExtra("packNum", 0));
		assertTrue(act.isFinishing());
	}
}
