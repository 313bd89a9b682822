package com.veltavan.engine;

import java.util.Random;

import com.veltavan.GlobalResources;
import com.veltavan.Utils;

/**
 * A spark of a star's blast: flies off the star's centre, falls and fades out.
 */
public class StarParticleBlast 
{
	public float x, y;
	public int transparency;
	public int image;
	public boolean isAlive;
	
	private float speedX, speedY, gravity;
	private int fadeStep;
	
	public void Reset(Random rnd, int centreX, int centreY)
	{
		// The direction is uniform all round, and the speed is a scaled 2 to 6 units a tick.
		double angle = rnd.nextDouble()*Math.PI*2;
		float speed = Utils.TransformUnit(2 + rnd.nextFloat()*4);
		speedX = (float)Math.cos(angle)*speed;
		speedY = (float)Math.sin(angle)*speed;
		gravity = Utils.TransformUnit(0.3f);
		
		image = rnd.nextInt(4);
		// x and y are where the image's top left corner is drawn.
		x = centreX - GlobalResources.exp1Bmp.getWidth()/2;
		y = centreY - GlobalResources.exp1Bmp.getHeight()/2;
		
		transparency = 255;
		// A spark lives ceil(255/fadeStep) ticks: 22 ticks at 12, down to 12 ticks at 23.
		fadeStep = 12 + rnd.nextInt(12);
		isAlive = true;
	}
	
	public void UpdateMovement()
	{
		if (!isAlive) return;
		
		x += speedX;
		y += speedY;
		// Gravity is added after the move, so it first shows on the second tick.
		speedY += gravity;
		
		transparency -= fadeStep;
		if (transparency <= 0)
		{
			transparency = 0;
			isAlive = false;
		}
	}
}
