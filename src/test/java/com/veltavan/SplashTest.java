/*
 * Tests the splash screen. A refused licence shows a dialog, and each button does something
 * different. It also checks the full build's one-time import of settings and scores from an
 * installed lite build's "settings" preferences.
 */
package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.content.SharedPreferences;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SplashTest
{
	/**
	 * The splash is built directly, without the worker-starting load, so the licence dialog it
	 * raises can be answered. Either button ends the splash.
	 */
	private SplashScreenActivity answerRefusedLicenceDialog(int button)
	{
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application Not Licensed", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		return splash;
	}
	
	@Test
	public void refusedLicenceOffersTheMarketPage()
	{
		SplashScreenActivity splash = answerRefusedLicenceDialog(AlertDialog.BUTTON_POSITIVE);
		// The positive button opens the market page of the full package.
		assertEquals("market://details?id=com.veltavan.full", shadowOf(splash).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void refusedLicenceExitEndsTheApp()
	{
		SplashScreenActivity splash = answerRefusedLicenceDialog(AlertDialog.BUTTON_NEGATIVE);
		// The negative button only finishes; no activity is started.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
	
	@Test
	public void fullBuildTakesOverTheLiteBuildsSettingsAndScoresOnce() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Registers a lite package with its own temporary data directory, so createPackageContext
		// can reach its preferences.
		PackageInfo lite = new PackageInfo();
		lite.packageName = Settings.LITE_PACKAGE;
		lite.applicationInfo = new ApplicationInfo();
		lite.applicationInfo.packageName = Settings.LITE_PACKAGE;
		lite.applicationInfo.dataDir = Files.createTempDirectory("lite").toString();
		shadowOf(app.getPackageManager()).installPackage(lite);
		SharedPreferences litePrefs = app.createPackageContext(Settings.LITE_PACKAGE, 0).getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// What the lite build wrote: its scores under the same obfuscation.
		SplashScreenActivity splash = LoadedApp.load();
		// Level 1's score of 700 goes into SCORE1, and music is turned off.
		litePrefs.edit().putBoolean("MUSIC", false).putString("SCORE1", Global.dataObfuscator.obfuscate("LS1,700")).commit();
		// Clears the full build's own settings, so the next load sees nothing of its own and takes
		// over the lite values.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
		
		LoadedApp.load();
		assertEquals(700, GlobalResources.levelScores[0]);
		// Both the score and the music setting came across.
		assertFalse(new Settings(splash).getMusicEnabled());
		
		// The lite score changes after the takeover. A later load must not import it again, so
		// level 1 keeps 700.
		litePrefs.edit().putString("SCORE1", Global.dataObfuscator.obfuscate("LS1,900")).commit();
		LoadedApp.load();
		assertEquals(700, GlobalResources.levelScores[0]);
	}
}
