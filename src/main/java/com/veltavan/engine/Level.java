package com.veltavan.engine;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * What a level file holds. nails and unlockKey stay null when the level has none.
 */
public class Level 
{
	public Ball[] balls;
	public Star[] stars;
	public Body[] bodies;
	public Nail[] nails;
	public Key unlockKey;
	
	public int backgroundColorRGB, backgroundColorBottomRGB;
	public int backgroundImageTopY;
	public Bitmap backImageTop;
	public Path backgroundBottomArea;
	
	/** The level's highest point in pixels: 0 when it fits the screen, negative when it reaches above. */
	public int topY;
}
