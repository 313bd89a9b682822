/*
 * Animates a key sprite cut from a strip of numFrames equal-width frames. While idle,
 * UpdateAnimation moves the frame index back and forth between the first and last frame. After
 * explode, the source frame stays fixed while the destination rectangle shrinks each step until
 * isAlive becomes false. Steps happen only when more than mFPS time units pass between calls.
 */
package com.veltavan.engine;

import android.graphics.Rect;

import com.veltavan.GlobalResources;

public class Key 
{		
	public int x,y;
	
	private int imageWidth, imageHeight;
	
	public Rect keyRectSrc = new Rect();
	public Rect keyRectDst = new Rect();	
	
	public boolean isAlive;
	
	public boolean isGrowing, isExploding;
	
	private int frame;
	
	public RectangleF boundingRect;
			
	private static final int mFPS = 33;
	private long mFrameTimer;
	
	private static final int numFrames = 7;
	
	public Key(int posX, int posY) 
	{
		x = posX;
		y = posY;		
	
		Initialize();
	}
	
	public void Initialize()
	{						
		imageWidth = GlobalResources.keySpriteBmp.getWidth()/numFrames;
		imageHeight = GlobalResources.keySpriteBmp.getHeight();
		boundingRect = new RectangleF(x,y,imageWidth,imageHeight);
		keyRectDst.set(x, y, x + imageWidth, y + imageHeight);
		keyRectSrc.set(frame*imageWidth, 0, (frame+1)*imageWidth, imageHeight);	
		
		reset();	
	}	
	
	public void reset() 
	{
		isAlive = true;
		isGrowing = true;
		isExploding = false;
		frame = 0;
	}
	
	public void explode() 
	{		
		isExploding = true;
		frame= 0;
		keyRectSrc.set(frame*imageWidth, 0, (frame+1)*imageWidth, imageHeight);
	}
	
	public void UpdateAnimation(long gameTime)
	{
		if (gameTime > mFrameTimer + mFPS) 
	    {
	        mFrameTimer = gameTime;
	        
	        if (isAlive) 
	        {
	        	if (isExploding) 
	        	{
	        		// Shrinks inward by 6 pixels per frame on each side horizontally and by 3
	        		// vertically. After the step at frame 6, the count reaches numFrames and the
	        		// key dies.
	        		int pixelDim = frame*6;
	        		keyRectDst.set(x+pixelDim, y+pixelDim/2, x+imageWidth-pixelDim, y+imageHeight-pixelDim/2);	        		
	        		
	        		frame++;
	        		if (frame == numFrames)
	        		{
	        			isAlive = false;
	        		}
	        	}
	        	else 
	        	{	        		
	        		// Ping-pongs through 0, 1, up to 6, then back down to 0.
	        		if (isGrowing) frame++;
	        		else frame--;
	        		
	        		if (frame == 0) isGrowing = true;
	        		if (frame == numFrames-1) isGrowing = false;
	        		
	        		keyRectSrc.set(frame*imageWidth, 0, (frame+1)*imageWidth, imageHeight);
	        		keyRectDst.set(x, y, x + imageWidth, y + imageHeight);
	            }
	        }
	    }
	}	
}
