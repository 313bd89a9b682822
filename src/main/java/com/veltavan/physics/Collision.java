/*
 * Resolves one tick of contacts for a level. Each live, non-exploding ball is pushed off the
 * current frame of each live body, then tested against each nail tip and against the key. After
 * that, every pair of balls is resolved. For body contacts, FindClosestPoint leaves the nearest
 * outline point in the closest fields, and ResolveBody reads them straight after, so those fields
 * only carry data within one call. A bounce replaces only the speed along the contact normal,
 * scaled by RESTITUTION, and plays a hit sound chosen by the approach speed.
 */
package com.veltavan.physics;

import com.veltavan.Global;
import com.veltavan.SFXManager;
import com.veltavan.Utils;
import com.veltavan.engine.Ball;
import com.veltavan.engine.Body;
import com.veltavan.engine.BodyFrame;
import com.veltavan.engine.Key;
import com.veltavan.engine.Level;
import com.veltavan.engine.Nail;
import com.veltavan.engine.PointF;

/**
 * Bounces the balls off the bodies, the nails and each other, and lets them open the lock. With
 * penetration correction a ball found inside something is also moved back out to its surface.
 */
public class Collision 
{
	/**
	 * Share of the approach speed kept after a bounce: a ball meeting a still surface at 10 leaves
	 * at 8.
	 */
	private static final float RESTITUTION = 0.8f;
	
	/**
	 * When set, a contact also moves the ball (or both balls) until they just touch; otherwise
	 * only speeds change.
	 */
	private final boolean penetrationCorrection;
	
	// Closest point of the last outline searched: segment index and position along it.
	private int closestSegment;
	private float closestT, closestX, closestY;
	
	public Collision(boolean penetrationCorrection)
	{
		this.penetrationCorrection = penetrationCorrection;
	}
	
	public void CollisionResolve(Level level)
	{
		Ball[] balls = level.balls;
		
		for (int i = 0; i < balls.length; i++)
		{
			Ball ball = balls[i];
			if (!ball.isAlive || ball.isExploding) continue;
			
			for (Body body : level.bodies)
			{
				if (body.isAlive) ResolveBody(ball, body);
			}
			
			if (level.nails != null)
			{
				for (Nail nail : level.nails)
				{
					ResolveNail(ball, i, nail);
					// Once a nail sets the ball exploding, the remaining nails are skipped, so
					// their ballContact flags for this ball keep their old values.
					if (ball.isExploding) break;
				}
			}
			
			Key key = level.unlockKey;
			// The key must be alive and not already exploding; a ball reaching its rectangle blows
			// up the key and every live locked body.
			if (key != null && key.isAlive && !key.isExploding && ball.IsInBodyBoundingBox(key.boundingRect))
			{
				key.explode();
				for (Body body : level.bodies)
				{
					if (body.isLocked && body.isAlive) body.explode();
				}
			}
		}
		
		// Each pair is visited once (i < j); ResolveBalls itself skips dead or exploding balls.
		for (int i = 0; i < balls.length; i++)
		{
			for (int j = i+1; j < balls.length; j++)
			{
				ResolveBalls(balls[i], balls[j]);
			}
		}
	}
	
	private void ResolveBody(Ball ball, Body body)
	{
		BodyFrame frame = body.frames[body.currentFrameNum];
		// The bounding box test is a cheap reject before the search over every segment of the
		// shown frame.
		if (!ball.IsInBodyBoundingBox(frame.boundingBox)) return;
		
		PointF[] points = frame.points;
		FindClosestPoint(points, ball.x, ball.y);
		
		boolean inside = IsInsidePolygon(points, ball.x, ball.y);
		float dx = ball.x - closestX;
		float dy = ball.y - closestY;
		float dist = (float)Math.sqrt(dx*dx + dy*dy);
		// Contact happens when the centre is inside the outline, or outside but nearer than the
		// radius. Example: with radius 10, a centre 6 outside touches and one 12 outside does not.
		if (!inside && dist >= ball.radius) return;
		
		float nx, ny;
		// nx, ny is the unit vector from the closest point to the centre; for a centre inside it
		// points inward and is flipped below to face out.
		if (dist > 0.0001f)
		{
			nx = dx/dist;
			ny = dy/dist;
		}
		else
		{
			// The centre is on the outline: take the segment's outward normal.
			PointF a = points[closestSegment];
			PointF b = points[(closestSegment+1) % points.length];
			float ex = b.x - a.x, ey = b.y - a.y;
			float len = (float)Math.sqrt(ex*ex + ey*ey);
			nx = ey/len;
			ny = -ex/len;
			// Probe one pixel along the candidate normal: if that lands inside, the normal faced
			// in and is reversed. inside is then cleared because this normal already faces out.
			if (IsInsidePolygon(points, closestX + nx, closestY + ny))
			{
				nx = -nx;
				ny = -ny;
			}
			inside = false;
		}
		if (inside)
		{
			nx = -nx;
			ny = -ny;
		}
		
		// How fast the outline moved out under the ball this tick: the same spot of the
		// frame before went to the closest point.
		float surfaceSpeed = 0;
		// Frames share point order, so the same segment at the same closestT in the previous frame
		// is the matching spot. Example: that spot moved from y 100 to y 96 with normal (0, -1),
		// giving a surfaceSpeed of 4.
		if (body.previousFrameNum != body.currentFrameNum)
		{
			PointF[] previous = body.frames[body.previousFrameNum].points;
			PointF a = previous[closestSegment];
			PointF b = previous[(closestSegment+1) % previous.length];
			float px = a.x + (b.x - a.x)*closestT;
			float py = a.y + (b.y - a.y)*closestT;
			surfaceSpeed = (closestX - px)*nx + (closestY - py)*ny;
		}
		
		if (penetrationCorrection)
		{
			// Places the centre exactly one radius out from the closest point along the normal.
			ball.x = closestX + nx*ball.radius;
			ball.y = closestY + ny*ball.radius;
		}
		
		float normalSpeed = ball.speedX*nx + ball.speedY*ny;
		float approach = surfaceSpeed - normalSpeed;
		// No bounce when ball and surface separate. Example: a normal speed of -2 against a
		// surfaceSpeed of 4 gives approach 6 and a new normal speed of 4 + 0.8*6 = 8.8.
		if (approach > 0)
		{
			float newNormalSpeed = surfaceSpeed + RESTITUTION*approach;
			// Only the normal part of the speed is replaced; the part along the surface is kept.
			ball.SetNewSpeed(ball.speedX + (newNormalSpeed - normalSpeed)*nx, ball.speedY + (newNormalSpeed - normalSpeed)*ny);
			ball.UpdateCollisionCompress((float)Math.atan2(ny, nx));
			PlayHitSound(approach);
		}
	}
	
	private void ResolveNail(Ball ball, int ballIndex, Nail nail)
	{
		// The flag clears once the tip is outside the ball, so leaving and re-entering counts as a
		// new hit, while a tip that stays inside does nothing on later ticks.
		if (!ball.IsPointInside(nail.tip))
		{
			nail.ballContact[ballIndex] = false;
			return;
		}
		if (nail.ballContact[ballIndex]) return;
		nail.ballContact[ballIndex] = true;
		
		Global.sfxManager.playSound(SFXManager.SOUND_NAIL);
		ball.DeformOnSpikeContact();
		// A ball that is exploding after the deform call gets no bounce.
		if (ball.isExploding) return;
		
		// The punctured ball bounces off the tip.
		float dx = ball.x - nail.tip.x;
		float dy = ball.y - nail.tip.y;
		float dist = (float)Math.sqrt(dx*dx + dy*dy);
		// A centre exactly on the tip gives no direction, so there is no bounce.
		if (dist < 0.0001f) return;
		float nx = dx/dist, ny = dy/dist;
		
		if (penetrationCorrection && dist < ball.radius)
		{
			ball.x = nail.tip.x + nx*ball.radius;
			ball.y = nail.tip.y + ny*ball.radius;
		}
		
		float normalSpeed = ball.speedX*nx + ball.speedY*ny;
		// Bounce only when moving towards the tip: a normal speed of -5 becomes +4, since 1.8
		// times it is removed.
		if (normalSpeed < 0)
		{
			ball.SetNewSpeed(ball.speedX - (1+RESTITUTION)*normalSpeed*nx, ball.speedY - (1+RESTITUTION)*normalSpeed*ny);
			ball.UpdateCollisionCompress((float)Math.atan2(ny, nx));
		}
	}
	
	private void ResolveBalls(Ball a, Ball b)
	{
		if (!a.isAlive || a.isExploding || !b.isAlive || b.isExploding) return;
		// Circles that exactly touch count, since the test uses <=.
		if (!Geometry.testCircleCircleIntersections(a.x, a.y, a.radius, b.x, b.y, b.radius)) return;
		
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float dist = (float)Math.sqrt(dx*dx + dy*dy);
		if (dist < 0.0001f) return;
		float nx = dx/dist, ny = dy/dist;
		float totalMass = a.mass + b.mass;
		
		if (penetrationCorrection)
		{
			// The overlap is split by mass, and the lighter ball moves further: with masses 1 and
			// 3 and overlap 4, a moves 3 and b moves 1.
			float overlap = a.radius + b.radius - dist;
			a.x -= nx*overlap*b.mass/totalMass;
			a.y -= ny*overlap*b.mass/totalMass;
			b.x += nx*overlap*a.mass/totalMass;
			b.y += ny*overlap*a.mass/totalMass;
		}
		
		float approach = (a.speedX - b.speedX)*nx + (a.speedY - b.speedY)*ny;
		// approach is the closing speed along n from a to b; positive means they are moving
		// together.
		if (approach > 0)
		{
			// Equal and opposite impulses keep momentum: with masses 1 and 1 and approach 5, the
			// impulse is 4.5, and each normal speed changes by 4.5.
			float impulse = (1+RESTITUTION)*approach/totalMass;
			a.SetNewSpeed(a.speedX - impulse*b.mass*nx, a.speedY - impulse*b.mass*ny);
			b.SetNewSpeed(b.speedX + impulse*a.mass*nx, b.speedY + impulse*a.mass*ny);
			// Each ball gets the angle pointing from the other ball towards it.
			a.UpdateCollisionCompress((float)Math.atan2(-ny, -nx));
			b.UpdateCollisionCompress((float)Math.atan2(ny, nx));
			PlayHitSound(approach);
		}
	}
	
	/** Harder hits play the higher numbered rubber-ball sounds; the touches of a resting ball play none. */
	private void PlayHitSound(float approachSpeed)
	{
		// The approach is divided by TransformUnit(1): below 1 plays nothing and 11 or more is
		// capped at 11. Example: 3.7 gives force 3, which plays SOUND_RUBBERBALL1 + 2.
		int force = (int)(approachSpeed/Utils.TransformUnit(1));
		if (force < 1) return;
		if (force > 11) force = 11;
		Global.sfxManager.playSound(SFXManager.SOUND_RUBBERBALL1 + force - 1);
	}
	
	private void FindClosestPoint(PointF[] points, float x, float y)
	{
		float best = Float.MAX_VALUE;
		int n = points.length;
		// Each side of the closed outline is checked, the last point joining back to the first. t
		// is the projection clamped to the side, and a zero-length side uses its start. On a tie
		// the earlier side wins, because the test is strict.
		for (int i = 0; i < n; i++)
		{
			PointF a = points[i];
			PointF b = points[(i+1) % n];
			float ex = b.x - a.x, ey = b.y - a.y;
			float lenSq = ex*ex + ey*ey;
			float t = lenSq > 0 ? ((x - a.x)*ex + (y - a.y)*ey)/lenSq : 0;
			if (t < 0) t = 0;
			if (t > 1) t = 1;
			float cx = a.x + ex*t, cy = a.y + ey*t;
			float d = (x - cx)*(x - cx) + (y - cy)*(y - cy);
			if (d < best)
			{
				best = d;
				closestSegment = i;
				closestT = t;
				closestX = cx;
				closestY = cy;
			}
		}
	}
	
	private static boolean IsInsidePolygon(PointF[] points, float x, float y)
	{
		boolean inside = false;
		for (int i = 0, j = points.length-1; i < points.length; j = i++)
		{
			PointF a = points[i], b = points[j];
			// Even-odd ray test: crossings to the right of the point toggle inside. The straddle
			// check ensures a.y != b.y, so the division never has a zero denominator.
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x)*(y - a.y)/(b.y - a.y) + a.x)
			{
				inside = !inside;
			}
		}
		return inside;
	}
}
