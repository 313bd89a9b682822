/*
 * Reaches the pack-select screen the way a user does: load the app, open the main menu from the
 * splash's intent, tap Play. The tests then check locks, what taps open, and the score counters.
 * The recording SFXManager is installed only after the screen is built, so sounds from setup are
 * not in the list.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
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
public class LevelPackSelectActivityTest
{
	/**
	 * Sound indices played since setup, in order. Tests read the last entry.
	 */
	private final List<Integer> sounds = new ArrayList<>();
	private ActivityController<LevelPackSelectActivity> controller;
	private LevelPackSelectActivity packs;
	
	@Before
	public void playFromTheMenu() throws Exception
	{
		LoadedApp.load();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
		menu.findViewById(R.id.buttonPlay).performClick();
		// As in MainMenuTest, one second of idling lets the Play button's click animation finish
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller = Robolectric.buildActivity(LevelPackSelectActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		packs = controller.get();
		Global.sfxManager = new SFXManager() {
			@Override
			public void playSound(int index)
			{
				sounds.add(index);
			}
		};
	}
	
	/**
	 * Packs are numbered from 1, so pack p is child p-1 of the gallery.
	 */
	private View pack(int p)
	{
		return ((ViewGroup) packs.findViewById(R.id.levelpackselect_gallery)).getChildAt(p - 1);
	}
	
	private boolean locked(int p)
	{
		return pack(p).findViewById(R.id.levelpackselect_lock).getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Returns null when the tap started nothing, as it does for a locked pack.
	 */
	private Intent tap(int p)
	{
		pack(p).performClick();
		return shadowOf(packs).getNextStartedActivity();
	}
	
	private String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}
	
	@Test
	public void packsOpenWhenTheLevelBeforeHasAScoreAndBackReturns()
	{
		assertEquals(Global.PACKS_COUNT, ((ViewGroup) packs.findViewById(R.id.levelpackselect_gallery)).getChildCount());
		assertFalse(locked(1));
		assertTrue(locked(2));
		assertTrue(locked(3));
		Intent levels = tap(1);
		assertEquals(LevelSelectActivity.class.getName(), levels.getComponent().getClassName());
		assertEquals(1, levels.getIntExtra("packNum", 0));
		// A locked pack opens nothing and plays the buzzer instead.
		assertNull(tap(2));
		assertEquals(SFXManager.SOUND_BUZZER, (int) sounds.get(sounds.size() - 1));
		
		Settings settings = new Settings(packs);
		// Gives levels 1 and 2, the whole of pack 1, the scores 1500 and 2500.
		settings.saveScore(1, 10, 20000, 1500);
		settings.saveScore(2, 12, 30000, 2500);
		GlobalResources.LoadScores(packs);
		// Scores are reloaded into GlobalResources first. Pausing and resuming then makes the
		// screen show them.
		controller.pause().resume();
		// Pack 2 opens because level 2, the level before it, now has a score. Pack 3 stays locked
		// because level 4 has none.
		assertFalse(locked(2));
		assertTrue(locked(3));
		assertEquals(2, tap(2).getIntExtra("packNum", 0));
		// Both of pack 1's levels are done, and 1500 + 2500 = 4000. The total across packs is also
		// 4000, since pack 2 has no scores.
		assertEquals("2/2", text(pack(1), R.id.levelpackselect_completed));
		assertEquals("4000", text(pack(1), R.id.levelpackselect_score));
		assertEquals("0/2", text(pack(2), R.id.levelpackselect_completed));
		assertEquals("4000", text(packs.getWindow().getDecorView(), R.id.levelpack_totalscore));
		
		packs.findViewById(R.id.levelpackselect_buttonBack).performClick();
		assertTrue(packs.isFinishing());
	}
}
