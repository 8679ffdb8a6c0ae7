package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.geom.Rect2;

/**
 * Slot column center 1010. Row 1 center 856 − 134 − 67 = 655.
 */
public class SlotOne extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		centerX = Config.PIXEL_WIDTH + 1125 - 182 + width / 2;
		centerY = Config.PIXEL_HEIGHT + 856 - height * 1 - height / 2;
		bounds = new Rect2(centerX - width/2, centerY - height/2, width, height);
	}
}
