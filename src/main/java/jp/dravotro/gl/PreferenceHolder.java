/*
 * Keeps a Context and looks up the default SharedPreferences through PreferenceManager on every
 * getPreferences call.
 */
package jp.dravotro.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 設定画面と同じデフォルトのSharedPreferencesを渡すクラス
 */
public class PreferenceHolder {
	final Context context;

	public PreferenceHolder(Context context) {
		this.context = context;
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
