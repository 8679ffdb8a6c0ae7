package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

/**
 * Left edge sits 1348 past PIXEL_WIDTH; 134 / 2 = 67 gives center 1415, PlayKey's column.
 */
public class LcdKey extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		centerX = Config.PIXEL_WIDTH + 1125 + 223 + width / 2;
		centerY = Config.PIXEL_HEIGHT + 856 - 182 + height / 2;
		bounds = new Rect2(centerX - width/2, centerY - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.mainSpriteL;
	}
}
