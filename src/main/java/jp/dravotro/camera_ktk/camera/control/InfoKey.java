/*
 * A 134 px key showing wbAuto, centered at offsetX + 1192, offsetY + 791, which is 856 − 67 + 2.
 * It is row 0 of the 1125 column, level with SlotZero apart from those 2 px.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

public class InfoKey extends Control {
	public String label = "";
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + width / 2;
		y = PreviewLayout.offsetY + 856 - height * 0 - height / 2 + 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.wbAuto;
	}
}
