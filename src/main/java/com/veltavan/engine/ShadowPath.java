/*
 * One filled shadow outline of a body frame, with its ARGB colour.
 */
package com.veltavan.engine;

import android.graphics.Path;

public class ShadowPath 
{
	public Path path;
	public int shadowColorRGB;
}
