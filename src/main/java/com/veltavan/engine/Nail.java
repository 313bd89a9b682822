package com.veltavan.engine;

/**
 * A spike. angle is the direction from the tip to the base in screen degrees (90: tip up), the
 * image is drawn rotated by angle-90 about imageCenter.
 */
public class Nail 
{
	public float angle;
	public PointF tip = new PointF();
	public PointF imageCenter = new PointF();
	/**
	 * Top left corner of the unrotated image, derived from imageCenter.
	 */
	public float imagex, imagey;
	/** Per ball of the level: whether the tip is in that ball, so a contact counts once. */
	public boolean[] ballContact;
}
