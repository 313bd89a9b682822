package com.veltavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectScreensTmpTest
{
	@Test
	public void shots() throws Exception
	{
		SplashScreenActivity splash = LoadedApp.load();
		new Settings(splash).saveScore(1, 10, 20000, 3500);
		GlobalResources.LoadScores(splash);
		save(Robolectric.buildActivity(LevelPackSelectActivity.class).setup().get(), "packs");
		save(Robolectric.buildActivity(LevelSelectActivity.class, new Intent(splash, LevelSelectActivity.class).putExtra("packNum", 1)).setup().get(), "levels");
		save(Robolectric.buildActivity(BuyFullVersionActivity.class).setup().get(), "buy");
	}
	
	private void save(Activity a, String name) throws Exception
	{
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
}
