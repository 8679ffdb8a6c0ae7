/*
 * Holds interleaved vertex data for GL10 in a direct, native-order buffer, with an optional 16-bit
 * index buffer. Each vertex has 2 position floats, then 4 color floats if enabled, then 2 texture
 * floats if enabled. Callers fill the data with putVertices and putIndices, call bindPointers,
 * draw, then unbindPointers. Every call gets its GL10 from host.
 */
package jp.dravotro.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 多要素の頂点バッファクラス
 */
public class VertexBuffer {
	final GLHost host;
	final boolean hasColor;
	final boolean hasTexture;
	final int stride;
	final FloatBuffer vertices;
	final ShortBuffer indices;

	public VertexBuffer(GLHost host, int maxVertices, int maxIndices, boolean color, boolean texture) {
		this.host = host;
		hasColor = color;
		hasTexture = texture;
		// For example, color and texture together give 8 floats, so 32 bytes; position only gives
		// 2 floats, so 8 bytes.
		stride = ((hasColor ? 4 : 0) + 2 + (hasTexture ? 2 : 0)) * 4; // FloatのバイトサイズをかけているのでFloat単位の個数のみ書いてある
		ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertices * stride);
		buffer.order (ByteOrder.nativeOrder ());
		vertices = buffer.asFloatBuffer();
		if(maxIndices > 0) {
			// Each index is a 16-bit short, which is 2 bytes.
			ByteBuffer indicesBuffer = ByteBuffer.allocateDirect(maxIndices*16/8);
			indicesBuffer.order (ByteOrder.nativeOrder ());
			indices = indicesBuffer.asShortBuffer();
		} else {
			indices = null;
		}
	}

	public void bindPointers() {
		final GL10 gl = host.getGL();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertices);
		if(hasColor) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			// Color data starts after the 2 position floats; the texture coordinates start after
			// the color floats when color is present, otherwise right after the position floats.
			vertices.position(2);
			gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
		}
		if(hasTexture) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			vertices.position(hasColor ? 6 : 2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
		}
	}

	public void draw(int primitiveType, int offset, int numVertices) {
		final GL10 gl = host.getGL();
		// With indices, offset and numVertices count entries in the index buffer; without indices,
		// they count vertices.
		if(indices != null) {
			indices.position(offset);
			gl.glDrawElements(primitiveType, numVertices, GL10.GL_UNSIGNED_SHORT, indices);
		} else {
			gl.glDrawArrays(primitiveType, offset, numVertices);
		}
	}

	public void putVertices(float[] vertices, int offset, int length) {
		// Clearing before the put and flipping after it leave the buffer's limit at exactly length
		// floats.
		this.vertices.clear();
		this.vertices.put(vertices, offset, length);
		this.vertices.flip();
	}

	public void putIndices(short[] indices, int offset, int length) {
		// Needs a buffer built with maxIndices > 0; otherwise indices is null.
		this.indices.clear();
		this.indices.put(indices, offset, length);
		this.indices.flip();
	}

	public void unbindPointers() {
		final GL10 gl = host.getGL();
		if(hasTexture)
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if(hasColor)
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
