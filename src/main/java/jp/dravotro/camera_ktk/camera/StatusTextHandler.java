/*
 * Shows the String carried in msg.obj in statusText, or hides the view when the string is empty;
 * messages that arrive while statusText is null are dropped.
 */
package jp.dravotro.camera_ktk.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 受け取った文字列をテキスト表示に反映する。空文字なら非表示にする */
class StatusTextHandler extends Handler {

	final MainActivity activity;

	StatusTextHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.statusText != null) {
			if (((String) msg.obj).equals("")) {
				activity.statusText.setVisibility(View.GONE);
			} else {
				activity.statusText.setText((String) msg.obj);
				// isShown is also false when an ancestor view is hidden; setting VISIBLE here does
				// not change that ancestor.
				if (!activity.statusText.isShown()) {
					activity.statusText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
