/*
 * A mutable point with float x and y coordinates.
 */
package com.veltavan.engine;

public class PointF 
{
	public float x, y;
	
	public PointF() 
	{
	}
	
	public PointF(float x, float y) 
	{
		this.x = x;
		this.y = y;
	}
}
