/*
 * An axis-aligned rectangle with corner x, y, and its width and height.
 */
package com.veltavan.engine;

public class RectangleF 
{
	public float x, y, width, height;
	
	public RectangleF(float x, float y, float width, float height) 
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
