/*
 * Preference click handler that opens the app's store details page through an ACTION_VIEW intent.
 */
package jp.dravotro.camera_ktk.preference;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class StoreClickListener implements Preference.OnPreferenceClickListener {

    /**
     * the associated fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    StoreClickListener(MenuActivity.PreferenceAboutFragment f) {
        fragment = f;
    }

    /*
     * (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(i);
        // Returning false reports the click as unhandled, so the preference's default behavior
        // still follows.
        return false;
    }

}
