/*
 * Holds static assets the other screens read directly: the game font with a shared white
 * anti-aliased Paint, sprite sheets scaled to the screen, cached Level objects and the best score
 * of each level. Sprite sizes use Global.displayScaleFactor, so Initialize depends on
 * Global.InitValues having set it. LoadScores runs again after a score is saved, so the select
 * screens pick up the change.
 */
package com.veltavan;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.veltavan.engine.Level;

/**
 * Font, sprites, cached levels and scores that the splash screen loads for every screen.
 */
public class GlobalResources 
{
	public static Typeface font;
	public static final Paint fontPaint = new Paint();
	
	public static Bitmap starSpriteBitmap;
	public static Bitmap starExplosionBitmap;
	public static Bitmap exp1Bmp, exp2Bmp, exp3Bmp, exp4Bmp;
	public static Bitmap ballExplosionBitmap;
	public static Bitmap keySpriteBmp;
	public static Bitmap nailBmp;
	
	public static Level menuData;
	public static Level tutorial1Data;
	public static Level tutorial2Data;
	public static Level level1Data;
	
	/** Best score of each level, index 0 for level 1. */
	public static int[] levelScores;
	
	public static void LoadFont(AssetManager assets)
	{
		font = Typeface.createFromAsset(assets, "fonts/gamefont.ttf");
		fontPaint.setTypeface(font);
		fontPaint.setColor(Color.WHITE);
		fontPaint.setAntiAlias(true);
	}
	
	public static void Initialize(Context ctx)
	{
		Resources res = ctx.getResources();
		// The last argument is the number of frames laid side by side in each sheet.
		starSpriteBitmap = loadSprite(res, R.drawable.star_sprites, 7);
		starExplosionBitmap = loadSprite(res, R.drawable.star_explosion, 7);
		exp1Bmp = loadSprite(res, R.drawable.exp1, 1);
		exp2Bmp = loadSprite(res, R.drawable.exp2, 1);
		exp3Bmp = loadSprite(res, R.drawable.exp3, 1);
		exp4Bmp = loadSprite(res, R.drawable.exp4, 1);
		ballExplosionBitmap = loadSprite(res, R.drawable.explosion_sprite1_condensed, 8);
		keySpriteBmp = loadSprite(res, R.drawable.key, 7);
		nailBmp = loadSprite(res, R.drawable.nail, 1);
	}
	
	/**
	 * Decodes a row of frameCount frames and scales it to the screen, each frame by the same size.
	 */
	public static Bitmap loadSprite(Resources res, int id, int frameCount)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false keeps the file's pixel size, so only displayScaleFactor decides the final
		// size.
		options.inScaled = false;
		Bitmap sheet = BitmapFactory.decodeResource(res, id, options);
		int frameHeight = Math.max(1, Math.round(sheet.getHeight() * Global.displayScaleFactor));
		// Dividing before scaling keeps every frame the same width. For example, a 700 px sheet of
		// 7 frames at factor 1.5 gives frames of 100 * 1.5 = 150 px and a 1050 px sheet. Integer
		// division drops any remainder, and max(1, ...) keeps a tiny factor from giving zero.
		int frameWidth = Math.max(1, Math.round(sheet.getWidth() / frameCount * Global.displayScaleFactor));
		return Bitmap.createScaledBitmap(sheet, frameWidth * frameCount, frameHeight, true);
	}
	
	public static void LoadScores(Activity act)
	{
		levelScores = new Settings(act).getScores();
	}
}
