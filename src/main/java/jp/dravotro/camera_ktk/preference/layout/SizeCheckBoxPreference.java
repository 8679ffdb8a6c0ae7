/*
 * Checkbox preference built in code together with its parent size fragment, which it notifies of
 * changes. Every setChecked call reports the new state through onSizeToggled, and a user click
 * also marks the picture size as changed.
 */
package jp.dravotro.camera_ktk.preference.layout;

import android.content.Context;
import android.preference.CheckBoxPreference;

import jp.dravotro.camera_ktk.preference.MenuActivity;

/**
 * Preferenceのリスナを任意に拡張
 */
public class SizeCheckBoxPreference extends CheckBoxPreference {

    /**
     * コンストラクタ
     */
    public SizeCheckBoxPreference(Context context, MenuActivity.PreferenceSizeFragment sf) {
        super(context);
        sizeFragment = sf;
    }

    /**
     * 親のSizeFragment
     */
    MenuActivity.PreferenceSizeFragment sizeFragment;

    @Override
    protected void onClick() {
        super.onClick();
        // The parent onClick toggles the state through setChecked, so onSizeToggled runs before
        // this mark when the toggle is accepted.
        sizeFragment.markPictureSizeChanged();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // This fires on programmatic changes as well as clicks, so the fragment hears about every
        // state change.
        sizeFragment.onSizeToggled(checked);
    }

}
