/*
 * Touch listener that does nothing: returning false leaves every event unconsumed, so the view's
 * own touch handling still runs.
 */
package jp.dravotro.camera_ktk.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントを消費しないタッチリスナ
 *
 */
class EmptyTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	EmptyTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
