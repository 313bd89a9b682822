/*
 * Walks the tutorial from the level-select tap on level 1 to the start of play. It feeds touches
 * to TutorialView and runs its update loop with a test-owned clock. The view's private state
 * counter is read by reflection to check each step. At the end the tutorial marks itself done and
 * starts GamePlayActivity for level 1.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TutorialActivityTest
{
	private TutorialView view;
	/**
	 * An 800x480 target matches the configured screen, so draws during the loop have somewhere to
	 * go.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	/**
	 * Simulated time in ms, advanced one TutorialThread.TICK_MS per loop step.
	 */
	private long clock;
	
	private int state() throws Exception
	{
		Field f = TutorialView.class.getDeclaredField("state");
		f.setAccessible(true);
		return f.getInt(view);
	}
	
	private void touch(int action)
	{
		// Every touch lands at (400, 240), the middle of the 800x480 screen.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 400, 240, 0));
	}
	
	/** Runs the loop, holding the touch as hold says, until the tutorial reaches state. */
	private void runTo(int state, boolean hold) throws Exception
	{
		// Stops at the target state or after 3000 steps. The assertion after the loop fails if the
		// target was never reached or was passed.
		for (int t = 0; state() < state && t < 3000; t++)
		{
			// When holding, a touch goes down every 50 steps and is released 25 steps later. Steps
			// 0, 25 and 50 give down, up, down.
			if (hold && t % 25 == 0)
				touch(t % 50 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP);
			if (t % 50 == 0)
				view.doDraw(canvas, 1f);
			view.updatePhysics(clock += TutorialThread.TICK_MS);
		}
		assertEquals(state, state());
	}
	
	@Test
	public void stepsFromTheLevelSelectToLevelOne() throws Exception
	{
		GamePlayActivityTest.loadApp();
		LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class, new Intent().putExtra("packNum", 1)).setup().get();
		((ViewGroup) select.findViewById(R.id.levelselect_gallery)).getChildAt(0).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
		
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		view = (TutorialView) tutorial.findViewById(R.id.tutorialView);
		// A single tap moves the tutorial from state 0 to 1 without running the loop.
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(1, state());
		// From here the states alternate: holding down reaches 2, releasing reaches 3, holding
		// again reaches 4, releasing reaches 5.
		touch(MotionEvent.ACTION_DOWN);
		runTo(2, false);
		touch(MotionEvent.ACTION_UP);
		runTo(3, false);
		touch(MotionEvent.ACTION_DOWN);
		runTo(4, false);
		touch(MotionEvent.ACTION_UP);
		runTo(5, false);
		// At state 5 the view has moved on to the tutorial's second level.
		assertEquals(GlobalResources.tutorial2Data, view.level.currentLevel);
		// Reaching state 6 takes the repeated press and release that runTo sends when holding.
		runTo(6, true);
		
		// A touch at state 6 saves the tutorial as done, starts play on level 1 and finishes the
		// tutorial.
		touch(MotionEvent.ACTION_DOWN);
		assertTrue(new Settings(tutorial).isTutorialDone());
		Intent game = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("levelNum", 0));
		assertTrue(tutorial.isFinishing());
	}
}
