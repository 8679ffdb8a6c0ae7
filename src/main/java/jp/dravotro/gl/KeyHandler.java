/*
 * Queues each key event from the view, keeping only its action and key code, until getKeyEvents
 * copies and clears the list under the same lock.
 */
package jp.dravotro.gl;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.framework.gl.KeyInput;

/**
 * ビューのキーイベントを溜めておくハンドラー
 */
public class KeyHandler implements View.OnKeyListener {
	final List<KeyInput> buffer = new ArrayList<KeyInput>();

	public KeyHandler(View view) {
		view.setOnKeyListener(this);
		// The view needs focus to receive key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		KeyInput key = new KeyInput();
		key.type = event.getAction();
		key.keyCode = keyCode;
		synchronized (buffer) {
			buffer.add(key);
		}
		// Returning false leaves the key to the view's normal handling as well.
		return false;
	}

	/**
	 * 前回の呼び出し以降のキーイベントを返す(UIスレッドで溜め、GLスレッドで読む)
	 */
	public List<KeyInput> getKeyEvents() {
		synchronized (buffer) {
			List<KeyInput> events = new ArrayList<KeyInput>(buffer);
			buffer.clear();
			return events;
		}
	}
}
