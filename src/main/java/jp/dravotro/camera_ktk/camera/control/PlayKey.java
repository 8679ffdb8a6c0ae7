/*
 * A 134 px key drawn with displayRegion. It starts 223 past the 1125 column's left edge and shares
 * its top row with AELockKey.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

/**
 * Same column as LcdKey, center 1415. Top edge at offsetY + 96, center at + 163.
 */
public class PlayKey extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + 223 + width / 2;
		y = PreviewLayout.offsetY + 48 + 48 + height / 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.displayRegion;
	}
}
