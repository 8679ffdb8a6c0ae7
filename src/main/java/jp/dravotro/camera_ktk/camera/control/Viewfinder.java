/*
 * The rectangle's corner is at offsetX + 48, offsetY + 48, and its 1077 px width ends it at
 * offsetX + 1125, where the key column begins.
 */
package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.geom.Rect2;

/**
 * ファインダー用矩形
 *
 */
public class Viewfinder extends Control {

	@Override
	public void layoutBounds() {
		width = 1077; height = 808;
		x = PreviewLayout.offsetX + 48 + width / 2;
		y = PreviewLayout.offsetY + 48 + height / 2;
		bounds = new Rect2(x - width / 2, y - height / 2, width, height);
	}
	
}
