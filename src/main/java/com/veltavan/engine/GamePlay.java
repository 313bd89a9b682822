/*
 * Runs one level of play. A load method sets currentLevel and prepares the drawing and the camera.
 * Draw scrolls by the camera and, during warm-up, lets the camera run until it reports done; only
 * then does update start moving the game. Each update moves the balls, checks star hits, moves the
 * bodies, resolves collisions through penCorrect, and checks for a win or a loss, where a loss
 * resets the level. Touch events only set screenTouched, which the bodies read as they move.
 */
package com.veltavan.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.veltavan.Global;
import com.veltavan.GlobalResources;
import com.veltavan.SFXManager;
import com.veltavan.draw.LevelDraw;
import com.veltavan.physics.Collision;
import com.veltavan.physics.Geometry;
import com.veltavan.serialization.Manager;

public class GamePlay 
{			
	public Level currentLevel;
		
	private LevelDraw levelDraw = new LevelDraw();
		
	private Camera2D camera = new Camera2D();

	private boolean levelWarmUp = true;
	
	public boolean levelComplete;		
	
	private static final boolean continuousMoving = false;
	
	public static boolean paused = false;

	int test = 0;
	Paint shaderPaint = null;
	
	String str = "";
	
	long debugCount = 0;
	long difSum = 0;
		
	private boolean stillPlaying = false;
	
	private boolean screenTouched = false;

	Collision penCorrect = new Collision(true);

	Manager desManager = new Manager();	
		
	Context context;
			
	public GamePlay(Context c) 
	{		
		context = c;	
		
		paused = false;
	}	
		
	private void InitializeLevelGraphics()
	{
		levelDraw.InitializeBackground(currentLevel.backgroundColorRGB, currentLevel.backgroundColorBottomRGB);
		levelDraw.InitBodies(currentLevel.bodies);
	}
	
	public void Draw(Canvas canvas, float interpolatedTime, boolean ingameMenu)
	{				
		// Translates by the camera position from before this frame's UpdateCamera, so camera
		// movement appears one frame later.
		canvas.translate(0, -camera.positionY);
		if (!ingameMenu)
		{
			boolean cameraWarmUpFinished = camera.UpdateCamera(currentLevel, interpolatedTime, levelWarmUp);
			if (levelWarmUp && cameraWarmUpFinished)
			{
				// Warm-up ends only here, so update does no gameplay until Draw has run and the
				// camera has finished.
				levelWarmUp = false;
			}
		}
		
		levelDraw.Draw(canvas, currentLevel, interpolatedTime);		
	}
	
	public void update(boolean ingameMenu) 
	{
		if (!ingameMenu) 
		{						
			if (!levelWarmUp)
			{
				// The order matters: star hits are tested on the new ball positions, and
				// collisions are resolved after both balls and bodies have moved.
				updateWorldPhysics();
				testElementsHit();
				updateBodiesMovement();
				
				penCorrect.CollisionResolve(currentLevel);
				testGameOver();
			}
		}
	}

	private void testElementsHit()
	{
		/* ball - star */
		
		for (int b=0; b < currentLevel.balls.length; b++) 
		{
			Ball ball = currentLevel.balls[b];
		
			for (int s=0; s<currentLevel.stars.length; s++) 
			{				
				Star star = currentLevel.stars[s];
				// Exploding and dead stars are skipped, so each star is exploded only once.
				if (!star.isDead && !star.isExploding) 
				{
					if (Geometry.testCircleCircleIntersections(ball.x, ball.y, ball.radius, star.x, star.y, star.radius)) 
					{
						ExplodeStar(star);
					}
				}
			}
		}
	}
	
	private void testGameOver() 
	{
		boolean allStarsWereHit = true;
		
		// check whether all the stars are dead, before anything else
		boolean allStarsAreDead= true;
		// The loop stops at the first live star that is not exploding, and at that point both
		// flags are false. For example, stars that are only dead or exploding leave
		// allStarsAreDead false and allStarsWereHit true, so the level waits for the explosions to
		// finish.
		for (Star star: this.currentLevel.stars) {
			if (!star.isDead) {
				allStarsAreDead= false;
				if (!star.isExploding) {
					allStarsWereHit= false;
					break;
				}
			}
		}
		if (allStarsAreDead) {
			levelComplete= true;
			
			return;
		}
		if (allStarsWereHit) {
			
			return; // every remaining star is still exploding
		}
		
		
		stillPlaying= false;
		// now check whether any ball still has a chance to hit the rest of the stars
		for (Ball ball: this.currentLevel.balls) {
			if (ball.isAlive) {
				// Balls that leave past the left, right or bottom edge are killed. The top is not
				// checked, so a ball above the screen keeps play going.
				if ((ball.x- ball.radius > Global.displayWidth) ||
					(ball.x+ ball.radius < 0) ||
					(ball.y- ball.radius > Global.displayHeight)) {
						ball.isAlive= false; // kill the ball
						
				} else {
					stillPlaying= true; // this ball has not fallen beyond the display yet
				}
			}
		}
		
		// The level resets only when no ball is left on screen.
		if (!stillPlaying) {
			GameOver();
		}
	}
		
	private void GameOver() 
	{
		ResetLevel();
	}
	
	public void ResetLevel() 
	{
		// Resets the camera and every ball, star, body and key to its starting state. Warm-up and
		// level graphics are not redone.
		levelComplete = false;
		camera.Reset();
		
		for (Ball ball : currentLevel.balls)
			ball.Reset();
		for (Star star : currentLevel.stars)
			star.Reset();
		for (Body bb : currentLevel.bodies)
			bb.reset();
		if (currentLevel.unlockKey != null)
			currentLevel.unlockKey.reset();
	}		
	
	public void screenTouch_Down() 
	{
		screenTouched = true;
	}

	public void screenTouch_Up() 
	{
		screenTouched = false;
	}

	private void updateBodiesMovement() 
	{				
		for (Body b : currentLevel.bodies) {
			// Locked bodies move only while they are exploding.
			if (b.isAlive && (!b.isLocked || b.isExploding)) {
				b.updateFrame(screenTouched, continuousMoving);
			}
		}
	}
	
	public void updateWorldPhysics()
	{				
		for (Ball ball : currentLevel.balls) 
		{
			ball.updatePhysics();
		}	
	}
			
	private void ExplodeStar(Star star)
	{
		star.StarExplosion();
		
		Global.sfxManager.playSound(SFXManager.SOUND_STARHIT);
		Global.vibrator.vibrate(100);
	}
	
	public void updateAnimations(long gameTime)
	{
		for (Ball b : currentLevel.balls)
		{
			b.UpdateAnimation(gameTime);
		}
		
		for (Star s : currentLevel.stars)
		{
			s.UpdateAnimation(gameTime);
		}
		
		if (currentLevel.unlockKey != null)
		{
			currentLevel.unlockKey.UpdateAnimation(gameTime);
		}
	}
	
	private void loadLevelOperation(Level levelData)
	{
		levelComplete = false;
		InitializeLevelGraphics();
		camera.Initialize(levelData, Global.displayHeight);			
	}
	
	public void loadLevelWait(int levelNum) 
	{				
		// Blocks the calling thread, polling every 100 ms until something else publishes the
		// matching level number. An interrupt is ignored and polling continues.
		while(Global.preloadedLevelNum != levelNum)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {}			
		}	
		
		currentLevel = Global.preloadedLevelData;
		
		// Entities are reset before the graphics and camera are set up for the new level; the
		// tutorial loads skip this reset.
		ResetLevel();
		loadLevelOperation(currentLevel);
	}
	
	public void loadTutorial1()
	{
		currentLevel = GlobalResources.tutorial1Data;
		loadLevelOperation(currentLevel);
	}
	
	public void loadTutorial2()
	{
		currentLevel = GlobalResources.tutorial2Data;
		loadLevelOperation(currentLevel);
	}
}
