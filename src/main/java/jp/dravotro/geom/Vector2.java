/*
 * Mutable 2D float vector whose set, copy, subtract and add methods change it in place and return
 * it for chaining, plus degree-radian constants.
 */
package jp.dravotro.geom;

/**
 * 二次元ベクトルのクラス
 */
public class Vector2 {
	public static float DEG_TO_RAD = 0.017453294f;
	public static float RAD_TO_DEG = 57.295776f;

	public float x, y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2() {
	}

	/**
	 * Maps the atan2 result, which lies in (-180, 180], into [0, 360). For example, (0, -1) gives
	 * -90, which becomes 270.
	 */
	public float angle() {
		final float a = RAD_TO_DEG * (float)Math.atan2(y, x);
		return (a < 0 ? a + 360 : a);
	}

	/**
	 * 二次元ベクトルの値を格納する
	 */
	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 copy(Vector2 origin) {
		x = origin.x;
		y = origin.y;
		return this;
	}

	/**
	 * Mutates and returns this for chaining, as do set, copy and add.
	 */
	public Vector2 subtract(float x, float y) {
		this.x -= x;
		this.y -= y;
		return this;
	}

	public Vector2 add(Vector2 other) {
		x += other.x;
		y += other.y;
		return this;
	}

}
