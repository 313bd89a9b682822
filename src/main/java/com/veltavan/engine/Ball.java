/*
 * Simulates one bouncing ball and its look. Each updatePhysics moves the ball by its speed, adds
 * gravity through SetNewSpeed (which clamps each axis), and then eases rotation, height and width
 * toward targets derived from the speed or from a squash set by UpdateCollisionCompress. Spike
 * contacts shrink the ball, and the second one starts an explosion, which UpdateAnimation steps
 * through frame by frame until isAlive turns false. Initialize must run first: it sets the static
 * maxspeed and compress step, and before that SetNewSpeed would clamp every speed to zero.
 * colorRGB and startingX/Y must already be set, because Initialize and Reset read them.
 */
package com.veltavan.engine;

import android.graphics.Paint;

import com.veltavan.Global;
import com.veltavan.SFXManager;
import com.veltavan.Utils;

public class Ball 
{	
	/**
	 * These fields are static, so each ball's Initialize overwrites the same values for every
	 * ball.
	 */
	private static float maxspeed;
	private static float collisionCompressStep;
		
	public final Paint mPaintBallFill = new Paint();
	public final Paint mPaintBallShadow = new Paint();
	
	public int colorRGB, colorShadowRGB;
		
	public float speedX, speedY, gravity;
	public float x, y, radius, height, width, rotation, startingRadius = 25;
	public float shadowSize;
	public float desiredHeight, desiredWidth, desiredRotation;
	/**
	 * Squash amount, from 0 to MAX_COLLISION_COMPRESS; it is set on impact and decays on each
	 * update.
	 */
	public float collisionCompress;
	
	public boolean isAlive, isExploding;
	private boolean forceInstantMovementUpdate = false;	
	private float collisionPlaneAngle = 0; //in radians
		
	public int startingX, startingY;
	
	private float desiredMovInc = 0;	
	
	private int spikeTouches = 0;
	
	 //game timing
	private static final int mFPS = 50;
	private long mFrameTimer;
		
	public int explodingFrame;
	
	private static final int numFrames = 7;
	
	public float mass;
	
	public float speedLen;
	private float scaleX;
	
	static final float MAX_COLLISION_COMPRESS = 0.6f;
	static final float maxScale = 1.11f;
		
	public float GetGravityFromRadius(float ballradius)
	{
		// Gravity scales linearly with radius: 0.13 at radius 25, 0.104 at radius 20.
		return (0.13f*ballradius/25.0f);
	}
	
	/**
	 * Resets the current and target sizes to an undeformed circle of the new radius, dropping any
	 * stretch in progress, and recomputes gravity for that radius.
	 */
	private void SetRadius(float r)
	{
		radius = r;				
		height = radius * 2;
		width = radius * 2;
		
		desiredHeight = radius * 2;
		desiredWidth = radius * 2;
		
		shadowSize = radius/3;
		gravity = GetGravityFromRadius(radius);
	}		
	
	public void Initialize() 
	{		
		mass = 1;
		maxspeed = Utils.TransformUnit(10);
		collisionCompressStep = Utils.TransformUnit(0.06f);
		
		mPaintBallFill.setStyle(Paint.Style.FILL);
		mPaintBallFill.setAntiAlias(Global.antiAliasLoPriority);
		mPaintBallFill.setColor(colorRGB);
		
		mPaintBallShadow.setStyle(Paint.Style.FILL);
		mPaintBallShadow.setAntiAlias(Global.antiAliasLoPriority);
		mPaintBallShadow.setColor(colorShadowRGB);		
		
		Reset();
	}
	
	public void Reset()
	{			 
		 explodingFrame = 0;
		 isExploding = false;
		 
		 SetRadius(startingRadius);			
		 
		 forceInstantMovementUpdate = false;
		
		 isAlive = true;
		 rotation = 0.0f;
		 
		 x = startingX;
		 y = startingY;
		
		 speedX = 0.0f;
		 speedY = 0.0f;
		 
		 spikeTouches = 0;
	}
	
	public void UpdateCollisionCompress(float collisionAngle)
	{
		// Converts the collision angle to the plane angle by subtracting a quarter turn, then adds
		// one full turn if the result is negative.
		collisionPlaneAngle = collisionAngle - ((float)Math.PI/2.0f);
		
		if (collisionPlaneAngle < 0)
		{
			collisionPlaneAngle += (float)Math.PI*2.0f;
		}
		
		forceInstantMovementUpdate = true;
		
		// The squash grows with speedLen from the most recent SetNewSpeed: a speedLen of 5 gives
		// 0.4, while 10 would give 0.8 and is capped at 0.6.
		collisionCompress = 0.08f*speedLen;
		if (collisionCompress > MAX_COLLISION_COMPRESS) collisionCompress = MAX_COLLISION_COMPRESS;
	}
		
	public void updatePhysics() 
	{				
		if (!isExploding)
		{
			// Position advances with the speed from before gravity is added, so gravity first
			// affects position on the next update.
			x += speedX;
			y += speedY;		
			SetNewSpeed(speedX, speedY + gravity);
			
			CalcBallMovEffects();
		}				
	}	
	
	private void CalcBallMovEffects()
	{				
		// The heading is measured from straight down: falling (speedY > 0, speedX 0) maps to 0
		// degrees, and moving right maps to 270.
		double angle = Math.atan2(speedY, speedX) - (Math.PI/2);        	
		
    	if (angle < 0) 	angle += Math.PI*2;    	
    	
   		desiredRotation = (float)(angle*180/Math.PI);//map to draw angle        	
   		
		if (desiredRotation == 360) desiredRotation = 0;
		
		if (speedY == 0 && speedX == 0) desiredRotation = 0;
		
		// A caller can set rotation to Float.MAX_VALUE to make it jump straight to the heading
		// instead of easing toward it.
		if (rotation == Float.MAX_VALUE)
		{
			rotation = desiredRotation;
		}	
		
		if (collisionCompress == 0)
		{
			// Stretch grows with speed: a speed of 10 gives 1.09, and anything above about 12.2 is
			// capped at maxScale.
			scaleX = (float)Math.sqrt(speedX*speedX+speedY*speedY)*0.009f+1.0f;
			
			if (scaleX < 1) scaleX = 1;
			if (scaleX > maxScale) scaleX = maxScale;
		}
		else
		{
			// While squashed, the ball flattens instead of stretching: a compress of 0.6 gives a
			// scaleX of 0.88.
			scaleX = 1-(collisionCompress*0.2f);
		}
		
		desiredHeight = radius*2*scaleX;
		// Width changes by the opposite amount to height: with radius 25 and scaleX 1.09, the
		// height target is 54.5 and the width target is 45.5.
		desiredWidth = (radius*2) + (radius*2 - radius*2*scaleX);
		// The step size comes from the gap in area, so bigger deformations move faster. The impact
		// branch below divides by 2 instead of 8, giving a step four times larger.
		desiredMovInc = Math.abs(desiredHeight*desiredWidth - height*width)/8;
		
		if (forceInstantMovementUpdate)
		{
			forceInstantMovementUpdate = false;			
			desiredMovInc = Math.abs(desiredHeight*desiredWidth - height*width)/2.0f;						
			
			// On impact, the ball aligns at once to the collision plane rather than to its
			// heading.
			rotation = (float)((collisionPlaneAngle*180.0f)/Math.PI);
			desiredRotation = rotation;
		}
		else 
		{	
			// Rotation eases by a fifth of the remaining gap on each update, and a strong squash
			// (above 0.3) freezes it.
			float desiredRotationInc = Math.abs(desiredRotation - rotation)/5.0f;
			
			if (collisionCompress > 0.3) desiredRotationInc = 0;
				
			if (rotation < desiredRotation)
			{
				rotation+= desiredRotationInc;
				if (rotation > desiredRotation) rotation = desiredRotation;
			}
			
			if (rotation > desiredRotation)
			{
				rotation-= desiredRotationInc;
				if (rotation < desiredRotation) rotation = desiredRotation;
			}		
		}				
		
		if (height < desiredHeight)
		{
			height+=desiredMovInc;
			if (height > desiredHeight) height = desiredHeight;
		}
		
		if (height > desiredHeight)
		{
			height-=desiredMovInc;			
			if (height < desiredHeight) height = desiredHeight;
		}						
		
		if (width < desiredWidth)
		{
			width+=desiredMovInc;
			if (width > desiredWidth) width = desiredWidth;
		}
		
		if (width > desiredWidth)
		{
			width-=desiredMovInc;			
			if (width < desiredWidth) width = desiredWidth;
		}						
		
		if (collisionCompress > 0)
		{
			// The squash shrinks by collisionCompressStep on each update and stops at zero, after
			// which the speed-based stretch takes over again.
			collisionCompress-=collisionCompressStep;
			
			if (collisionCompress < 0) collisionCompress = 0;			
		}
	}	
	
	public boolean IsPointInside(PointF point) 
	{
		float _tempBoxx = point.x - x;
		float _tempBoxy = point.y - y;		
	
		// Compares squared distances to avoid a square root; a point exactly on the rim counts as
		// inside.
		return ((_tempBoxx*_tempBoxx) + (_tempBoxy*_tempBoxy)) <= (radius*radius);
	}	
	
	public void SetNewSpeed(float _newspeedX, float _newspeedY) 
	{			
		// Each axis is clamped on its own, so the combined speed can reach about 1.41 times
		// maxspeed.
		if (_newspeedX > maxspeed) _newspeedX = maxspeed;
		if (_newspeedX < -maxspeed) _newspeedX = -maxspeed;
		speedX = _newspeedX;
				
		if (_newspeedY > maxspeed) _newspeedY = maxspeed;
		if (_newspeedY < -maxspeed) _newspeedY = -maxspeed;
		speedY = _newspeedY;	
		
		speedLen = (float)Math.sqrt(_newspeedX*_newspeedX + _newspeedY*_newspeedY);
	}				
	
	public boolean IsInBodyBoundingBox(RectangleF _bodyBoundingBox) 
	{
		// Grows the box by the radius on every side and tests only the center. Near a corner, the
		// center can be inside the grown box while the circle itself misses the real box.
		float _tempBoxx = _bodyBoundingBox.x - radius;
		float _tempBoxy = _bodyBoundingBox.y - radius;		
		float _tempBoxheight = _bodyBoundingBox.height + radius*2;
		float _tempBoxwidth = _bodyBoundingBox.width + radius*2;		

		return (x >= _tempBoxx && x <= _tempBoxx + _tempBoxwidth &&  y >= _tempBoxy && y <= _tempBoxy + _tempBoxheight);
	}				
	
	public boolean willIntersectFastBoundingBox(RectangleF _bodyBoundingBox, float time) 
	{
		if (_bodyBoundingBox != null)
		{
			float _tempBoxx = _bodyBoundingBox.x - radius;
			float _tempBoxy = _bodyBoundingBox.y - radius;		
			float _tempBoxheight = _bodyBoundingBox.height + radius*2;
			float _tempBoxwidth = _bodyBoundingBox.width + radius*2;		
			
			// Runs the same test at the position predicted after time updates at the current
			// speed.
			float _tempx = x + speedX*time;
			float _tempy = y + speedY*time;
	
			return (_tempx >= _tempBoxx && _tempx <= _tempBoxx + _tempBoxwidth &&  _tempy >= _tempBoxy && _tempy <= _tempBoxy + _tempBoxheight);
		}		
		
		// A null box counts as a possible hit.
		return true;
	}	
	
	public void DeformOnSpikeContact()
	{		
		spikeTouches++;
		// Each touch shrinks the radius by 20 percent, so 25 becomes 20, then 16 when the second
		// touch triggers Explode.
		SetRadius(radius*0.8f);
		
		if (spikeTouches==2)
		{
			Explode();
		}
	}
	
	private void Explode()
	{
		isExploding = true;
		explodingFrame = 0;
			
		Global.sfxManager.playSound(SFXManager.SOUND_BALLBLAST);
	}
			
	public void UpdateAnimation(long gameTime)
	{		
		// Advances one explosion frame once more than mFPS time units have passed since the last
		// advance. The ball dies when explodingFrame passes numFrames, which takes eight advances.
		if (isExploding && gameTime > mFrameTimer + (mFPS)) 
	    {
	        mFrameTimer = gameTime;
	        explodingFrame++;	     
	        if (explodingFrame > numFrames)
	        {        			
	        	isExploding = false;
	        	isAlive = false;
	        }
	    }
	}
}
