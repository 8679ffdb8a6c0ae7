/*
 * Preference click handler that opens the developer's store listing page. It passes the web
 * address to whichever app handles an ACTION_VIEW intent.
 */
package jp.dravotro.camera_ktk.preference;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class DeveloperPageClickListener implements Preference.OnPreferenceClickListener {

    /**
     * the associated preference fragment
     */
    final MenuActivity.PreferenceAboutFragment fragment;

    DeveloperPageClickListener(MenuActivity.PreferenceAboutFragment f) {
        fragment = f;
    }

    /*
     * (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(i);
        // Returning false reports the click as unhandled, so the preference's default click
        // handling still runs after the page opens.
        return false;
    }
}
