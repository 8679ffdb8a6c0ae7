/*
 * Turns a pixel rectangle on a texture into UV coordinates that run from 0 to 1.
 */
package jp.dravotro.framework.gl;

/**
 * テクスチャ上の矩形 (ピクセル座標から UV を求める)
 */
public class TextureRegion {
	public final Texture texture;
	public final float u1, v1, u2, v2;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.texture = texture;
		// Example: a 64x64 region at (32, 0) on a 256x128 texture gives u1 0.125, v1 0, u2 0.375
		// and v2 0.5.
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = u1 + width / texture.width;
		v2 = v1 + height / texture.height;
	}
}
