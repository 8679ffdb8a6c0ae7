/*
 * Shows one long text resource in a scrolling view, chosen by the "content" extra, and raises the
 * window brightness to full when the "hiLux" extra is true.
 */
package jp.dravotro.camera_ktk.information;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.dravotro.camera_ktk.R;

/**
 * 説明画面。extra "content" が 2 ならアプリ情報、それ以外は初回の操作ガイド
 */
public class InformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The brightness is raised only for this window and only when the caller asks for it.
		if (getIntent().getBooleanExtra("hiLux", false)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1.0f;
			getWindow().setAttributes(lp);
		}
		TextView text = new TextView(this);
		text.setText(getIntent().getIntExtra("content", 0) == 2 ? R.string.information_app : R.string.information_guide);
		// Converts 16 density-independent pixels into screen pixels for the padding.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
