package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

/**
 * 192 square at center 1526, 452, sharing ScrollDial's center column.
 */
public class ThumbnailControl extends Control {
	@Override
	protected void layoutBounds() {
		width = 192; height = 192;
		centerX = Config.PIXEL_WIDTH + 1125 + 401;
		centerY = Config.PIXEL_HEIGHT + 48 + 404;
		bounds = new Rect2(centerX - width/2, centerY - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.mainSpriteI;
	}
}
