/*
 * Renders a Level onto a canvas from back to front, so each later layer covers the earlier ones.
 * The order is the background colour and tiled top image, each live body's current frame, then
 * stars, nails, key and balls. StarDraw and BallDraw draw the stars and balls. The canvas is held
 * in a field for the private helpers during Draw. Background colours are whatever
 * InitializeBackground last set on the two background paints.
 */
package com.veltavan.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.veltavan.Global;
import com.veltavan.GlobalResources;
import com.veltavan.Utils;
import com.veltavan.engine.Body;
import com.veltavan.engine.BodyFrame;
import com.veltavan.engine.Key;
import com.veltavan.engine.Level;
import com.veltavan.engine.Nail;
import com.veltavan.engine.ShadowPath;

public class LevelDraw 
{
	private final Paint mPaintBodyContour = new Paint();
	private final Paint mPaintBodyBackground = new Paint();
	private final Paint mPaintBodyShadow = new Paint();
	private final Paint imageDrawPaint = new Paint(); 
	private final BallDraw ballDrawManager = new BallDraw(); 
	private final StarDraw starDrawManager = new StarDraw();	
	private final Paint backgroundTopPaint = new Paint();
	private final Paint backgroundBottomPaint = new Paint();

	private Canvas canvas;

	public LevelDraw() 
	{
		mPaintBodyContour.setColor(Color.BLACK); 
		mPaintBodyContour.setStyle(Paint.Style.STROKE); 
		mPaintBodyContour.setStrokeJoin(Paint.Join.ROUND); 
		mPaintBodyContour.setStrokeCap(Paint.Cap.ROUND);
		// The contour is 4 units wide, scaled for display density, with round joins and caps.
		mPaintBodyContour.setStrokeWidth(Utils.TransformUnit(4.0f)); 
		mPaintBodyContour.setAntiAlias(Global.antiAliasHiPriority); 

		mPaintBodyBackground.setStyle(Paint.Style.FILL);
		mPaintBodyBackground.setAntiAlias(false); 
		backgroundTopPaint.setAntiAlias(false);
		backgroundBottomPaint.setAntiAlias(false);

		imageDrawPaint.setAntiAlias(true);
	}


	private void DrawBodyFrame(
			int bodyInteriorColor,
			BodyFrame frame) 
	{

		canvas.save();
		// Interior and shadows are clipped to the body outline. The contour is stroked after
		// restore because a stroke is centred on its path, and clipping would cut off its outer
		// half.
		canvas.clipPath(frame.contourPath);		DrawBodyInteriorBezier(bodyInteriorColor, frame);		DrawBodyShadows(frame);
		canvas.restore();
		DrawBodyContour(frame); 
	}

	private void DrawBodyShadows(BodyFrame frame) 
	{

		for (ShadowPath s : frame.shadowPath) 
		{
			mPaintBodyShadow.setColor(s.shadowColorRGB);
			canvas.drawPath(s.path, mPaintBodyShadow);
		}
	}

	private void DrawBodyContour(BodyFrame frame) 
	{	
		canvas.drawPath(frame.contourPath, mPaintBodyContour);
	}


	private void DrawBodyInteriorBezier(
			int bodyInteriorColor, 
			BodyFrame frame) 
	{

		
		mPaintBodyBackground.setColor(bodyInteriorColor);
		canvas.drawPath(frame.contourPath, mPaintBodyBackground);
	}

	public void Draw(
			Canvas canvas, 
			Level level, 
			float delayInterpolator) {
		this.canvas = canvas;
		DrawBackground(
				
				level.backgroundImageTopY, 
				level.backImageTop,
				level.backgroundBottomArea);
		DrawBodies(level.bodies); 

		if (level.stars != null)
			starDrawManager.DrawStars(level.stars,canvas); 	
		if (level.nails != null) 		
			DrawNails(level.nails); 	
		if (level.unlockKey != null) 	
			DrawKey(level.unlockKey); 

		ballDrawManager.DrawBalls(canvas, level.balls, delayInterpolator);
	} 

	private void DrawBackground(
			
			int backgroundImageTopPosY, 
			Bitmap backImageTop, 
			Path backgroundBottomArea) {

		// drawPaint floods the whole canvas with the top colour before anything else is drawn.
		canvas.drawPaint(backgroundTopPaint);

		
		if (backImageTop != null) 
		{ 
			int i = 0;
			// Tiles the image horizontally from x = 0 until the display width is covered, and the
			// do-while draws it at least once. A 200-pixel image on a 480-pixel display is drawn
			// at 0, 200 and 400.
			do 
			{
				canvas.drawBitmap(backImageTop, i, backgroundImageTopPosY, backgroundTopPaint); 
				i += backImageTop.getWidth();

			} while (i < Global.displayWidth);
		}

		if (backgroundBottomArea != null) 
		{
			canvas.drawPath(backgroundBottomArea, backgroundBottomPaint);
		}
	}

	private void DrawKey(Key unlockKey)
	{

		if (unlockKey.isAlive) 
		{

			canvas.drawBitmap(GlobalResources.keySpriteBmp, unlockKey.keyRectSrc, unlockKey.keyRectDst, imageDrawPaint);
		}
	}


	private void DrawNails(Nail[] nails)
	{

		for (Nail n : nails) 
		{
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// Each nail bitmap is turned by its angle minus 90 degrees about its image centre.
			canvas.rotate(n.angle-90, n.imageCenter.x, n.imageCenter.y);
			canvas.drawBitmap(GlobalResources.nailBmp, n.imagex, n.imagey, imageDrawPaint);
			canvas.restore();
		}
	}

	private void DrawBodies(Body[] bodies)
	{

		for (Body b : bodies) 
		{
			if (b.isAlive)
			{
				// Only the frame at currentFrameNum is drawn, so animation comes from the engine
				// changing that index.
				DrawBodyFrame(b.fillColorRGB, b.frames[b.currentFrameNum]);
			}
		}
	}

	public void InitializeBackground(
			
			int backgroundColorGradientTopRGB, 
			int backgroundColorGradientBottomRGB) {
		
		backgroundTopPaint.setColor(backgroundColorGradientTopRGB);
		backgroundTopPaint.setDither(true);
		backgroundTopPaint.setAntiAlias(true);
		backgroundBottomPaint.setColor(backgroundColorGradientBottomRGB);
		backgroundBottomPaint.setDither(true);
		backgroundBottomPaint.setAntiAlias(true);
	}

	public void InitBodies(Body[] bodies) 
	{
	}

}
