package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.Config;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.geom.Rect2;
import jp.dravotro.framework.gl.Sprite;

public class DriveControl extends Control {

	public static Sprite altImage;
	
	@Override
	public void layoutBounds() {
		width = 1073; height = 128;
		// Center 584 minus 1073 / 2 = 536 puts the left edge at PIXEL_WIDTH + 48, level with
		// Viewfinder.
		centerX = Config.PIXEL_WIDTH + 48 + 537 - 1;
		centerY = Config.PIXEL_HEIGHT + 1080 - 112;
		bounds = new Rect2(centerX - width / 2, centerY - height / 2, width, height);
	}
	@Override
	protected void loadImage() {
		// Only values 0 and 1 are handled. Any other leaves image null and the shared static
		// altImage unchanged.
		switch(AppSettings.getLcd()) {
		case 0:
			image = GameTextures.spriteT;
			altImage = GameTextures.spriteU;
			break;
		case 1:
			image = GameTextures.spriteV;
			altImage = GameTextures.spriteW;
			break;
		}
	}
	/**
	 * Toggles 0 and 1; any other value changes nothing.
	 */
	public void cycleMode() {
		switch(AppSettings.getLcd()) {
		case 0:
			AppSettings.setLcd(1);
			image = GameTextures.spriteV;
			altImage = GameTextures.spriteW;
			break;
		case 1:
			AppSettings.setLcd(0);
			image = GameTextures.spriteT;
			altImage = GameTextures.spriteU;
			break;
		}
	}
	
}
