package com.veltavan.physics;

import com.veltavan.engine.PointF;

public class Geometry 
{
	/**
	 * Touching circles count. Squares are compared, so no square root is needed.
	 */
	public static boolean testCircleCircleIntersections(float x1, float y1, float r1, float x2, float y2, float r2)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		float r = r1 + r2;
		
		return dx*dx + dy*dy <= r*r;
	}
	
	/**
	 * Rotates p about centre the way Canvas.rotate turns a drawing: positive degrees turn
	 * clockwise on the screen. out may be p itself.
	 */
	public static void rotatePoint(PointF centre, PointF p, float degrees, PointF out)
	{
		double a = Math.toRadians(degrees);
		float cos = (float)Math.cos(a);
		float sin = (float)Math.sin(a);
		float dx = p.x - centre.x;
		float dy = p.y - centre.y;
		
		// dx and dy are read before out is written, which is why out may be p. With y pointing
		// down, 90 degrees turns (1,0) into (0,1).
		out.x = centre.x + dx*cos - dy*sin;
		out.y = centre.y + dx*sin + dy*cos;
	}
}
