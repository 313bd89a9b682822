/*
 * Robolectric tests that drive a level by hand. They build GamePlayActivity, wait for its level to
 * load, then feed touches, draws and game ticks straight to its GamePlayView. One test plays level
 * 1 to completion and checks the completion screen and the saved best score. It then retries with
 * extra moves for a lower score that must not replace the best, and continues to level 2 from
 * preloaded data. The other test pauses level 3, toggles music, resumes, and leaves for the level
 * select.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavan.engine.Ball;
import com.veltavan.engine.GamePlay;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GamePlayActivityTest
{
	// The loop's time goes on across plays of a cached level, so the test's does too.
	private static long clock;
	
	private final Context app = RuntimeEnvironment.getApplication();
	
	/** The loaded app, with no started screen left over from the splash. */
	static void loadApp() throws Exception
	{
		LoadedApp.load();
		// Clears started activities so later getNextStartedActivity calls see only what the test
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
	
	@Before
	public void load() throws Exception
	{
		loadApp();
		new Settings(app).setTutorialDone();
	}
	
	static GamePlayActivity start(Intent i) throws Exception
	{
		GamePlayActivity act = Robolectric.buildActivity(GamePlayActivity.class, i).setup().get();
		// Polls every 10 ms until the view's levelLoaded flag is set, with no time limit.
		while (!view(act).levelLoaded)
			Thread.sleep(10);
		return act;
	}
	
	static GamePlayView view(Activity act)
	{
		return (GamePlayView) act.findViewById(R.id.gamePlayView);
	}
	
	static void touch(GamePlayView view, int action)
	{
		// Touches at (400, 240), the middle of the 800 by 480 screen.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 400, 240, 0));
	}
	
	/** Expands and collapses every half second until the level completes; returns what opens next. */
	static Intent play(GamePlayActivity act)
	{
		GamePlayView view = view(act);
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		Intent next = null;
		// The loop stops at the first started activity or after 3000 ticks. Touches alternate
		// every 25 ticks: down at 0, 50, 100 and up at 25, 75.
		for (int t = 0; next == null && t < 3000; t++)
		{
			if (t % 25 == 0)
				touch(view, t % 50 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP);
			// Drawing runs the camera's warm-up; later draws change nothing the test reads.
			if (t % 50 == 0)
				view.doDraw(canvas, 1f);
			// clock is advanced before each update, so game time only grows, including across
			// tests.
			view.updateGame(clock += TutorialThread.TICK_MS);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next;
	}
	
	@Test
	public void levelOnePlaysToItsBestScoreThenRetriesAndContinues() throws Exception
	{
		LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class, new Intent().putExtra("packNum", 1)).setup().get();
		((ViewGroup) select.findViewById(R.id.levelselect_gallery)).getChildAt(0).performClick();
		// The first gallery entry of pack 1 starts level 1.
		GamePlayActivity game = start(shadowOf(select).getNextStartedActivity());
		
		touch(view(game), MotionEvent.ACTION_DOWN);
		view(game).doDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)), 1f);
		// Holding the touch for 5 ticks grows body 0 one frame per tick, to frame 5, and counts as
		// a single move.
		for (int t = 0; t < 5; t++)
			view(game).updateGame(clock += TutorialThread.TICK_MS);
		assertEquals(5, view(game).level.currentLevel.bodies[0].currentFrameNum);
		assertEquals(1, view(game).moves);
		touch(view(game), MotionEvent.ACTION_UP);
		
		Intent done = play(game);
		assertEquals(LevelCompleteActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(game.isFinishing());
		int moves = done.getIntExtra("moves", 0);
		long time = done.getLongExtra("time", 0);
		int score = done.getIntExtra("score", 0);
		// The score sent on must match the formula from time and moves, be saved as level 1's
		// score, and open level 2.
		assertEquals(LevelCompleteActivity.getScore(time, moves), score);
		assertEquals(score, new Settings(app).getScores()[0]);
		assertTrue(LevelSelectActivity.isLevelOpen(2));
		
		LevelCompleteActivity complete = Robolectric.buildActivity(LevelCompleteActivity.class, done).setup().get();
		assertEquals("1", text(complete, R.id.text_level_value));
		// The time shows as minutes and two-digit seconds; this expects the play to take under a
		// minute.
		assertEquals(String.format("0:%02d", time / 1000), text(complete, R.id.text_time_value));
		assertEquals(String.valueOf(moves), text(complete, R.id.text_moves_value));
		assertEquals(String.valueOf(score), text(complete, R.id.text_score_value));
		int[] awards = { R.string.levelcompleted_award1, R.string.levelcompleted_award2, R.string.levelcompleted_award3 };
		// getAward returns 1 to 3, which picks the award text.
		assertEquals(complete.getString(awards[LevelCompleteActivity.getAward(score) - 1]), text(complete, R.id.levelcomplete_awardtext));
		
		Intent retry = LevelCompleteActivityTest.click(complete, R.id.levelcomplete_buttonRetry);
		assertEquals(1, retry.getIntExtra("levelNum", 0));
		game = start(retry);
		Ball ball = view(game).level.currentLevel.balls[0];
		// A retried level starts with its ball back at its starting height.
		assertEquals(ball.startingY, ball.y, 0f);
		// Ten taps before play add moves; the lower score must not replace the best, either in
		// Settings or in GlobalResources.levelScores.
		for (int i = 0; i < 10; i++)
		{
			touch(view(game), MotionEvent.ACTION_DOWN);
			touch(view(game), MotionEvent.ACTION_UP);
		}
		done = play(game);
		assertTrue(done.getIntExtra("score", 0) < score);
		assertEquals(score, new Settings(app).getScores()[0]);
		assertEquals(score, GlobalResources.levelScores[0]);
		
		complete = Robolectric.buildActivity(LevelCompleteActivity.class, done).setup().get();
		Intent next = LevelCompleteActivityTest.click(complete, R.id.levelcomplete_buttonContinue);
		assertEquals(2, next.getIntExtra("levelNum", 0));
		game = start(next);
		// Level 2 must come from the data preloaded for it, not from level 1's data.
		assertEquals(Global.preloadedLevelData, view(game).level.currentLevel);
		assertNotEquals(GlobalResources.level1Data, view(game).level.currentLevel);
	}
	
	static String text(Activity act, int id)
	{
		return ((TextView) act.findViewById(id)).getText().toString();
	}
	
	@Test
	public void pauseResumesCyclesSoundAndLeavesForTheLevelSelect() throws Exception
	{
		Global.preloadLevel(app, 3);
		GamePlayActivity game = start(new Intent().putExtra("levelNum", 3));
		
		game.findViewById(R.id.gameplay_pause_button).performClick();
		Intent pauseIntent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PauseActivity.class.getName(), pauseIntent.getComponent().getClassName());
		// Pausing starts PauseActivity for a result and sets the static GamePlay.paused; a tick
		// while paused adds no level time.
		assertTrue(GamePlay.paused);
		view(game).updateGame(clock += TutorialThread.TICK_MS);
		assertEquals(0, view(game).levelTime);
		
		PauseActivity pause = Robolectric.buildActivity(PauseActivity.class, pauseIntent).setup().get();
		boolean music = Global.sfxManager.enabledMusic;
		pause.findViewById(R.id.pause_buttonSound).performClick();
		// Runs the main looper's tasks due within a second before the music state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(music, Global.sfxManager.enabledMusic);
		assertEquals(Global.sfxManager.enabledMusic, new Settings(app).getMusicEnabled());
		
		pause.findViewById(R.id.pause_row_resume_text).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(pause.isFinishing());
		// Hands the pause screen's result back to the game, which then clears paused.
		shadowOf(game).receiveResult(pauseIntent, shadowOf(pause).getResultCode(), null);
		assertFalse(GamePlay.paused);
		assertFalse(game.isFinishing());
		
		game.onBackPressed();
		assertTrue(GamePlay.paused);
		// Back pauses again; returning result code 2 makes the game start the level select for
		// pack 2 and finish.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 2, null);
		Intent select = shadowOf(game).getNextStartedActivity();
		assertEquals(LevelSelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(2, select.getIntExtra("packNum", 0));
		assertTrue(game.isFinishing());
	}
}
