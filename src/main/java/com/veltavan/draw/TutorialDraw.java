/*
 * Draws the tutorial's on-screen instructions and a progress bar for a numbered tutorial step. The
 * constructor sets the shared font paint's size and then measures every message once, so each one
 * is centered horizontally at a fixed height. Draw picks the message for the given step and reuses
 * those stored positions. The bar's outline and fill rectangles are also laid out once, and
 * SetProgress only moves the fill's right edge. Draw uses GlobalResources.fontPaint without
 * setting its size, so the stored centering matches only while that shared paint still has
 * textSize1.
 */
package com.veltavan.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.veltavan.Global;
import com.veltavan.GlobalResources;
import com.veltavan.Utils;

public class TutorialDraw 
{		
	private static final String textState0Line1 = "Welcome to elastic world! Tap to start.";				
		
	private static final String textState1Line1 = "Touch anywhere to fully expand the shapes.";
	
	private static final String textState2Line1 = "Now release your finger to collapse.";
	
	private static final String textState3Line1 = "Well done. Let's try again. Expand...";
	
	private static final String textState4Line1 = "... and collapse.";
	
	private static final String textState5Line1 = "Now, expand this shape and Hit the star";
	private static final String textState5Line2 = "with the bouncing ball.";
	
	private static final String textState6Line1 = "Very good! Tap to continue...";
	
	/**
	 * Baseline positions in pixels, computed once by the Measure methods. X is the left edge that
	 * centers the line, so a text wider than the display gets a negative X and is clipped on both
	 * sides.
	 */
	private int state0Line1X, state0Line1Y;		
	private int state1Line1X, state1Line1Y;
	private int state2Line1X, state2Line1Y;
	private int state3Line1X, state3Line1Y;
	private int state4Line1X, state4Line1Y;
	private int state5Line1X, state5Line1Y, state5Line2X, state5Line2Y;
	private int state6Line1X, state6Line1Y;
	
	private final Paint progressBarPaint = new Paint();	
	private final Paint progressBarFillPaint = new Paint();	
	
	/**
	 * progressBarRect is the gray outline. progressBarFillRect shares its left, top and bottom
	 * edges, and only its right edge changes with progress.
	 */
	private RectF progressBarRect = new RectF();
	private RectF progressBarFillRect = new RectF();

	/**
	 * Read only in step 2, where it decides whether the release hint is shown; the bar is drawn
	 * either way.
	 */
	public boolean textVisible;
	
	private int textSize1;
				
	public TutorialDraw()
	{			
		progressBarPaint.setColor(Color.GRAY);						
		progressBarPaint.setStyle(Paint.Style.STROKE);	
		progressBarPaint.setStrokeWidth(Utils.TransformUnit(2));
		
		progressBarFillPaint.setColor(Color.GREEN);
		progressBarFillPaint.setStyle(Paint.Style.FILL);
		
		textSize1 = Utils.TransformUnitInt(26);			
	
		// Must run before the Measure calls, because measureText reads whatever size is currently
		// set on the shared paint.
		SetTextSize1();		
				
		MeasureState0();
		MeasureState1();
		MeasureState2();
		MeasureState3();
		MeasureState4();
		MeasureState5();
		MeasureState6();
	}	
	
	private void SetTextSize1()
	{		
		GlobalResources.fontPaint.setTextSize(textSize1);
	}
	
	private void MeasureState0()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState0Line1);
		
		// Integer centering: on an 800-pixel display, a 500-pixel line starts at (800-500)/2 =
		// 150.
		state0Line1X = (Global.displayWidth-totalSize)/2;
		state0Line1Y = Utils.TransformUnitInt(100);
		
		int progressSize = Utils.TransformUnitInt(500);
		
		// The bar is laid out here even though step 0 does not draw it. It sits 30 scaled units
		// below the step-0 baseline and is 20 units tall.
		progressBarRect.left = (Global.displayWidth-progressSize)/2;		
		progressBarRect.right = progressBarRect.left+progressSize;
		progressBarRect.top = state0Line1Y + Utils.TransformUnitInt(30);
		progressBarRect.bottom = progressBarRect.top + Utils.TransformUnitInt(20);
		
		// The fill starts equal to the outline, so the bar shows as full until SetProgress is
		// first called.
		progressBarFillRect.left = progressBarRect.left;
		progressBarFillRect.right = progressBarRect.right;
		progressBarFillRect.top = progressBarRect.top;
		progressBarFillRect.bottom = progressBarRect.bottom;
	}
	
	public void SetProgress(int numblobs, int maxblobs)
	{		
		// Width per blob, computed in float. With a 500-pixel bar and maxblobs 5, each blob is 100
		// pixels, so numblobs 2 puts the fill's right edge 200 pixels from the left. A maxblobs of
		// 0 does not throw here, because the division is done in float.
		float sizePerBlob = (progressBarRect.right-progressBarRect.left)/maxblobs;		
		
		progressBarFillRect.right = progressBarRect.left + numblobs*sizePerBlob;
	}
	
	private void MeasureState5()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState5Line1);
		state5Line1X = (Global.displayWidth-totalSize)/2;
		state5Line1Y = Utils.TransformUnitInt(100);
		
		// The second line reuses the first line's X, so it is left-aligned with the first line
		// rather than centered on its own.
		state5Line2X = state5Line1X;
		state5Line2Y = state5Line1Y + Utils.TransformUnitInt(40);
	}
	
	private void MeasureState6()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState6Line1);
		state6Line1X = (Global.displayWidth-totalSize)/2;
		state6Line1Y = Utils.TransformUnitInt(100);
	}
	
	private void MeasureState2()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState2Line1);
		state2Line1X = (Global.displayWidth-totalSize)/2;
		state2Line1Y = Utils.TransformUnitInt(100);
	}
	
	private void MeasureState3()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState3Line1);
		state3Line1X = (Global.displayWidth-totalSize)/2;
		state3Line1Y = Utils.TransformUnitInt(100);
	}
	
	private void MeasureState4()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState4Line1);
		state4Line1X = (Global.displayWidth-totalSize)/2;
		state4Line1Y = Utils.TransformUnitInt(100);
	}
	
	private void MeasureState1()
	{
		int totalSize = (int)GlobalResources.fontPaint.measureText(textState1Line1);
		state1Line1X = (Global.displayWidth-totalSize)/2;
		state1Line1Y = Utils.TransformUnitInt(100);
	}
	
	private void DrawProgressBar(Canvas canvas)
	{		
		// The fill is drawn first so the gray stroke outline stays visible on top of it.
		canvas.drawRect(progressBarFillRect, progressBarFillPaint);
		canvas.drawRect(progressBarRect, progressBarPaint);
	}
	
	public void Draw(Canvas canvas, int state)
	{	
		// Steps outside 0 to 6 draw nothing, and only steps 1 and 2 draw the bar.
		if (state == 0)
		{
			canvas.drawText(textState0Line1, state0Line1X, state0Line1Y, GlobalResources.fontPaint);						
		}
		else if (state == 1)
		{						
			canvas.drawText(textState1Line1, state1Line1X, state1Line1Y, GlobalResources.fontPaint);
			DrawProgressBar(canvas);
		}
		else if (state == 2)
		{			
			if (textVisible)
			{
				canvas.drawText(textState2Line1, state2Line1X, state2Line1Y, GlobalResources.fontPaint);				
			}			
			DrawProgressBar(canvas);
		}
		else if (state == 3)
		{
			canvas.drawText(textState3Line1, state3Line1X, state3Line1Y, GlobalResources.fontPaint);
		}
		else if (state == 4)
		{
			canvas.drawText(textState4Line1, state4Line1X, state4Line1Y, GlobalResources.fontPaint);
		}
		else if (state == 5)
		{
			canvas.drawText(textState5Line1, state5Line1X, state5Line1Y, GlobalResources.fontPaint);
			canvas.drawText(textState5Line2, state5Line2X, state5Line2Y, GlobalResources.fontPaint);
		}
		else if (state == 6)
		{
			canvas.drawText(textState6Line1, state6Line1X, state6Line1Y, GlobalResources.fontPaint);
		}
	}	
}
