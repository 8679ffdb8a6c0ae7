/*
 * Key handler that forwards every key event to the base KeyHandler. It then returns true for the
 * back key and for a long-press of the camera key.
 */
package jp.dravotro.gl.ui;

import android.view.KeyEvent;
import android.view.View;

import jp.dravotro.gl.KeyHandler;

/**
 * 戻るキーとカメラキーの長押しを消費するキーハンドラーの実装
 */
public class BackKeyHandler extends KeyHandler {


	/**
	 * このUIイベントが登録されるアクティビティ上のビューを渡す
	 * @param parentView キーイベントが発生するアクティビティ上のViewのインスタンス
	 */
	public BackKeyHandler(final View parentView) {
		super(parentView);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		super.onKey(v, keyCode, event);
		// Returning true here consumes the event, so the view stops handling it.
		return (keyCode == KeyEvent.KEYCODE_CAMERA && event.isLongPress())
				|| keyCode == KeyEvent.KEYCODE_BACK;
	}
}
