package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.geom.Rect2;

/**
 * Slot column center 1010. Row 4 center 856 − 536 − 67 = 253.
 */
public class SlotFour extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		centerX = Config.PIXEL_WIDTH + 1125 - 182 + width / 2;
		centerY = Config.PIXEL_HEIGHT + 856 - height * 4 - height / 2;
		bounds = new Rect2(centerX - width/2, centerY - height/2, width, height);
	}
}
