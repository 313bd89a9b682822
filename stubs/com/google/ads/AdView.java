// Stand-in for the ad library's banner view (stubs/, not the real library): a plain
// banner-sized box marked "Ad". It makes no network request and shows no ads.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View
{
	private final AdSize size;
	private final Paint paint = new Paint();

	/**
	 * Ignores the ad unit id, which the library's requests carry.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
		size = adSize;
		paint.setAntiAlias(true);
	}

	public void loadAd(AdRequest request)
	{
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(size.width * density), Math.round(size.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText("Ad", getHeight() / 4f, getHeight() * 0.7f, paint);
	}
}
