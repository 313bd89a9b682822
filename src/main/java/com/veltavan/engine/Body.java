package com.veltavan.engine;

/**
 * An elastic shape animated between its collapsed frame 0 and its expanded last frame.
 */
public class Body 
{
	public BodyFrame[] frames;
	public int frameCount;
	public int currentFrameNum;
	/** The frame before the last updateFrame, so collisions can tell how the outline moved. */
	public int previousFrameNum;
	public int fillColorRGB;
	
	public boolean isAlive, isLocked, isExploding;
	
	private boolean isGrowing;
	
	public void reset()
	{
		isAlive = true;
		isExploding = false;
		isGrowing = true;
		currentFrameNum = 0;
		previousFrameNum = 0;
	}
	
	public void explode()
	{
		isExploding = true;
	}
	
	/**
	 * Steps one frame per tick. An explosion overrides the rest. Continuous moving swings between
	 * frame 0 and the last. Otherwise a touch expands and no touch collapses, stopping at either
	 * end.
	 */
	public void updateFrame(boolean screenTouched, boolean continuousMoving)
	{
		// Saved before any change, so it equals currentFrameNum whenever the frame stayed.
		previousFrameNum = currentFrameNum;
		
		// An explosion blows the body up to its last frame, after which it is gone.
		if (isExploding)
		{
			if (currentFrameNum < frameCount-1)
			{
				currentFrameNum++;
			}
			else
			{
				isExploding = false;
				isAlive = false;
			}
		}
		else if (continuousMoving)
		{
			// Turns at both ends: with frameCount 4 the frames run 0,1,2,3,2,1,0,1...
			if (isGrowing) currentFrameNum++;
			else currentFrameNum--;
			
			if (currentFrameNum == 0) isGrowing = true;
			if (currentFrameNum == frameCount-1) isGrowing = false;
		}
		else if (screenTouched)
		{
			if (currentFrameNum < frameCount-1) currentFrameNum++;
		}
		else if (currentFrameNum > 0)
		{
			currentFrameNum--;
		}
	}
}
