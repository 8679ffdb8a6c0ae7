/*
 * Clears the picture in closeButton on click: the image is removed, the view hidden, and any held
 * lastBitmap recycled and dropped.
 */
package jp.dravotro.camera_ktk.camera;

import android.view.View;

/**
 * クリックにより，表示中の画像を消去するクリックリスナ
 *
 */
class ClearImageClickListener implements View.OnClickListener{

	final MainActivity activity;

	ClearImageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 画像を消す
		activity.closeButton.setImageBitmap(null);
		activity.closeButton.setVisibility(View.GONE);
		if (activity.lastBitmap != null) {
			// The view lets go of the bitmap first, so it is never asked to draw freed pixels.
			activity.lastBitmap.recycle();
			activity.lastBitmap = null;
		}
	}

}
