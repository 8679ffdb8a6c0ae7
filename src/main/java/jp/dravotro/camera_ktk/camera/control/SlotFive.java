/*
 * Slot 5, centered at offsetX + 1010, offsetY + 119 (789 − 5 × 134). It has no loadImage override,
 * so it starts with emptyRegion.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.geom.Rect2;

public class SlotFive extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 - 182 + width / 2;
		y = PreviewLayout.offsetY + 856 - height * 5 - height / 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
}
