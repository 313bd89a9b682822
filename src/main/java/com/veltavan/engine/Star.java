/*
 * Animates a star sprite that pulses back and forth across a single row of frames, and after an
 * explosion plays that row once while moving a burst of particles. Initialize must run first: it
 * sizes frames from the shared sprite bitmap, builds the particles and destination rect, then
 * resets the flags. StarExplosion switches to the explosion path, and UpdateAnimation, fed the
 * game clock, advances one step per interval until isDead is set.
 */
package com.veltavan.engine;

import android.graphics.Paint;
import android.graphics.Rect;

import com.veltavan.GlobalResources;
import com.veltavan.Utils;

import java.util.Random;

public class Star
{
	private static final int mFPS = 25;				// Milliseconds between animation frames
	private static final int numframes = 7;			// Total frames in the star sprite sheet		
	
	private Random rnd = new Random();
	private long mFrameTimer;
	
	public StarParticleBlast[] blastParticles;
	public Rect starRectDst;
	public int x, y;
	public int framewidth,frameheight,radius;
	public int frame;
	public boolean isExploding;
	public boolean isDead;
	private int explodingFrame;
	private boolean isGrowing = true;

	
	 public final Paint fillPaint = new Paint();
	 public final Paint particleFillPaint = new Paint();

	
	 public void Initialize()
	 {
		rnd.setSeed(System.currentTimeMillis()); // Randomizer for particle blast after star explosion		   
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		particleFillPaint.setStyle(Paint.Style.FILL);
		particleFillPaint.setAntiAlias(true);
		
		radius = (int) Utils.TransformUnit(25);
		// The sheet is treated as numframes equal frames side by side, so a 700 px wide sheet
		// gives 100 px frames.
		framewidth = GlobalResources.starSpriteBitmap.getWidth()/numframes;
		frameheight = GlobalResources.starSpriteBitmap.getHeight();
		
		blastParticles = new StarParticleBlast[15];
		   
		for(int i=0; i<blastParticles.length; i++)
		{
			blastParticles[i] = new StarParticleBlast();
		}
				
		starRectDst = new Rect();				
		// The rect is centred on x and y as they stand when Initialize runs.
		starRectDst.left = x-(framewidth/2); 
		starRectDst.top = y-(frameheight/2);
		starRectDst.right = starRectDst.left+framewidth;			
		starRectDst.bottom = starRectDst.top+frameheight;			
		
		Reset();
	 }
	 
	 public void StarExplosion()
	 {
		 isExploding = true;
		 frame = 0;
		 for(int i=0; i<blastParticles.length; i++)
		 {
			 blastParticles[i].Reset(rnd, x, y);
		 }
	 }
	 
	public void UpdateAnimation(long mGameTimer)
	{	
		// A step runs only once more than mFPS ms have passed since the last one, and missed ticks
		// are not caught up.
		if(mGameTimer > mFrameTimer + mFPS)
		{
			mFrameTimer = mGameTimer;				
			
			if(isExploding) 
			{
				explodingFrame++;
				// Halving shows each frame for two steps: explodingFrame 1 to 13 gives frames 0 to
				// 6, and 14 gives 7, which sets isDead.
				frame = explodingFrame/2;
				if(frame==numframes)
				{
					isDead=true;
				}
				
				UpdateParticles();
			}			
			else
			{				
				// Frames bounce between the ends: 0, 1, … 6, 5, … 0, then up again.
				if(isGrowing)																	
					frame++;										
				else 
					frame--;
				
				if(frame==0) 
					isGrowing = true;
																
				if(frame==(numframes-1))
					isGrowing = false;										
							
			}											
		}		
	}

	public void UpdateParticles()
	{
		for(StarParticleBlast p:blastParticles)
		{		        	
			p.UpdateMovement();
		}		
	}
	
	/**
	 * Clears only the animation state; position and particles are left as they are.
	 */
	public void Reset()
	{
		isGrowing = true;
		isExploding = false;
		isDead = false;
		frame = 0; explodingFrame = 0;
	}
}
