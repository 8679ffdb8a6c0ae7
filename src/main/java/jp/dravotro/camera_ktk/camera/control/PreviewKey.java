/*
 * A 134 px key drawn with photoRegion, centered at offsetX + 1192, offsetY + 968. Here width −
 * width / 2 is 67, which puts it in the 1125 column.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

public class PreviewKey extends Control {
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + width - width/2;
		y = PreviewLayout.offsetY + 1080 - 112;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.photoRegion;
	}
}
