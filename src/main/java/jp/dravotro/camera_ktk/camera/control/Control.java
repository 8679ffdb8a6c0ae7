/*
 * Base for the on-screen keys: the constructor fills in size, center, hit rectangle and image
 * through two hooks that each subclass provides.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;
import jp.dravotro.framework.gl.TextureRegion;

public abstract class Control {
	public Rect2 bounds;
	public TextureRegion image;
	public int x;
	public int y;
	public int width;
	public int height;
	
	/**
	 * These hooks run before any subclass field initializer, so a subclass field given a value
	 * here can be overwritten afterwards.
	 */
	public Control() {
		layoutBounds();
		loadImage();
	}
	
	protected abstract void layoutBounds();
	protected void loadImage() {
		image = GameTextures.emptyRegion;
	}

	public void disable() {
		// Only the hit rectangle moves; x, y and the size keep their laid-out values.
		bounds.origin.set(-1000.0f, -1000.0f);
	}
}
