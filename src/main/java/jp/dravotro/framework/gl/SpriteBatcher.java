/*
 * Gathers textured quads that share one texture into a float array and draws them as indexed
 * triangles in one call. The index pattern is written once in the constructor. beginBatch binds
 * the texture and resets the counters, each draw call adds four x, y, u, v vertices, and endBatch
 * uploads and draws. When the batch is full, a draw flushes it first.
 */
package jp.dravotro.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.geom.Vector2;
import jp.dravotro.gl.GLActivity;
import jp.dravotro.gl.VertexBuffer;

/**
 * 同じテクスチャのスプライトをまとめて描画するクラス
 */
public class SpriteBatcher {
	final float[] verticesBuffer;
	final VertexBuffer vertices;
	final int maxSprites;
	int bufferIndex;
	int numSprites;

	public SpriteBatcher(GLActivity activity, int maxSprites) {
		this.maxSprites = maxSprites;
		// 1頂点 = x, y, u, v
		verticesBuffer = new float[maxSprites * 4 * 4];
		vertices = new VertexBuffer(activity, maxSprites * 4, maxSprites * 6, false, true);
		short[] indices = new short[maxSprites * 6];
		// Each quad becomes two triangles, 0-1-2 and 2-3-0, so sprite n uses vertices 4n to 4n+3.
		for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
			indices[i] = (short) j;
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) j;
		}
		vertices.putIndices(indices, 0, indices.length);
	}

	public void beginBatch(Texture texture) {
		texture.bind();
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		// bufferIndex counts floats written, not vertices.
		vertices.putVertices(verticesBuffer, 0, bufferIndex);
		vertices.bindPointers();
		vertices.draw(GL10.GL_TRIANGLES, 0, numSprites * 6);
		vertices.unbindPointers();
		numSprites = 0;
		bufferIndex = 0;
	}

	public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
		drawRotatedSprite(x, y, width, height, 0, region);
	}

	/**
	 * (x, y) を中心に angle 度だけ反時計回りに回転して描く。region が null なら描かない。
	 */
	public void drawRotatedSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
		if (region == null)
			return;
		// A full batch is drawn first and the buffer reused; the texture stays bound.
		if (numSprites == maxSprites)
			endBatch();
		float rad = angle * Vector2.DEG_TO_RAD;
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float hw = width / 2;
		float hh = height / 2;
		// 左下、右下、右上、左上 (上端が v1)
		putVertex(x, y, -hw, -hh, cos, sin, region.u1, region.v2);
		putVertex(x, y, hw, -hh, cos, sin, region.u2, region.v2);
		putVertex(x, y, hw, hh, cos, sin, region.u2, region.v1);
		putVertex(x, y, -hw, hh, cos, sin, region.u1, region.v1);
		numSprites++;
	}

	private void putVertex(float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
		// Rotates the corner offset about (x, y). Example at 90 degrees, where cos is 0 and sin is
		// 1: the corner (hw, -hh) lands at (x + hh, y + hw).
		verticesBuffer[bufferIndex++] = x + dx * cos - dy * sin;
		verticesBuffer[bufferIndex++] = y + dx * sin + dy * cos;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
