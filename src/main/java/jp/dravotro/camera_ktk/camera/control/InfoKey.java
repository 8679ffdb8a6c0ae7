package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

public class InfoKey extends Control {
	public String label = "";
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		centerX = Config.PIXEL_WIDTH + 1125 + width / 2;
		// Row 0 center 856 − 67 = 789, then shifted 2 further to 791.
		centerY = Config.PIXEL_HEIGHT + 856 - height * 0 - height / 2 + 2;
		bounds = new Rect2(centerX - width/2, centerY - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.secondSpriteS;
	}
}
