/*
 * Animates GlobalResources.menuData on a SurfaceView using TutorialThread's fixed-tick loop. Each
 * tick pulses every body, moves every ball, resets balls that have left the screen and then
 * resolves collisions for the whole scene. Each frame draws through a LevelDraw prepared in the
 * constructor. The scene field refers to the shared cached Level object itself, so its state
 * carries over to later uses. The thread is created when the surface appears, and is stopped and
 * joined when the surface goes away or onStop is called.
 */
package com.veltavan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veltavan.draw.LevelDraw;
import com.veltavan.engine.Ball;
import com.veltavan.engine.Body;
import com.veltavan.engine.Level;
import com.veltavan.physics.Collision;

/**
 * The main menu's moving scene: the menu level's bodies pulse and its balls bounce on them.
 */
public class MainMenuAnimView extends SurfaceView implements SurfaceHolder.Callback
{
	private final Level scene = GlobalResources.menuData;
	private final LevelDraw levelDraw = new LevelDraw();
	private final Collision collision = new Collision(true);
	private TutorialThread thread;
	
	public MainMenuAnimView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		levelDraw.InitializeBackground(scene.backgroundColorRGB, scene.backgroundColorBottomRGB);
		levelDraw.InitBodies(scene.bodies);
	}
	
	public void updateScene()
	{
		for (Body b : scene.bodies)
			b.updateFrame(false, true);
		for (Ball ball : scene.balls)
		{
			ball.updatePhysics();
			// A ball that has left the screen drops from its start again.
			if (ball.y - ball.radius > Global.displayHeight || ball.x + ball.radius < 0 || ball.x - ball.radius > Global.displayWidth)
				ball.Reset();
		}
		// Collisions are resolved after every ball has moved, so each one is checked at its new
		// position.
		collision.CollisionResolve(scene);
	}
	
	public void drawScene(Canvas canvas, float interpolation)
	{
		levelDraw.Draw(canvas, scene, interpolation);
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
					updateScene();
				}
				
				@Override
				protected void draw(Canvas canvas, float interpolation)
				{
					drawScene(canvas, interpolation);
				}
			};
			thread.start();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		onStop();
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
		{
			thread.shutdown();
			boolean retry = true;
			// Retries the join on interrupt, so the loop has left draw before the surface or view
			// goes away.
			while (retry)
			{
				try
				{
					thread.join();
					retry = false;
				}
				catch (InterruptedException e) { }
			}
			thread = null;
		}
	}
}
