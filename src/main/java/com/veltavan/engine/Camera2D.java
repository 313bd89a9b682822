package com.veltavan.engine;

import com.veltavan.Utils;

/**
 * Vertical camera. The warm-up starts at the top of a level taller than the screen and pans down
 * to positionY 0, where the play happens.
 */
public class Camera2D 
{
	public float positionY;
	
	private float panStep;
	
	/**
	 * Starts at topY, clamped to 0, so a level that fits the screen starts in place.
	 */
	public void Initialize(Level level, int displayHeight)
	{
		positionY = Math.min(0, level.topY);
		panStep = Utils.TransformUnit(4);
	}
	
	/**
	 * Pans down a scaled 4 units a tick during warm-up and snaps to 0 otherwise. Returns true once
	 * the play position is reached.
	 */
	public boolean UpdateCamera(Level level, float interpolatedTime, boolean warmUp)
	{
		if (warmUp && positionY < 0)
		{
			positionY += panStep;
			// Keeps the last step from passing 0.
			if (positionY > 0) positionY = 0;
		}
		else
		{
			positionY = 0;
		}
		
		return positionY == 0;
	}
	
	public void Reset()
	{
		positionY = 0;
	}
}
