/*
 * Draws stars from sprite strips and, while a star explodes, its blast particles, each with its
 * own transparency and one of four particle bitmaps.
 */
package com.veltavan.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.veltavan.GlobalResources;
import com.veltavan.engine.Star;
import com.veltavan.engine.StarParticleBlast;

public class StarDraw 
{


	private Bitmap expBitmap = null; 
	private Rect starRectSrc; 

	public StarDraw() 
	{
		starRectSrc = new Rect();
		starRectSrc.bottom = GlobalResources.starSpriteBitmap.getHeight();	}

	public void DrawStars(
			Star[] stars,
			Canvas canvas)
	{

		for (Star st : stars) 
		{ 

			if (!st.isDead) 
			{
				// Picks frame st.frame from a horizontal strip. The explosion sheet is cut with
				// this same rectangle, so it uses the star sheet's frame width and height.
				starRectSrc.left = st.frame * st.framewidth; 
				starRectSrc.right = starRectSrc.left + st.framewidth;

				if (!st.isExploding) 
				{

					
					canvas.drawBitmap(GlobalResources.starSpriteBitmap, starRectSrc, st.starRectDst, st.fillPaint);
				}
				else
				{ 
					canvas.drawBitmap(GlobalResources.starExplosionBitmap, starRectSrc, st.starRectDst, st.fillPaint);
				}
			}
			// Particles are drawn whenever the star is exploding, even after isDead is set.
			if  (st.isExploding) 
			{	
				for (StarParticleBlast b : st.blastParticles) 
				{ 

					if (b.isAlive) 
					{
						st.particleFillPaint.setAlpha(b.transparency); 
						// expBitmap is a field, so an image value outside 0 to 3 reuses the bitmap
						// chosen for the previous particle.
						switch (b.image) 
						{

						case 0:
							expBitmap = GlobalResources.exp1Bmp;
							break;
						case 1:
							expBitmap = GlobalResources.exp2Bmp;
							break;
						case 2:
							expBitmap = GlobalResources.exp3Bmp;
							break;
						case 3:
							expBitmap = GlobalResources.exp4Bmp;
							break;

						}	
						canvas.drawBitmap(expBitmap, b.x, b.y, st.particleFillPaint);
					}
				}
			}
		}
	}
}
