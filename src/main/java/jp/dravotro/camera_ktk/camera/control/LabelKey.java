/*
 * A 134 px key showing driveSingle, with its left edge on the 1125 column and its center at
 * offsetX + 1192, level with SlotThree.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.camera_ktk.camera.GameTextures;
import jp.dravotro.geom.Rect2;

/**
 * Row 3 of the 1125 column: 856 − 3 × 134 − 67 gives center offsetY + 387.
 */
public class LabelKey extends Control {
	public String label = "";
	@Override
	protected void layoutBounds() {
		width = 134; height = 134;
		x = PreviewLayout.offsetX + 1125 + width / 2;
		// Row index 3 times 134 gives three rows from 856; the + 0 adds no gap between rows.
		y = PreviewLayout.offsetY + 856 - (height + 0) * 3 - height / 2;
		bounds = new Rect2(x - width/2, y - height/2, width, height);
	}
	@Override
	protected void loadImage() {
		image = GameTextures.driveSingle;
	}
}
