/*
 * Static helpers for the app. One adds a bottom-right AdMob banner to a FrameLayout and starts
 * loading it. Another reports whether another package's activity is on top of the running task.
 * The rest scale sizes, points and rectangles by Global.displayScaleFactor.
 */
package com.veltavan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.List;

public class Utils 
{
	public static AdView InitializeAdMob(
			Activity act, 
			FrameLayout layout) {

		AdView mGoogleAd;
		mGoogleAd = new AdView(act, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");

		FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); 
		adLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layout.addView(mGoogleAd, adLayout);
		AdRequest request = new AdRequest();
		mGoogleAd.loadAd(request);
		return mGoogleAd;
	}

	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is checked, and an empty list counts as still in the
		// foreground.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	public static float TransformUnit(float input)
	{
		
		return Global.displayScaleFactor*input;
	}

	public static void TransformPoint(Point pt) 
	{
		
		
		// Scales in place with rounding, so at factor 1.5 the point (10, 7) becomes (15, 11); the
		// step is skipped when the factor is exactly 1.
		if(Global.displayScaleFactor!=1.0f){
			pt.x=Math.round(pt.x*Global.displayScaleFactor);
			pt.y=Math.round(pt.y*Global.displayScaleFactor);
		}
			
		
	}

	public static void TransformRect(Rect rectSrc) {
		if(Global.displayScaleFactor!=1.0f){
			rectSrc.left = Math.round(rectSrc.left*Global.displayScaleFactor);
			rectSrc.bottom = Math.round(rectSrc.bottom*Global.displayScaleFactor);
			rectSrc.right = Math.round(rectSrc.right*Global.displayScaleFactor);
			rectSrc.top = Math.round(rectSrc.top*Global.displayScaleFactor);		
			}
		
	}

	public static int TransformUnitInt(
			int input)
	{
		// Rounds after scaling, so 3 at factor 1.5 gives 5.
		return Math.round(input*Global.displayScaleFactor);
	}

}
