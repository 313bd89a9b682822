package com.veltavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;

import com.android.vending.licensing.AESObfuscator;
import com.veltavan.engine.Level;
import com.veltavan.serialization.Manager;

/**
 * State the splash screen loads once and every screen shares.
 */
public class Global 
{
	/** Size of the base layout the level files are made in (landscape). */
	public static final int BASE_WIDTH = 800;
	public static final int BASE_HEIGHT = 480;
	
	/**
	 * Level n belongs to pack (n - 1) / LEVELS_PER_PACK + 1. There are 3 packs of 2, so 6 levels
	 * in all.
	 */
	public static final int LEVELS_PER_PACK = 2;
	public static final int PACKS_COUNT = 3;
	
	private static final byte[] SALT = new byte[] {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
	};
	
	public static Context baseContext;
	public static boolean isLiteVersion;
	
	public static int displayWidth;
	public static int displayHeight;
	public static float displayScaleFactor = 1.0f;
	public static boolean isSmallScreen;
	public static boolean antiAliasLoPriority;
	public static boolean antiAliasHiPriority;
	public static float MAX_FLINGDIST;
	
	public static SFXManager sfxManager;
	public static Vibrator vibrator;
	public static AESObfuscator dataObfuscator;
	
	// Written by the preloading worker and read by the game's thread.
	public static volatile int preloadedLevelNum;
	public static volatile Level preloadedLevelData;
	
	public static void startup(Activity act)
	{
		// The app counts as lite only when its installed package is exactly Settings.LITE_PACKAGE.
		isLiteVersion = act.getPackageName().equals(Settings.LITE_PACKAGE);
	}
	
	public static void InitValues(Context ctx, AssetManager assets, DisplayMetrics dm, Display display)
	{
		baseContext = ctx;
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// The whole base layout fits on the screen.
		displayScaleFactor = Math.min(displayWidth / (float)BASE_WIDTH, displayHeight / (float)BASE_HEIGHT);
		// Screens with fewer pixels than 480x320 (153600) count as small and lose low-priority
		// anti-aliasing.
		isSmallScreen = displayWidth * displayHeight < 480 * 320;
		antiAliasHiPriority = true;
		antiAliasLoPriority = !isSmallScreen;
		// How far a drag may go before GamePlayView ends the touch.
		MAX_FLINGDIST = Utils.TransformUnit(150);
	}
	
	public static void StartupSound(Context ctx)
	{
		Settings settings = new Settings(ctx);
		sfxManager = new SFXManager();
		sfxManager.enabledMusic = settings.getMusicEnabled();
		sfxManager.enabledSFX = settings.getSFXEnabled();
	}
	
	public static void initObfuscator(String deviceId)
	{
		// The Java package, not the installed one, so the full build reads what the lite build wrote.
		dataObfuscator = new AESObfuscator(SALT, Global.class.getPackage().getName(), deviceId);
	}
	
	public static int getLevelsCount()
	{
		return PACKS_COUNT * LEVELS_PER_PACK;
	}
	
	/**
	 * Reads level levelNum on a worker thread; GamePlay.loadLevelWait waits for preloadedLevelNum.
	 */
	public static void preloadLevel(final Context ctx, final int levelNum)
	{
		new Thread() {
			@Override
			public void run()
			{
				// Level 1 comes from the copy already in memory instead of being read from the
				// assets again.
				Level level = GlobalResources.level1Data;
				if (levelNum != 1)
				{
					try
					{
						level = new Manager().Deserialize(ctx.getAssets().open("level-" + levelNum + ".bin"), ctx, false, false);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						// On a read failure neither field changes, so preloadedLevelNum still
						// names the level preloaded before.
						return;
					}
				}
				// The data is written before its number. A reader that sees the new number through
				// the volatile field also sees that level's data.
				preloadedLevelData = level;
				preloadedLevelNum = levelNum;
			}
		}.start();
	}
	
	/**
	 * When the process has lost what the splash screen loaded, starts the splash screen again and
	 * finishes act.
	 */
	public static boolean checkNeedForReloadResources(Activity act)
	{
		if (sfxManager == null || sfxManager.checkResourcesNotLoadedInMemory())
		{
			Intent i = new Intent(act, SplashScreenActivity.class);
			// Callers return from onCreate at once when this returns true, which leaves their view
			// fields null.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(i);
			act.finish();
			return true;
		}
		return false;
	}
}
