/*
 * Runs one level on a SurfaceView. A TutorialThread created with the surface calls updateGame
 * every tick and doDraw every frame, while touch events on the UI thread feed the level. Loading
 * runs on a separate worker that sets levelLoaded. Until then, and while GamePlay.paused is set or
 * after completion, updates do nothing, and drawing shows black until the level has loaded. When
 * the level reports completion, the move count and elapsed time are handed to the parent activity
 * on the UI thread, once, guarded by completed.
 */
package com.veltavan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veltavan.engine.GamePlay;

public class GamePlayView extends SurfaceView implements SurfaceHolder.Callback
{
	private TutorialThread thread;
	private GamePlayActivity parentActivity;
	GamePlay level;
	
	// Set by the loading worker, read by the drawing thread.
	volatile boolean levelLoaded;
	private boolean completed;
	
	private float lastX;
	private float lastY;
	
	int moves;
	/**
	 * Play time in ms, counted as TICK_MS per loaded, unpaused update rather than read from the
	 * clock, so paused time is not counted.
	 */
	long levelTime;
	
	public GamePlayView(Context ctxt, AttributeSet attribs)
	{
		super(ctxt, attribs);
		getHolder().addCallback(this);
		setFocusable(true);
		level = new GamePlay(ctxt);
	}
	
	/** Waits on a worker for the preloaded level, so the main thread never blocks. */
	public void loadLevel(final int levelNum)
	{
		new Thread() {
			@Override
			public void run()
			{
				level.loadLevelWait(levelNum);
				levelLoaded = true;
			}
		}.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Each press counts as one move, whatever the level does with it.
				moves++;
				level.screenTouch_Down();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag farther than MAX_FLINGDIST from where the press began, on either axis,
				// releases the touch early, as if the finger had lifted.
				if (Math.abs(event.getX() - lastX) > Global.MAX_FLINGDIST || Math.abs(event.getY() - lastY) > Global.MAX_FLINGDIST)
				{
					level.screenTouch_Up();
				}
				break;
			default:
				level.screenTouch_Up();
				break;
		}
		return true;
	}
	
	public void updateGame(long gameTime)
	{
		if (!levelLoaded || completed || GamePlay.paused)
			return;
		
		level.update(false);
		level.updateAnimations(gameTime);
		levelTime += TutorialThread.TICK_MS;
		
		if (level.levelComplete)
		{
			completed = true;
			parentActivity.runOnUiThread(new Runnable() {
				public void run()
				{
					parentActivity.onLevelComplete(moves, levelTime);
				}
			});
		}
	}
	
	public void doDraw(Canvas canvas, float interpolation)
	{
		if (levelLoaded)
			level.Draw(canvas, interpolation, GamePlay.paused);
		else
			canvas.drawColor(Color.BLACK);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (thread == null)
		{
			thread = new TutorialThread(holder) {
				@Override
				protected void update(long gameTime)
				{
					updateGame(gameTime);
				}
				
				@Override
				protected void draw(Canvas canvas, float interpolation)
				{
					doDraw(canvas, interpolation);
				}
			};
			thread.start();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		thread.shutdown();
		boolean retry = true;
		// Joins until it succeeds, so the thread has stopped drawing before the surface goes away;
		// an interrupt just retries.
		while (retry)
		{
			try
			{
				thread.join();
				retry = false;
				thread = null;
			}
			catch (InterruptedException e) { }
		}
	}
	
	public void onPause()
	{
		if (thread != null)
			thread.pause();
	}
	
	public void onResume()
	{
		if (thread != null)
			thread.unpause();
	}
	
	public void onStop()
	{
		if (thread != null)
			thread.shutdown();
	}
	
	public void setParentActivity(GamePlayActivity activity)
	{
		parentActivity = activity;
	}
}
