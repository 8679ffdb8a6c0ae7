/*
 * Dialog button handler that copies the device-info text held in the about fragment's static
 * parametersText to the clipboard as plain text. It then shows a short toast. The text is filled
 * in by ShowDialogClickListener before the dialog appears.
 */
package jp.dravotro.camera_ktk.preference;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.Toast;

import jp.dravotro.camera_ktk.R;

class CopyDeviceInfoClickListener implements DialogInterface.OnClickListener {
    /**
     * the associated fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    CopyDeviceInfoClickListener(MenuActivity.PreferenceAboutFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // クリップボードへコピー処理
        ClipData.Item item = new ClipData.Item(MenuActivity.PreferenceAboutFragment.parametersText);
        String[] mimeTypes = { "text/plain" };
        // "test_data" is only the clip's description label; the single MIME type marks the content
        // as plain text.
        ClipData cd = new ClipData("test_data", mimeTypes, item);
        ClipboardManager cm = (ClipboardManager) fragment.getActivity().getSystemService(
                Activity.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(cd);
        // コピー完了を通知
        Toast.makeText(
                fragment.getActivity(),
                fragment.getString(R.string.device_info_copied),
                Toast.LENGTH_SHORT).show();
    }
}
