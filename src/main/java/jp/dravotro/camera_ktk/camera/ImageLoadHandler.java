/*
 * Loads the image at the Uri in msg.obj through activity.loadBitmap, keeps it as lastBitmap, and
 * shows it in closeButton only while the camera preview is running.
 */
package jp.dravotro.camera_ktk.camera;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import jp.dravotro.camera_ktk.LogUtil;

/**
 * Uri から画像を読み込み、表示する
 *
 */
class ImageLoadHandler extends Handler {

	final MainActivity activity;

	ImageLoadHandler(MainActivity acti) {
		activity = acti;
	}

	@Override
	public void handleMessage(final Message msg) {
		LogUtil.logPass();
		// 画像を表示
		activity.lastBitmap = activity.loadBitmap((Uri)msg.obj);
		if (activity.cameraPreview.isRunning()
				&& activity.lastBitmap != null) {
			activity.closeButton.setImageBitmap(activity.lastBitmap);
			activity.closeButton.setVisibility(View.VISIBLE);
		}
	}

}
