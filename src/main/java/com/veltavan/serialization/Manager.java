package com.veltavan.serialization;

import android.content.Context;
import android.graphics.Path;

import com.veltavan.Global;
import com.veltavan.GlobalResources;
import com.veltavan.R;
import com.veltavan.Utils;
import com.veltavan.engine.Ball;
import com.veltavan.engine.Body;
import com.veltavan.engine.BodyFrame;
import com.veltavan.engine.Key;
import com.veltavan.engine.Level;
import com.veltavan.engine.Nail;
import com.veltavan.engine.PointF;
import com.veltavan.engine.RectangleF;
import com.veltavan.engine.ShadowPath;
import com.veltavan.engine.Star;
import com.veltavan.physics.Geometry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a level file. All numbers are big-endian (DataInputStream), coordinates are floats in the
 * base layout, colours ARGB ints, points a count followed by x,y pairs:
 * <pre>
 * backgroundColor, backgroundColorBottom, topY, backgroundImage (byte, N of background_top_N,
 *   0 for none), backgroundImageTopY, backgroundBottomArea (points, none when empty)
 * balls: count, each x, y, radius, color, shadowColor
 * stars: count, each x, y (centre)
 * bodies: count, each fillColor, locked (boolean), frameCount, pointCount, then each frame:
 *   pointCount x,y pairs (frame 0 collapsed, the last expanded), shadow count, each shadow
 *   color and points
 * nails: count, each tip x, y, angle (degrees, tip to base; 90: tip up)
 * key: present (boolean), then x, y of its top left corner
 * </pre>
 */
public class Manager 
{
	/**
	 * Index N-1 holds background_top_N, so valid image bytes are 1 to 12.
	 */
	private static final int[] backgroundTopIds = {
		R.drawable.background_top_1, R.drawable.background_top_2, R.drawable.background_top_3,
		R.drawable.background_top_4, R.drawable.background_top_5, R.drawable.background_top_6,
		R.drawable.background_top_7, R.drawable.background_top_8, R.drawable.background_top_9,
		R.drawable.background_top_10, R.drawable.background_top_11, R.drawable.background_top_12
	};
	
	private DataInputStream in;
	/**
	 * Added after scaling to every x and y read. Both are zero for game levels.
	 */
	private float offsetX, offsetY;
	
	/**
	 * The menu level fills the screen behind the menu, so it is centred across the display and
	 * stands on its bottom edge; game levels start at the top left corner.
	 */
	public Level Deserialize(InputStream is, Context context, boolean isMenu, boolean compressedData) throws IOException
	{
		in = new DataInputStream(new BufferedInputStream(compressedData ? new GZIPInputStream(is) : is));
		offsetX = 0;
		offsetY = 0;
		if (isMenu)
		{
			// Half the spare width: a display 100 pixels wider than the scaled base gives an
			// offsetX of 50.
			offsetX = (Global.displayWidth - Utils.TransformUnit(Global.BASE_WIDTH))/2;
			// Aligns the bottom of the base layout with the display's bottom. The value is
			// negative when the display is shorter.
			offsetY = Global.displayHeight - Utils.TransformUnit(Global.BASE_HEIGHT);
		}
		
		try
		{
			Level level = new Level();
			level.backgroundColorRGB = in.readInt();
			level.backgroundColorBottomRGB = in.readInt();
			// topY goes through ReadY, so the menu offset shifts it too.
			level.topY = Math.round(ReadY());
			// readByte is signed, so 0 or any value above 127 reads as no image.
			int backgroundImage = in.readByte();
			// Read before the image is loaded, because it comes next in the file.
			level.backgroundImageTopY = Math.round(ReadY());
			if (backgroundImage > 0)
			{
				level.backImageTop = GlobalResources.loadSprite(context.getResources(), backgroundTopIds[backgroundImage-1], 1);
			}
			PointF[] bottomArea = ReadPoints();
			// An empty list leaves backgroundBottomArea null, since PolygonPath needs at least one
			// point.
			if (bottomArea.length > 0)
			{
				level.backgroundBottomArea = PolygonPath(bottomArea);
			}
			
			level.balls = new Ball[in.readInt()];
			for (int i = 0; i < level.balls.length; i++)
			{
				Ball ball = new Ball();
				// Positions are offset and rounded to whole pixels. The radius, being a length, is
				// only scaled.
				ball.startingX = Math.round(ReadX());
				ball.startingY = Math.round(ReadY());
				ball.startingRadius = Utils.TransformUnit(in.readFloat());
				ball.colorRGB = in.readInt();
				ball.colorShadowRGB = in.readInt();
				// Runs after every field is set.
				ball.Initialize();
				level.balls[i] = ball;
			}
			
			level.stars = new Star[in.readInt()];
			for (int i = 0; i < level.stars.length; i++)
			{
				Star star = new Star();
				star.x = Math.round(ReadX());
				star.y = Math.round(ReadY());
				star.Initialize();
				level.stars[i] = star;
			}
			
			level.bodies = new Body[in.readInt()];
			for (int i = 0; i < level.bodies.length; i++)
			{
				level.bodies[i] = ReadBody();
			}
			
			int nailCount = in.readInt();
			// Zero nails leaves level.nails null, which CollisionResolve checks.
			if (nailCount > 0)
			{
				level.nails = new Nail[nailCount];
				for (int i = 0; i < nailCount; i++)
				{
					// Each nail keeps one contact flag per ball, so the balls must be read first.
					level.nails[i] = ReadNail(level.balls.length);
				}
			}
			
			if (in.readBoolean())
			{
				int x = Math.round(ReadX());
				level.unlockKey = new Key(x, Math.round(ReadY()));
			}
			return level;
		}
		finally
		{
			// Closing the wrapper also closes the caller's stream, even when reading throws.
			in.close();
		}
	}
	
	private Body ReadBody() throws IOException
	{
		Body body = new Body();
		body.fillColorRGB = in.readInt();
		body.isLocked = in.readBoolean();
		body.frameCount = in.readInt();
		// One count serves every frame, which lets Collision match point i across frames.
		int pointCount = in.readInt();
		body.frames = new BodyFrame[body.frameCount];
		for (int f = 0; f < body.frameCount; f++)
		{
			BodyFrame frame = new BodyFrame();
			frame.points = new PointF[pointCount];
			for (int p = 0; p < pointCount; p++)
			{
				frame.points[p] = ReadPoint();
			}
			// Drawn as a curve. Collisions use the straight polygon through the same points.
			frame.contourPath = CurvePath(frame.points);
			frame.boundingBox = BoundingBox(frame.points);
			
			frame.shadowPath = new ShadowPath[in.readInt()];
			for (int s = 0; s < frame.shadowPath.length; s++)
			{
				ShadowPath shadow = new ShadowPath();
				shadow.shadowColorRGB = in.readInt();
				shadow.path = PolygonPath(ReadPoints());
				frame.shadowPath[s] = shadow;
			}
			body.frames[f] = frame;
		}
		// Starts alive at frame 0, the collapsed shape.
		body.reset();
		return body;
	}
	
	private Nail ReadNail(int ballCount) throws IOException
	{
		Nail nail = new Nail();
		nail.tip = ReadPoint();
		nail.angle = in.readFloat();
		nail.ballContact = new boolean[ballCount];
		
		// The image's tip is at its top centre: its centre lies half its height from the tip
		// towards the base.
		int width = GlobalResources.nailBmp.getWidth();
		int height = GlobalResources.nailBmp.getHeight();
		PointF zero = new PointF();
		// At angle 90 (tip up) the rotation is 0, so the centre lies height/2 straight below the
		// tip.
		Geometry.rotatePoint(zero, new PointF(0, height/2f), nail.angle-90, nail.imageCenter);
		nail.imageCenter.x += nail.tip.x;
		nail.imageCenter.y += nail.tip.y;
		// The top left corner for drawing the image before rotation.
		nail.imagex = nail.imageCenter.x - width/2f;
		nail.imagey = nail.imageCenter.y - height/2f;
		return nail;
	}
	
	private float ReadX() throws IOException
	{
		return offsetX + Utils.TransformUnit(in.readFloat());
	}
	
	private float ReadY() throws IOException
	{
		return offsetY + Utils.TransformUnit(in.readFloat());
	}
	
	private PointF ReadPoint() throws IOException
	{
		float x = ReadX();
		return new PointF(x, ReadY());
	}
	
	private PointF[] ReadPoints() throws IOException
	{
		// A count of 0 gives an empty array, and a negative count throws.
		PointF[] points = new PointF[in.readInt()];
		for (int i = 0; i < points.length; i++)
		{
			points[i] = ReadPoint();
		}
		return points;
	}
	
	/**
	 * Straight sides, closed back to the first point. An empty array throws.
	 */
	private static Path PolygonPath(PointF[] points)
	{
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		for (int i = 1; i < points.length; i++)
		{
			path.lineTo(points[i].x, points[i].y);
		}
		path.close();
		return path;
	}
	
	/** A smooth closed curve through the midpoints of the outline's sides, bent at its points. */
	private static Path CurvePath(PointF[] points)
	{
		// Starts and ends at the midpoint of the closing side, so the curve has no corner there. A
		// square gives a rounded shape through its four side midpoints.
		int n = points.length;
		Path path = new Path();
		PointF last = points[n-1];
		path.moveTo((last.x + points[0].x)/2, (last.y + points[0].y)/2);
		for (int i = 0; i < n; i++)
		{
			PointF p = points[i];
			PointF next = points[(i+1) % n];
			path.quadTo(p.x, p.y, (p.x + next.x)/2, (p.y + next.y)/2);
		}
		path.close();
		return path;
	}
	
	private static RectangleF BoundingBox(PointF[] points)
	{
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		// Uses -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float. An empty
		// array gives an inverted box.
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (PointF p : points)
		{
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		return new RectangleF(minX, minY, maxX - minX, maxY - minY);
	}
}
