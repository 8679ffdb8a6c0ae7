/*
 * A 192 px square drawn with shutterRegion, centered at offsetX + 1526, offsetY + 452. It shares
 * its center x with ScrollDial's 280 px face.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

public class ThumbnailControl extends Control {
	@Override
	protected void layoutBounds() {
		width = 192; height = 192;
		x = PreviewLayout.offsetX + 1125 + 401;
		y = PreviewLayout.offsetY + 48 + 404;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.shutterRegion;
	}
}
