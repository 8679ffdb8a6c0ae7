/*
 * Maps between canvas points and the camera's area coordinates across the 1077x808 preview box,
 * flipping y. For example, the box centre at offsetX + 48 + 538.5 gives 0, and the box's left edge
 * gives -1000.
 */
package jp.dravotro.camera_ktk.camera.capture;

import jp.dravotro.camera_ktk.camera.PreviewLayout;

/**
 * キャンバス座標(y 上向き)とカメラのエリア座標(-1000..1000, y 下向き)の変換。
 * プレビュー枠は 1077x808 で、左下が (offsetX + 48, offsetY + 48)。
 */
public class CoordinateConverter {
	public static int toNormalizedX(float x) {
		return (int)((x - PreviewLayout.offsetX - 48) * 2000 / 1077 - 1000);
	}

	public static int toNormalizedY(float y) {
		return (int)(1000 - (y - PreviewLayout.offsetY - 48) * 2000 / 808);
	}

	public static float toPixelX(float cameraX) {
		return PreviewLayout.offsetX + 48 + (cameraX + 1000) * 1077 / 2000;
	}

	public static float toPixelY(float cameraY) {
		return PreviewLayout.offsetY + 48 + (1000 - cameraY) * 808 / 2000;
	}
}
