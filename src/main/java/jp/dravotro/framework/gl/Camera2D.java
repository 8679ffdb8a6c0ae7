/*
 * Sets up a fixed-size orthographic canvas with the origin at the bottom left and y pointing up,
 * whatever the view's pixel size. It also maps view touches, whose y points down, into the same
 * canvas units.
 */
package jp.dravotro.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.geom.Vector2;
import jp.dravotro.gl.GLActivity;

/**
 * 左下原点・y上向きのキャンバス
 */
public class Camera2D {
	final GLActivity activity;
	final float frustumWidth, frustumHeight;

	public Camera2D(GLActivity activity, float frustumWidth, float frustumHeight) {
		this.activity = activity;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
	}

	public void setViewportAndMatrices() {
		GL10 gl = activity.getGL();
		gl.glViewport(0, 0, activity.overlayView.getWidth(), activity.overlayView.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps frustumWidth x frustumHeight canvas units onto the whole viewport.
		gl.glOrthof(0, frustumWidth, 0, frustumHeight, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * ビューのピクセル座標をキャンバス座標に変換する (y は反転)
	 */
	public Vector2 touchToWorld(float x, float y) {
		// Example: a touch at the top edge (y = 0) gives frustumHeight, and one at the bottom edge
		// gives 0. A touch halfway across gives half of frustumWidth.
		return new Vector2(x / activity.overlayView.getWidth() * frustumWidth,
				(1 - y / activity.overlayView.getHeight()) * frustumHeight);
	}
}
