/*
 * Shows the String carried in msg.obj in hintText, or hides the view when the string is empty;
 * messages that arrive while hintText is null are dropped.
 */
package jp.dravotro.camera_ktk.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 受け取った文字列をヒント表示に反映する。空文字なら非表示にする */
class HintTextHandler extends Handler{

	final MainActivity activity;
	HintTextHandler(MainActivity acti) {
		activity = acti;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.hintText != null) {
			// msg.obj must be a non-null String; any other object fails the cast.
			if (((String) msg.obj).equals("")) {
				activity.hintText.setVisibility(View.GONE);
			} else {
				activity.hintText.setText((String) msg.obj);
				if (!activity.hintText.isShown()) {
					activity.hintText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
