package com.veltavan;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * Drawing loop of a SurfaceView: updates at a steady tick with the game time in ms, and draws
 * between updates with the fraction of a tick that has passed. Serves the tutorial's view; the
 * menu's and the game's views override update and draw.
 */
public class TutorialThread extends Thread 
{
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_STOPPED = 3;
	
	public static final int TICK_MS = 20;
	private static final int MAX_UPDATES_PER_DRAW = 5;
	
	private final SurfaceHolder holder;
	private TutorialView view;
	private volatile int state = STATE_RUNNING;
	// Goes on from the clock rather than 0: the cached levels' animations keep the last time they saw.
	private long gameTime = SystemClock.uptimeMillis();
	
	public TutorialThread(TutorialView tutorialView)
	{
		this(tutorialView.getHolder());
		view = tutorialView;
	}
	
	protected TutorialThread(SurfaceHolder surfaceHolder)
	{
		holder = surfaceHolder;
	}
	
	protected void update(long gameTime)
	{
		view.updatePhysics(gameTime);
	}
	
	protected void draw(Canvas canvas, float interpolation)
	{
		view.doDraw(canvas, interpolation);
	}
	
	@Override
	public void run()
	{
		long nextTick = SystemClock.uptimeMillis();
		while (state != STATE_STOPPED)
		{
			synchronized (this)
			{
				while (state == STATE_PAUSED)
				{
					try { wait(); } catch (InterruptedException e) { }
					// After a pause the ticks restart from now, so paused time is never run as
					// updates.
					nextTick = SystemClock.uptimeMillis();
				}
			}
			// Checked again because shutdown can wake a paused loop.
			if (state == STATE_STOPPED) 
				break;
			
			long now = SystemClock.uptimeMillis();
			// At most 5 updates run per frame. After a 130 ms stall, 5 ticks (100 ms) run and the
			// rest is dropped by the reset below.
			for (int i = 0; i < MAX_UPDATES_PER_DRAW && now >= nextTick; i++)
			{
				gameTime += TICK_MS;
				update(gameTime);
				nextTick += TICK_MS;
			}
			// After a stall the loop goes on from now instead of catching up.
			if (now >= nextTick)
				nextTick = now + TICK_MS;
			
			Canvas canvas = holder.lockCanvas();
			if (canvas != null)
			{
				try
				{
					// The fraction of the current tick already passed, from 0 up to below 1. With
					// 5 ms left of a 20 ms tick it is 0.75.
					draw(canvas, 1f - (nextTick - now) / (float)TICK_MS);
				}
				finally
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}
			
			long sleep = nextTick - SystemClock.uptimeMillis();
			if (sleep > 0)
			{
				try { Thread.sleep(sleep); } catch (InterruptedException e) { }
			}
		}
	}
	
	public int getThreadState()
	{
		return state;
	}
	
	public synchronized void pause()
	{
		if (state == STATE_RUNNING)
			state = STATE_PAUSED;
	}
	
	public synchronized void unpause()
	{
		if (state == STATE_PAUSED)
		{
			state = STATE_RUNNING;
			// Wakes the wait in run.
			notifyAll();
		}
	}
	
	/** Ends the loop; the view joins the thread. */
	public synchronized void shutdown()
	{
		// This works from the paused state too: notifyAll wakes the wait and the loop exits
		// without another update.
		state = STATE_STOPPED;
		notifyAll();
	}
}
