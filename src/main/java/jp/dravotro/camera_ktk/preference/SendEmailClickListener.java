/*
 * Dialog button handler that starts an email draft with a fixed subject and the device-info text
 * as the body. That text comes from the static parametersText filled by ShowDialogClickListener.
 */
package jp.dravotro.camera_ktk.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SendEmailClickListener implements DialogInterface.OnClickListener {

    /**
     * the associated fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    SendEmailClickListener(MenuActivity.PreferenceAboutFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // ACTION_SENDTO with a mailto URI is used so only email clients offer to handle the
        // intent.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:developer@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Device Info @ Camera KTK");
        intent.putExtra(Intent.EXTRA_TEXT, MenuActivity.PreferenceAboutFragment.parametersText.toString());
        fragment.startActivity(intent);
    }

}
