/*
 * Drives the engine's GamePlay directly on the application context, without an activity. start
 * preloads and loads a level. tick runs one 20 ms frame and draws it into an offscreen 800x480
 * canvas. play feeds a plan's alternating down and up touches at set ticks until a condition
 * holds. Global.sfxManager is replaced after each load so tests can check which sounds played.
 * Native graphics mode gives real pixels for the drawing test.
 */
package com.veltavan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.veltavan.Global;
import com.veltavan.LoadedApp;
import com.veltavan.SFXManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the shipped levels through GamePlay as the game's loop does: update, animations, draw,
 * one tick of 20 ms at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelPlayTest
{
	/** For levels 1 to 6: the ticks at which the finger goes down, up, down... */
	private static final int[][] PLANS = {
		{54, 66, 118, 139, 204, 225, 273, 294},
		{56, 68, 86, 109, 137, 151, 178, 192, 237, 259, 299, 322, 363, 376, 388, 405},
		{15, 29, 54, 65, 83, 96, 139, 152},
		{38, 60, 117, 122, 147, 158, 213, 219, 244, 251, 267, 279, 313, 328, 391, 402, 455, 462, 481, 490},
		{55, 71, 122, 132, 143, 166, 183, 205, 218, 230, 287, 293, 311, 315, 334, 347},
		{32, 45, 89, 110, 165, 185, 230, 236, 254, 263, 302, 323, 353, 360, 373, 378},
	};
	
	/**
	 * Sound indices in play order. twoNailContactsExplodeABall removes entries as it counts them.
	 */
	private final List<Integer> sounds = new ArrayList<>();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private GamePlay game;
	/**
	 * The animation clock in ms, advanced 20 per tick and never reset between levels.
	 */
	private long time;
	
	@Before
	public void load() throws Exception
	{
		LoadedApp.load();
		Global.sfxManager = new SFXManager() {
			@Override
			public void playSound(int index)
			{
				sounds.add(index);
			}
		};
	}
	
	private Level start(int levelNum)
	{
		// Clears the preloaded marker before preloading levelNum and building a fresh GamePlay for
		// it.
		Global.preloadedLevelNum = 0;
		Global.preloadLevel(RuntimeEnvironment.getApplication(), levelNum);
		game = new GamePlay(RuntimeEnvironment.getApplication());
		game.loadLevelWait(levelNum);
		return game.currentLevel;
	}
	
	private void tick()
	{
		// Same order as the game's loop: physics, then animations at the new time, then drawing.
		game.update(false);
		time += 20;
		game.updateAnimations(time);
		game.Draw(canvas, 0, false);
	}
	
	/** Plays the plan's touches until done holds; returns the ticks it took, -1 if it never held. */
	private int play(int[] plan, int maxTicks, BooleanSupplier done)
	{
		int next = 0;
		for (int t = 0; t < maxTicks; t++)
		{
			// One plan entry is taken per tick, so a plan's ticks must strictly increase. An entry
			// at or below an earlier one is never reached, and later touches are lost.
			if (next < plan.length && plan[next] == t)
			{
				// Even positions press and odd positions release, so {25, 36} holds the finger
				// from tick 25 to tick 36.
				if (next++ % 2 == 0) game.screenTouch_Down();
				else game.screenTouch_Up();
			}
			tick();
			// Returns the tick at which done first holds, checked after that tick's frame.
			if (done.getAsBoolean()) return t;
		}
		return -1;
	}
	
	private int play(int[] plan, int maxTicks)
	{
		return play(plan, maxTicks, () -> game.levelComplete);
	}
	
	@Test
	public void everyLevelIsCompletedByItsTouchPlan()
	{
		// The fixed canvas and the pixel positions used below assume this display size.
		assertEquals(800, Global.displayWidth);
		assertEquals(480, Global.displayHeight);
		for (int n = 1; n <= Global.getLevelsCount(); n++)
		{
			Level level = start(n);
			Star first = level.stars[0];
			int ticks = play(PLANS[n-1], 1500);
			// Completion may not come before the plan's last touch, so every touch in the plan was
			// needed.
			assertTrue("level " + n, ticks >= PLANS[n-1][PLANS[n-1].length-1]);
			for (Star s : level.stars) assertTrue(s.isDead);
			// After completion, each body is alive exactly when it was not locked. Locked bodies
			// have been blown up by their key.
			for (Body b : level.bodies) assertEquals(!b.isLocked, b.isAlive);
			assertTrue(sounds.contains(SFXManager.SOUND_STARHIT));
			assertTrue(sounds.stream().anyMatch(s -> s >= SFXManager.SOUND_RUBBERBALL1));
			// The vibrator's last vibration lasted 100 ms.
			assertEquals(100, shadowOf(Global.vibrator).getMilliseconds());
			// The first star's blast particles have started to fade from full opacity.
			assertTrue(first.blastParticles[0].transparency < 255);
		}
		
		// The tutorial's second level is won by expanding its body under the ball, and not without.
		game.loadTutorial2();
		// With no touches the level is not completed within 600 ticks, so play returns -1.
		assertEquals(-1, play(new int[0], 600));
		game.ResetLevel();
		assertTrue(play(new int[] {25, 36}, 600) > 0);
	}
	
	@Test
	public void aStarHitBlowsTheStarIntoParticles()
	{
		Level level = start(1);
		Star star = level.stars[0];
		// Plays level 1's plan until its first star starts exploding, which must happen within 300
		// ticks.
		assertTrue(play(PLANS[0], 300, () -> star.isExploding) > 0);
		assertEquals(100, shadowOf(Global.vibrator).getMilliseconds());
		assertTrue(sounds.contains(SFXManager.SOUND_STARHIT));
		float x = star.blastParticles[0].x;
		// Four more frames must move the first particle.
		for (int i = 0; i < 4; i++) tick();
		assertNotEquals(x, star.blastParticles[0].x);
		// The star goes from exploding to dead within 100 ticks; that alone does not complete the
		// level.
		assertTrue(play(new int[0], 100, () -> star.isDead) > 0);
		assertFalse(game.levelComplete);
		for (StarParticleBlast p : star.blastParticles) assertTrue(p.transparency < 255);
	}
	
	@Test
	public void theLevelStartsAgainWhenNoBallIsLeftOnTheScreen()
	{
		Level level = start(3);
		// A condition that never holds lets the plan run for all 130 ticks.
		play(PLANS[2], 130, () -> false);
		assertTrue(level.stars[1].isDead);
		// y = 600 is below the 480-high screen. The first ball dies, but the level carries on
		// while another ball is left.
		level.balls[0].y = 600;
		tick();
		assertFalse(level.balls[0].isAlive);
		// With the last ball gone too, the level restarts: every ball is back at its starting
		// height and no star is dead or exploding.
		level.balls[1].y = 600;
		tick();
		for (Ball b : level.balls) 
		{
			assertTrue(b.isAlive);
			assertEquals(b.startingY, b.y, 0);
		}
		for (Star s : level.stars) assertFalse(s.isDead || s.isExploding);
	}
	
	@Test
	public void twoNailContactsExplodeABall()
	{
		Level level = start(5);
		Ball ball = level.balls[0];
		// One tick first, so the level is running before the ball is moved above the first nail's
		// tip.
		tick();
		ball.x = level.nails[0].tip.x;
		ball.y = 300;
		List<Integer> contacts = new ArrayList<>();
		for (int t = 0; t < 300 && !ball.isExploding; t++)
		{
			tick();
			// Removing the matched entry lets each nail sound count once, at the tick it played.
			if (sounds.remove((Integer)SFXManager.SOUND_NAIL)) contacts.add(t);
		}
		// The first contact shrinks the ball and bounces it off the tip; it falls back on it.
		assertEquals(2, contacts.size());
		// More than 20 ticks between contacts shows the ball left the tip and came back.
		assertTrue(contacts.get(1) - contacts.get(0) > 20);
		assertTrue(sounds.contains(SFXManager.SOUND_BALLBLAST));
		assertTrue(play(new int[0], 100, () -> !ball.isExploding) > 0);
		tick();
		// It was the only ball: the level starts again.
		assertTrue(ball.isAlive);
		// The restart undoes the shrink, so the radius is back to 25.
		assertEquals(25, ball.radius, 0);
	}
	
	@Test
	public void aBallReachingTheKeyExplodesItAndTheLockedBody()
	{
		Level level = start(4);
		// In level 4 the locked body is the last one in the array.
		Body lock = level.bodies[level.bodies.length-1];
		Ball ball = level.balls[0];
		tick();
		// The ball is put 20 units right of and below the key's point, on the key.
		ball.x = level.unlockKey.x + 20;
		ball.y = level.unlockKey.y + 20;
		tick();
		assertTrue(level.unlockKey.isExploding);
		assertTrue(lock.isExploding);
		// The lock's explosion runs one tick per frame of its animation, then the body is dead.
		// The key dies within 20 more ticks.
		for (int i = 0; i < lock.frameCount; i++) tick();
		assertFalse(lock.isAlive);
		for (int i = 0; i < 20; i++) tick();
		assertFalse(level.unlockKey.isAlive);
		
		// Nothing is in the way any more where the locked body was.
		Star locked = level.stars[0];
		// Star 0 stands where the locked body was. Starting 55 below it and rising 5 per tick, the
		// ball must hit it within two ticks.
		ball.x = locked.x;
		ball.y = locked.y + 55;
		ball.SetNewSpeed(0, -5);
		tick();
		tick();
		assertTrue(locked.isExploding);
	}
	
	@Test
	public void ballsBounceOffEachOther()
	{
		Level level = start(3);
		tick();
		Ball a = level.balls[0], b = level.balls[1];
		// The centres start 52 apart on one line and close at 3 per tick from each side.
		a.x = 380;
		a.y = b.y = 300;
		b.x = 432;
		a.SetNewSpeed(3, 0);
		b.SetNewSpeed(-3, 0);
		tick();
		// Pushed apart to touching, the closing speed of 6 turned back at 0.8 and heard as such.
		assertEquals(50, b.x - a.x, 0.001);
		assertEquals(-2.4f, a.speedX, 0.001);
		assertEquals(2.4f, b.speedX, 0.001);
		assertTrue(sounds.contains(SFXManager.SOUND_RUBBERBALL6));
	}
	
	@Test
	public void levelDrawShowsEveryElementAfterTheWarmUpOverATallLevel()
	{
		Level level = start(6);
		Ball ball = level.balls[0];
		int warmUp = 0;
		// The ball's vertical speed stays 0 during the warm-up, so the loop counts the warm-up
		// ticks. The cap of 100 stops a ball that never moves.
		while (ball.speedY == 0 && warmUp < 100)
		{
			tick();
			warmUp++;
		}
		// The level reaches 160 units above the screen; the camera pans 4 units a frame.
		assertEquals(41, warmUp);
		
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		game.Draw(new Canvas(bitmap), 0, false);
		// Each sample point is a fixed spot in level 6's layout after the pan. Plain background is
		// compared at the top and at the bottom band, then one point for each element.
		assertEquals(level.backgroundColorRGB, bitmap.getPixel(700, 300));
		assertEquals(level.backgroundColorBottomRGB, bitmap.getPixel(282, 475));
		Body body = level.bodies[3];
		assertEquals(body.fillColorRGB, bitmap.getPixel(400, 420));
		assertEquals(ball.colorRGB, bitmap.getPixel((int)ball.x + 5, (int)ball.y + 5));
		assertNotEquals(level.backgroundColorRGB, bitmap.getPixel(level.stars[1].x, level.stars[1].y));
		Nail nail = level.nails[0];
		assertNotEquals(level.bodies[1].fillColorRGB, bitmap.getPixel((int)nail.tip.x + 20, (int)nail.tip.y));
		assertNotEquals(level.backgroundColorRGB, bitmap.getPixel(level.unlockKey.x + 20, level.unlockKey.y + 20));
	}
}
