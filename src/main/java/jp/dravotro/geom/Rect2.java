/*
 * Axis-aligned rectangle made of a fixed origin vector, whose coordinates stay mutable, and a
 * mutable width and height.
 */
package jp.dravotro.geom;

/**
 * 起点と幅を持つ2次元の矩形クラス
 */
public class Rect2 {
	public final Vector2 origin;
	public float width, height;

	public Rect2(float ox, float oy, float w, float h) {
		origin = new Vector2(ox, oy);
		width = w;
		height = h;
	}
}
