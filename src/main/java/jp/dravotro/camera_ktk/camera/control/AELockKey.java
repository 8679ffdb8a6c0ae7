/*
 * A 134 px key drawn with menuRegion, centered at offsetX + 1638, offsetY + 163. It shares the top
 * row with PlayKey and starts 446 past the 1125 column's left edge.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

public class AELockKey extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + 446 + width / 2;
		y = PreviewLayout.offsetY + 48 + 48 + height / 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.menuRegion;
	}
}
