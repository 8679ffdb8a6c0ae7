/*
 * Preference click handler that opens InformationActivity. It passes the current hi-lux state from
 * MenuActivity.cameraSettings and a fixed "content" value of 2.
 */
package jp.dravotro.camera_ktk.preference;

import android.content.Intent;
import android.preference.Preference;

import jp.dravotro.camera_ktk.information.InformationActivity;

class InformationClickListener implements Preference.OnPreferenceClickListener {

    /**
     * the associated fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    InformationClickListener(MenuActivity.PreferenceAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(fragment.getActivity(), InformationActivity.class);
        i.putExtra("hiLux", MenuActivity.cameraSettings.isHiLux());
        i.putExtra("content", 2);
        fragment.startActivity(i);
        // Returning false leaves the click unhandled, so default preference handling still runs.
        return false;
    }

}
