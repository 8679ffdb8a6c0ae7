package jp.dravotro.camera_ktk.camera.control;

import jp.dravotro.camera_ktk.camera.PreviewLayout;
import jp.dravotro.geom.Rect2;

public class ScrollDial extends Control {
	public float position;
	private static float scrollScale;
	public static void setScrollScale(float stepValue) {
		scrollScale = 67.5f * stepValue - 0.5f;
	}
	@Override
	protected void layoutBounds() {
		width = 280;
		height = 280;
		x = PreviewLayout.offsetX + 1125 + 401;
		y = PreviewLayout.offsetY + 1080 - 48;
		int padding = 48;
		bounds = new Rect2(x - width/2 - padding, y - height/2 - padding, width + padding * 2, height + padding * 2);
	}
	/**
	 * On false, position is unchanged. With stepValue 1, each step moves 67.5 but is tested as
	 * 67, so two steps reach exactly ±135.
	 */
	public boolean turn(int value) {
		if(Math.abs(position + scrollScale * value) > 135.0f) {
			// 選択不可能位置
			return false;
		}
		position += (scrollScale + 0.5f) * value;
		return true;
	}

	/**
	 * Shows the given compensation, one step of scrollScale + 0.5f per unit.
	 */
	public void setValue(int value) {
		position = (scrollScale + 0.5f) * value;
	}
}
