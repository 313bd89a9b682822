package com.veltavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.veltavan.engine.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GamePlayScratchTest
{
	@Test
	public void explore() throws Exception
	{
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		LoadedApp.load();
		Canvas c = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		for (int n = 0; n <= 6; n++)
		{
			if (n == 0) { Global.preloadedLevelData = GlobalResources.tutorial2Data; Global.preloadedLevelNum = 0; }
			else { Global.preloadLevel(RuntimeEnvironment.getApplication(), n); while (Global.preloadedLevelNum != n) Thread.sleep(10); }
			Level l = Global.preloadedLevelData;
			System.out.println("LEVEL " + n + " topY " + l.topY + " balls " + l.balls.length + " stars " + l.stars.length + " bodies " + l.bodies.length);
			for (Ball b : l.balls) System.out.println(" ball " + b.startingX + "," + b.startingY + " r" + b.radius);
			for (Star s : l.stars) System.out.println(" star " + s.x + "," + s.y);
			for (Body b : l.bodies) System.out.println(" body frames " + b.frameCount + " locked " + b.isLocked);
			for (int policy = 0; policy < 4; policy++)
			{
				GamePlay g = new GamePlay(RuntimeEnvironment.getApplication());
				g.loadLevelWait(n);
				int t;
				for (t = 1; t < 3000 && !g.levelComplete; t++)
				{
					boolean touch = policy == 0 ? false : policy == 1 ? true : policy == 2 ? (t / 25) % 2 == 0 : (t / 50) % 2 == 0;
					if (touch) g.screenTouch_Down(); else g.screenTouch_Up();
					g.Draw(c, 1f, false);
					g.update(false);
					g.updateAnimations(t * 20L);
				}
				System.out.println("  policy " + policy + " complete " + g.levelComplete + " ticks " + t);
			}
		}
	}
}
