package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.camera_ktk.preference.AppSettings;
import jp.dravotro.geom.Rect2;
import jp.dravotro.framework.gl.TextureRegion;

public class DriveControl extends Control {

	public static TextureRegion offImage;
	
	@Override
	public void layoutBounds() {
		width = 1073; height = 128;
		// Center 584 minus 1073 / 2 = 536 puts the left edge at offsetX + 48, level with
		// Viewfinder.
		x = PreviewLayout.offsetX + 48 + 537 - 1;
		y = PreviewLayout.offsetY + 1080 - 112;
		bounds = new Rect2(x - width / 2, y - height / 2, width, height);
	}
	@Override
	protected void loadImage() {
		// Only values 0 and 1 are handled. Any other leaves image null and the shared static
		// offImage unchanged.
		switch(AppSettings.getLcd()) {
		case 0:
			image = GameTextures.lcdBarRegion;
			offImage = GameTextures.lcdOffRegion;
			break;
		case 1:
			image = GameTextures.lcdBarAltRegion;
			offImage = GameTextures.lcdOffAltRegion;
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
			image = GameTextures.lcdBarAltRegion;
			offImage = GameTextures.lcdOffAltRegion;
			break;
		case 1:
			AppSettings.setLcd(0);
			image = GameTextures.lcdBarRegion;
			offImage = GameTextures.lcdOffRegion;
			break;
		}
	}
	
}
