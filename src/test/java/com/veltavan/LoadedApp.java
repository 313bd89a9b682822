package com.veltavan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android does, with the splash screen, and lets the splash's worker load the
 * globals. The full build's licence check refuses, so there the test begins behind it: it starts
 * the worker that an allowed check would start.
 */
public final class LoadedApp
{
	public static SplashScreenActivity load() throws Exception
	{
		// The host's media player plays any sound it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Field f = SplashScreenActivity.class.getDeclaredField("mSplashThread");
		f.setAccessible(true);
		Thread worker = (Thread)f.get(splash);
		if (!Global.isLiteVersion)
			worker.start();
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		while (worker.isAlive())
		{
			// A tap ends the splash's wait, as it does for a user.
			splash.onTouchEvent(tap);
			worker.join(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}
}
