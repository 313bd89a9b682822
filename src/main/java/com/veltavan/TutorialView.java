/*
 * Runs an interactive tutorial on a SurfaceView. The constructor loads a GamePlay level, and a
 * TutorialThread started in surfaceCreated drives updatePhysics and doDraw. Touches are forwarded
 * to the level, and a state counter moves from 0 to 7. Taps advance the counter at states 0 and 6.
 * updatePhysics advances it when the first body's animation reaches its last or first frame, or
 * when the level is complete. TutorialDraw gets the state and a text-visible flag to show the
 * matching message, and focus, lifecycle and surface callbacks pause, resume and shut down the
 * thread.
 */
package com.veltavan;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veltavan.draw.TutorialDraw;
import com.veltavan.engine.Body;
import com.veltavan.engine.GamePlay;

public class TutorialView extends SurfaceView implements SurfaceHolder.Callback
{


	/**
	 * Delay in milliseconds after entering state 2 before a touch makes the message text visible
	 * again.
	 */
	private TutorialThread thread;	private final static int TIME_TO_SHOWMSG_ONSTATE2 = 300;


	private float lastX;	private float lastY;
	private TutorialActivity parentActivity;
	GamePlay level;

	
	/**
	 * Set by StateChange and compared with touch times to apply the state 2 delay.
	 */
	private long timeOnStateEnter;	private final TutorialDraw tutorialDraw = new TutorialDraw();


	private int state = 0;

	 Handler parentActivityHandler;

	 private Context context; 
	public TutorialView(Context ctxt, AttributeSet attribs)
	{
		super(ctxt,attribs);
		this.context=ctxt;

		getHolder().addCallback(this);

		setFocusable(true); 
		level = new GamePlay(context);		level.loadTutorial1();

	}


	@Override	public boolean onTouchEvent(MotionEvent event) 
	{
		long timeNow = System.currentTimeMillis();

		// In states 0 and 6 a press only advances the tutorial and is not passed to the level; in
		// every other state it reaches level.screenTouch_Down.
		switch (event.getAction()) 
		{			case MotionEvent.ACTION_DOWN:				lastX = event.getX();
				lastY = event.getY();
				if (state == 0) 				{					Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK); 
					state++;
					break;
				}
				else if (state == 6)				{					state++;
					// setParentActivityHandler must have been called before the user reaches state
					// 6.
					parentActivity.finishTutorial();
					break;
				}
				else if (state == 2 && timeNow - timeOnStateEnter > TIME_TO_SHOWMSG_ONSTATE2)				{
					tutorialDraw.textVisible = true;
				}				level.screenTouch_Down();				break;
			case MotionEvent.ACTION_MOVE:
				// A drag farther than Global.MAX_FLINGDIST on either axis from the press point is
				// treated as a release.
				if (Math.abs(event.getX() - lastX) > Global.MAX_FLINGDIST || Math.abs(event.getY() - lastY) > Global.MAX_FLINGDIST)				{					level.screenTouch_Up();
				}				if (state == 2 && timeNow - timeOnStateEnter > TIME_TO_SHOWMSG_ONSTATE2)				{
					tutorialDraw.textVisible = true;
				}				break;
			default:				level.screenTouch_Up();				break;
		}

		try 
		{
			// Sleeps the UI thread after each event, 10 ms for moves and 5 ms otherwise, which
			// limits how often touch events are handled.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				Thread.sleep(10);			}
			else 
			{
				Thread.sleep(5);			}
		} catch (InterruptedException e) 
		{
			
		}

		return true;
	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		if (thread != null) 
		{
			if (!hasWindowFocus) 
			{
				thread.pause();
			}
			else if (thread.getThreadState() == TutorialThread.STATE_PAUSED) 
			{
				thread.unpause();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
			if (thread == null) 			{
				thread = new TutorialThread(this);
				thread.start();
			}
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		boolean retry = true;
		// The join is retried until it succeeds, and thread is then cleared so the next
		// surfaceCreated starts a fresh thread.
		thread.shutdown();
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

	public void updatePhysics(long dt) 
	{
		
		level.update(false); 
		level.updateAnimations(dt);
		
		// Body 0's frame animation drives both the progress display and the transitions: states 1
		// and 3 wait for the last frame, states 2 and 4 wait for frame 0, and state 5 waits for
		// level completion.
		Body b = level.currentLevel.bodies[0];
		tutorialDraw.SetProgress(b.currentFrameNum,b.frameCount-1);		
		if (state == 1)
		{
			if (b.currentFrameNum == b.frameCount-1) 
			{
				StateChange(); 
				Global.sfxManager.playSound(SFXManager.SOUND_PLING);			}
		}
		else if (state == 2)
		{
			if (b.currentFrameNum == 0) 
			{
				StateChange();
				Global.sfxManager.playSound(SFXManager.SOUND_PLING_DOUBLE);			}
		}
		else if (state == 3)
		{
			if (b.currentFrameNum == b.frameCount-1)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_PLING);			 
				StateChange();
			}
		}
		else if (state == 4) 
		{
			if (b.currentFrameNum == 0)  
			{
				Global.sfxManager.playSound(SFXManager.SOUND_PLING_DOUBLE); 				StateChange();
				// Entering state 5 replaces the level with the second tutorial level.
				level.loadTutorial2(); 			}
		}
		else if (state == 5)
		{
			if (level.levelComplete)
			{
				StateChange();  			}
		}

	}

	private void StateChange()
	{
		state++;
		// Text is hidden only on entering state 2; the touch handler shows it again once
		// TIME_TO_SHOWMSG_ONSTATE2 has passed since timeOnStateEnter.
		if (state == 2)
		{
			tutorialDraw.textVisible = false;
		} 		else
			tutorialDraw.textVisible = true; 
		timeOnStateEnter = System.currentTimeMillis();
	}


	public void doDraw(Canvas c, float delayInterpolator) 
	{

		level.Draw(c, delayInterpolator,false);		tutorialDraw.Draw(c, state);	}

	public void onPause() 
	{

		if (thread != null)
		{

			thread.pause(); 
		}
	}

	public void onResume() 
	{
		if (thread != null) 
		{
			thread.unpause();
		}
	}

	public void onStop() 
	{
		if (thread != null) 
		{
			thread.shutdown();
		}
	}

	public void setParentActivityHandler(TutorialActivity parentTutorialActivity)
	{
		parentActivity = parentTutorialActivity;
	}

}
