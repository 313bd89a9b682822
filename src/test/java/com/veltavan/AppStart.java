package com.veltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android would and does the host's part: runs the main looper while the
 * splash's worker works, starts each activity the app starts in turn, and saves each screen to
 * target/screens/. The full build ends at the licence dialog, the lite build at the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	/**
	 * Can be set with -Dscreens.dir. The default is relative to the working directory.
	 */
	private final File screens = new File(System.getProperty("screens.dir", "target/screens"));
	
	@Test
	public void start() throws Exception
	{
		// The host's media player plays any sound it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup runs create, start and resume, as a real launch would.
		Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Activity last = null;
		int n = 0;
		while (activity != null)
		{
			last = activity;
			// Each screen gets up to five seconds to start another or show a dialog. A screen that
			// does neither ends the chain.
			long end = System.currentTimeMillis() + 5000;
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
					&& System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null)
			{
				// Idling runs whatever the worker posted to the main thread, and the sleep gives
				// the worker time to post it.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// The numbers keep the files sorted in the order the screens appeared, e.g.
			// 1-SplashScreenActivity.
			save(activity.getWindow().getDecorView(), ++n + "-" + activity.getClass().getSimpleName());
			// Built from the started intent, so its extras reach the new activity.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (Global.isLiteVersion)
		{
			assertEquals(null, dialog);
			assertEquals(MainMenuActivity.class, last.getClass());
		}
		else
		{
			assertTrue(dialog.isShowing());
			save(dialog.getWindow().getDecorView(), ++n + "-licence-dialog");
		}
	}
	
	private void save(View view, String name) throws Exception
	{
		screens.mkdirs();
		// At least 1x1, because createBitmap throws on a zero size, which a view without a layout
		// has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		MainMenuAnimView scene = view.findViewById(R.id.mainmenuSurfaceView);
		// A surface's own drawing doesn't show in a view's drawing: the scene goes below the
		// window, whose background is left out.
		if (scene != null)
		{
			scene.drawScene(canvas, 0);
			view.setBackground(null);
		}
		view.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
