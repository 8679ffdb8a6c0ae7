/*
 * Preference click handler that rebuilds the device-info text, stores it in the static
 * parametersText and shows the parameters dialog.
 */
package jp.dravotro.camera_ktk.preference;

import android.app.AlertDialog;
import android.preference.Preference;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {

    /**
     * the associated fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    ShowDialogClickListener(MenuActivity.PreferenceAboutFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This must run before the dialog is shown, because the copy and email listeners read this
        // static field.
        MenuActivity.PreferenceAboutFragment.parametersText = fragment.buildDeviceInfo();
        AlertDialog ad = fragment.createParametersDialog();
        ad.show();
        return false;
    }

}
