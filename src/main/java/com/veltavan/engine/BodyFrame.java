package com.veltavan.engine;

import android.graphics.Path;

/**
 * One shape of a body. Every frame of a body has the same number of outline points, point i of
 * one frame moving to point i of the next.
 */
public class BodyFrame 
{
	/**
	 * Collisions use points and boundingBox, not the curved contourPath.
	 */
	public Path contourPath;
	public ShadowPath[] shadowPath;
	public PointF[] points;
	public RectangleF boundingBox;
}
