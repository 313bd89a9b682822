/*
 * Drives the level-select screen for one pack and checks thumbnails, locks, awards, scores and
 * which screen a tap opens. Each test loads the app, clears the splash's intents, records sounds
 * in place of SFXManager, and resets Global.preloadedLevelNum to 0. Scores are saved through
 * Settings, reloaded into GlobalResources, and shown after the controller pauses and resumes.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelSelectActivityTest
{
	private final List<Integer> sounds = new ArrayList<>();
	private Settings settings;
	private ActivityController<LevelSelectActivity> controller;
	private LevelSelectActivity levels;
	
	@Before
	public void loadApp() throws Exception
	{
		LoadedApp.load();
		// Without this, the menu intent started by the splash would be the first one a tap
		// returns.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		settings = new Settings(RuntimeEnvironment.getApplication());
		Global.sfxManager = new SFXManager() {
			@Override
			public void playSound(int index)
			{
				sounds.add(index);
			}
		};
		// 0 means no level is preloaded, so tap can wait for the number to change to the tapped
		// level.
		Global.preloadedLevelNum = 0;
	}
	
	/**
	 * The packNum extra picks which pack's levels the gallery shows.
	 */
	private void open(int packNum)
	{
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LevelSelectActivity.class).putExtra("packNum", packNum);
		controller = Robolectric.buildActivity(LevelSelectActivity.class, i).setup();
		levels = controller.get();
	}
	
	/**
	 * Levels are counted from 1 within the pack, not across the game.
	 */
	private View level(int i)
	{
		return ((ViewGroup) levels.findViewById(R.id.levelselect_gallery)).getChildAt(i - 1);
	}
	
	private int image(int i, int id)
	{
		ImageView v = level(i).findViewById(id);
		// A hidden image reads as 0; a visible one reads as the resource id its drawable was made
		// from.
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
	}
	
	/** Taps the i-th level; returns the screen it opened after its level was preloaded. */
	private Intent tap(int i) throws Exception
	{
		level(i).performClick();
		Intent started = shadowOf(levels).getNextStartedActivity();
		if (started != null)
		{
			int levelNum = started.getIntExtra("levelNum", 0);
			// The preload completes asynchronously. This polls every 10 ms for up to 500 rounds,
			// about 5 s, and the assertion below fails if it never finishes.
			for (int t = 0; t < 500 && Global.preloadedLevelNum != levelNum; t++)
				Thread.sleep(10);
			assertEquals(levelNum, Global.preloadedLevelNum);
			assertEquals(SFXManager.SOUND_LEVELSELECT, (int) sounds.get(sounds.size() - 1));
		}
		return started;
	}
	
	@Test
	public void levelTwoOpensWhenLevelOneHasAScore() throws Exception
	{
		open(1);
		assertEquals(levels.getString(R.string.levelpackname_1), ((TextView) levels.findViewById(R.id.levelcomplete_packname)).getText().toString());
		assertEquals(R.drawable.thumblevel_1, image(1, R.id.levelselect_image));
		assertEquals(0, image(1, R.id.levelselect_lock));
		// A locked level shows a grayscale thumbnail with the lock drawable over it.
		assertEquals(R.drawable.thumblevel_2_grayscale, image(2, R.id.levelselect_image));
		assertEquals(R.drawable.levelselect_lock, image(2, R.id.levelselect_lock));
		assertNull(tap(2));
		assertEquals(SFXManager.SOUND_BUZZER, (int) sounds.get(sounds.size() - 1));
		
		// While the tutorial is not done, level 1 opens TutorialActivity and passes it levelNum 1.
		Intent tutorial = tap(1);
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals(1, tutorial.getIntExtra("levelNum", 0));
		
		settings.saveScore(1, 12, 20000, 3500);
		GlobalResources.LoadScores(levels);
		controller.pause().resume();
		assertEquals("3500", ((TextView) level(1).findViewById(R.id.levelselect_score)).getText().toString());
		// 3500 falls in the 3000 to 4999 band, which shows the silver award.
		assertEquals(R.drawable.award_silver, image(1, R.id.levelselect_award));
		assertEquals(0, image(2, R.id.levelselect_award));
		// Level 2 has no score yet, so it has no award, but it is unlocked because level 1 has
		// one.
		assertEquals(R.drawable.thumblevel_2, image(2, R.id.levelselect_image));
		Intent game = tap(2);
		assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("levelNum", 0));
		
		settings.setTutorialDone();
		// Once the tutorial is done, level 1 goes straight to play.
		assertEquals(GamePlayActivity.class.getName(), tap(1).getComponent().getClassName());
	}
	
	@Test
	public void secondPackHoldsLevelsThreeAndFour() throws Exception
	{
		open(2);
		// Level 3, first in pack 2, unlocks because level 2 has a score. Level 4 stays grayscale
		// because level 3 has none.
		settings.saveScore(2, 12, 20000, 1000);
		GlobalResources.LoadScores(levels);
		controller.pause().resume();
		assertEquals(levels.getString(R.string.levelpackname_2), ((TextView) levels.findViewById(R.id.levelcomplete_packname)).getText().toString());
		assertEquals(R.drawable.thumblevel_3, image(1, R.id.levelselect_image));
		assertEquals(R.drawable.thumblevel_4_grayscale, image(2, R.id.levelselect_image));
		assertEquals(3, tap(1).getIntExtra("levelNum", 0));
		
		levels.findViewById(R.id.levelselect_buttonBack).performClick();
		assertTrue(levels.isFinishing());
	}
}
