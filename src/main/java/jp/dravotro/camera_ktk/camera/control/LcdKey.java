/*
 * A 134 px key drawn with aeLockRegion, centered at offsetY + 741. Its top edge, at offsetY + 674,
 * is 182 short of the 856 base of the 1125 column's rows.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

/**
 * Left edge sits 1348 past offsetX; 134 / 2 = 67 gives center 1415, PlayKey's column.
 */
public class LcdKey extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + 223 + width / 2;
		y = PreviewLayout.offsetY + 856 - 182 + height / 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.aeLockRegion;
	}
}
