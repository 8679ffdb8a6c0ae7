package jp.dravotro.camera_ktk.camera;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * 画面の輝度を最大と既定値とで切り替える
 */
class BrightnessHandler extends Handler {

	final MainActivity activity;

	BrightnessHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		WindowManager.LayoutParams data = activity.getWindow().getAttributes();
		// hiLux is true while full brightness is applied. Each message flips it, and the
		// message content is ignored.
		if (activity.hiLux) {
			activity.hiLux = false;
			data.screenBrightness = -1.0f; // default value
			// Changes to the params take effect only when they are passed back through
			// setAttributes.
			activity.getWindow().setAttributes(data);
		} else {
			activity.hiLux = true;
			data.screenBrightness = 1.0f;
			activity.getWindow().setAttributes(data);
		}
	}

}
