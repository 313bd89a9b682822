/*
 * Draws the game's balls onto a canvas each frame. A live ball is drawn either as a frame from an
 * explosion sprite sheet or as a rotated layered oval: white rim, black contour, shaded fill and a
 * bright spot. DrawBalls stores the canvas in a field that the private helpers use, so they only
 * work inside a DrawBalls call. Paints and scratch rectangles, paths and points are allocated once
 * and reused for every ball.
 */
package com.veltavan.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.veltavan.Global;
import com.veltavan.GlobalResources;
import com.veltavan.Utils;
import com.veltavan.engine.Ball;
import com.veltavan.engine.PointF;
import com.veltavan.physics.Geometry;

public class BallDraw 
{
	private final Paint mPaintBallWhite = new Paint();
	private final Paint mPaintBallContour = new Paint();
	private final Paint mPaintBallBrightSpot = new Paint();

	private float brightSpotSizeX;
	private float brightSpotSizeY;

	/**
	 * Contour stroke width scaled for display density; the white rim uses twice this width, and
	 * the inner ovals are inset by it.
	 */
	static float edge;

	private Path path = new Path();

	private RectF drawRect = new RectF(); 

	private float rectX;
	private float rectY;

	static final float brightSpotRotation = 45f;

	private Canvas canvas;
	private PointF _tempPoint = new PointF();
	private PointF _zeroPoint = new PointF();
	private PointF _rotatePoint = new PointF();

	/**
	 * Bright spot sizes are recomputed only when a ball with a different radius is drawn; -1
	 * forces the first computation.
	 */
	private float lastRadius = -1;

	private Rect explSpriteRectSrc;
	private int explSpriteBoxSize;
	private Rect explSpriteRectDst;
	public BallDraw() {
		
		edge = Utils.TransformUnit(3.0f); 
		float whiteEdge = edge * 2f;
		
		mPaintBallWhite.setColor(Color.WHITE);
		mPaintBallWhite.setStyle(Paint.Style.STROKE);
		mPaintBallWhite.setStrokeWidth(whiteEdge); 
		
		mPaintBallWhite.setAntiAlias(true);

		mPaintBallBrightSpot.setColor(Color.WHITE);
		mPaintBallBrightSpot.setStyle(Paint.Style.FILL);
		mPaintBallBrightSpot.setAntiAlias(true);

		mPaintBallContour.setColor(Color.BLACK);
		mPaintBallContour.setStyle(Paint.Style.STROKE);
		mPaintBallContour.setStrokeWidth(edge);
		
		mPaintBallContour.setAntiAlias(true); 

		explSpriteRectSrc = new Rect();
		// The explosion sheet is a horizontal strip of square frames whose side equals the bitmap
		// height.
		explSpriteBoxSize = GlobalResources.ballExplosionBitmap.getHeight();		
		explSpriteRectSrc.bottom = explSpriteBoxSize;
		explSpriteRectDst = new Rect();
	}

	public void DrawBalls(
			Canvas canvas, 
			Ball[] balls,
			float delayInterpolator) 
	{

		this.canvas = canvas;
		for (Ball b : balls) 
		{
			if (!b.isAlive) 
			{
				continue;
			}
			
		
			if (b.isExploding)
			{
				DrawExplosion(b);
				
			}
			else
				DrawBall(b, delayInterpolator); 

			
		}
	}

	private void DrawExplosion(Ball b) 
	{

		// Frame n is cut from x = n * size, so with 64-pixel frames frame 2 spans 128 to 192. The
		// destination square is centred on the ball's position, without interpolation.
		int x = (int) (b.x - explSpriteBoxSize/2);
		int y = (int) (b.y - explSpriteBoxSize/2);
		explSpriteRectSrc.set(b.explodingFrame*explSpriteBoxSize,0, b.explodingFrame*explSpriteBoxSize+explSpriteBoxSize,explSpriteBoxSize);
		
		explSpriteRectDst.set(x,y,x+explSpriteBoxSize,y+explSpriteBoxSize);
		
		canvas.drawBitmap(GlobalResources.ballExplosionBitmap, explSpriteRectSrc, explSpriteRectDst, mPaintBallContour);
		
	}

	private void DrawBall(Ball b, float delayInterpolator) 
	{

		// Extrapolates the position by the ball's speed times delayInterpolator, which smooths
		// drawing between physics updates.
		float x = b.x + b.speedX * delayInterpolator; 
		float y = b.y + b.speedY * delayInterpolator;

		rectX = x - b.width / 2.0f;		rectY = y - b.height / 2.0f;
			
		if (lastRadius != b.radius)
		{
			// A radius of 20 gives a spot of 4 by 8.
			brightSpotSizeX = b.radius / 5.0f;
			brightSpotSizeY = b.radius / 2.5f;
			lastRadius = b.radius;
		}

		canvas.save(Canvas.MATRIX_SAVE_FLAG);		if (!Float.isNaN(b.rotation)) 
		{
			canvas.rotate(b.rotation, x, y);
		}

		if (!Global.isSmallScreen)
		{
			drawRect.set(rectX + edge, rectY + edge, rectX + b.width - edge, rectY + b.height - edge);
			canvas.drawOval(drawRect, mPaintBallWhite);
		}

		drawRect.set(rectX, rectY, rectX + b.width, rectY + b.height);
		canvas.drawOval(drawRect, mPaintBallContour);
		// The bright spot is drawn after restore, so it ignores the ball's rotation and keeps its
		// place relative to the centre.
		DrawBallFill(b, rectX, rectY);		canvas.restore();

		DrawBallBrightSpot(x, y, b.width, b.height);
	}

	private void DrawBallFill(
			Ball b, 
			float rectX, 
			float rectY)
	{

		if (Global.isSmallScreen)
		{
			
			drawRect.set(rectX, rectY, rectX + b.width, rectY + b.height);
			
			canvas.drawOval(drawRect, b.mPaintBallFill);
		}
		else
		{

			
			drawRect.set(rectX + edge, rectY + edge, rectX + b.width - edge, rectY + b.height - edge);
			canvas.drawOval(drawRect, b.mPaintBallShadow); 

			canvas.save(); 
			path.reset(); 

			
			// The fill is clipped with REPLACE to a copy of the ball offset by shadowSize, so the
			// shadow oval stays visible as a crescent where they don't overlap. The offset is
			// rotated by -b.rotation, opposite to the canvas rotation set in DrawBall.
			_tempPoint.x = -b.shadowSize; 
			_tempPoint.y = -b.shadowSize; 

			Geometry.rotatePoint(_zeroPoint, _tempPoint, -b.rotation, _rotatePoint);
			canvas.translate(_rotatePoint.x, _rotatePoint.y); 

			
			drawRect.set(rectX, rectY, rectX + b.width, rectY + b.height);
			path.addOval(drawRect, Path.Direction.CCW); 
			canvas.clipPath(path, Region.Op.REPLACE); 

			canvas.translate(-_rotatePoint.x, -_rotatePoint.y);
			
			drawRect.set(rectX + edge, rectY + edge, rectX + b.width - edge, rectY + b.height - edge);
			canvas.drawOval(drawRect, b.mPaintBallFill); 

			canvas.restore(); 
		}
	}

	private void DrawBallBrightSpot(float x, float y, float width, float height) 
	{

		
		// The spot's top-left corner sits a quarter width left of the centre and 30 percent of the
		// height above it, and the spot is turned 45 degrees about its own centre.
		drawRect.set(
				x - 0.25f * width, 
				y - 0.30f * height, 
				x - 0.25f * width + brightSpotSizeX,
				y - 0.30f * height + brightSpotSizeY);

		_rotatePoint.x = drawRect.centerX();
		_rotatePoint.y = drawRect.centerY();
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		if (!Float.isNaN(brightSpotRotation)) 
		{
			canvas.rotate(brightSpotRotation, _rotatePoint.x, _rotatePoint.y);
		}
		canvas.drawOval(drawRect, mPaintBallBrightSpot);
		canvas.restore();
	}

}
