/*
 * Tests whether a point lies inside an axis-aligned rectangle, counting points on the edges as
 * inside.
 */
package jp.dravotro.geom;

public class Collision {
	public static boolean contains(Rect2 rect2, Vector2 point2) {
		return rect2.origin.x <= point2.x && rect2.origin.x + rect2.width >= point2.x
				&& rect2.origin.y <= point2.y && rect2.origin.y + rect2.height >= point2.y;
	}
}
