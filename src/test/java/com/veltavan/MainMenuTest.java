/*
 * Tests the main menu, opened from the intent the splash starts after a full load. It covers the
 * sound toggle and its saved setting, the info and coming-soon dialogs, social links, Play, the
 * exit prompt, the animated scene, and how each screen behaves when the globals were never loaded.
 * click idles the main looper after each tap so delayed actions run.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainMenuTest
{
	private MainMenuActivity menu;
	
	@Before
	public void openMenu() throws Exception
	{
		LoadedApp.load();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The first intent the splash starts must be the main menu.
		assertEquals(MainMenuActivity.class.getName(), started.getComponent().getClassName());
		menu = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
	}
	
	private void click(int id)
	{
		menu.findViewById(id).performClick();
		// Lets the button's click animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	
	private int soundIcon()
	{
		ImageView button = menu.findViewById(R.id.buttonSound);
		// The drawable's source resource id tells which of the three sound states the button
		// shows.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
	
	@Test
	public void soundButtonCyclesSavesAndIsAppliedAtTheNextStart()
	{
		// The button cycles through three states: everything on, effects only with music off, then
		// all off.
		assertEquals(R.drawable.button_sound, soundIcon());
		click(R.id.buttonSound);
		assertEquals(R.drawable.button_sound_sfx, soundIcon());
		assertFalse(Global.sfxManager.enabledMusic);
		assertTrue(Global.sfxManager.enabledSFX);
		click(R.id.buttonSound);
		assertEquals(R.drawable.button_sound_off, soundIcon());
		
		// StartupSound applies the saved choice again, as at the next launch, so the all-off state
		// must have been stored.
		Global.StartupSound(menu);
		assertFalse(Global.sfxManager.enabledMusic);
		assertFalse(Global.sfxManager.enabledSFX);
		
		// A third tap wraps back to everything on and saves music as enabled.
		click(R.id.buttonSound);
		assertEquals(R.drawable.button_sound, soundIcon());
		assertTrue(new Settings(menu).getMusicEnabled());
	}
	
	@Test
	public void infoAndFeintShowTheirDialogs()
	{
		click(R.id.buttonInfo);
		assertEquals("Credits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(R.id.buttonOpenFeint);
		assertEquals("Coming soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
	
	@Test
	public void socialButtonsOpenTheirPages()
	{
		click(R.id.buttonFacebook);
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Only the host is checked, so any page on these sites passes.
		assertTrue(page.getData().getHost().endsWith("facebook.com"));
		click(R.id.buttonTwitter);
		assertTrue(shadowOf(menu).getNextStartedActivity().getData().getHost().endsWith("twitter.com"));
	}
	
	@Test
	public void playOpensThePackSelect()
	{
		click(R.id.buttonPlay);
		assertEquals(LevelPackSelectActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void backAsksBeforeLeaving()
	{
		// Back does not finish at once; it shows a confirming dialog.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's action run, and that finishes the menu.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuSceneAnimates()
	{
		MainMenuAnimView scene = menu.findViewById(R.id.mainmenuSurfaceView);
		// The bitmap takes the display size the app computed. Native graphics mode makes the two
		// drawings real pixels, so sameAs compares actual output.
		Bitmap before = Bitmap.createBitmap(Global.displayWidth, Global.displayHeight, Bitmap.Config.ARGB_8888);
		scene.drawScene(new Canvas(before), 0);
		// Ten updates advance the scene's animation frames, so the second drawing must differ and
		// the first body's frame number is no longer 0.
		for (int i = 0; i < 10; i++)
			scene.updateScene();
		Bitmap after = Bitmap.createBitmap(Global.displayWidth, Global.displayHeight, Bitmap.Config.ARGB_8888);
		scene.drawScene(new Canvas(after), 0);
		assertFalse(before.sameAs(after));
		assertNotEquals(0, GlobalResources.menuData.bodies[0].currentFrameNum);
	}
	
	@Test
	public void screensOpenedWithoutLoadedGlobalsRestartTheSplash()
	{
		// The sound manager is cleaned up before it is dropped.
		Global.sfxManager.cleanup();
		// As after the process was killed: the screens are resumed and paused without the globals.
		Global.sfxManager = null;
		for (Class<? extends Activity> screen : Arrays.asList(MainMenuActivity.class, LevelPackSelectActivity.class,
				LevelSelectActivity.class, TutorialActivity.class, GamePlayActivity.class, LevelCompleteActivity.class))
		{
			// After set-up and pause, each screen must finish itself and start the splash again.
			ActivityController<? extends Activity> again = Robolectric.buildActivity(screen).setup().pause();
			assertTrue(again.get().isFinishing());
			assertEquals(SplashScreenActivity.class.getName(),
					shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
